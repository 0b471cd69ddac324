package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * CurriculumProcessContract
 *
 * 课堂学习流程MVP
 *
 */
public interface CurriculumProcessContract {

    interface Model extends IModel {
        /**
         * The class id is a long, and volume is an int here. The Boolean result comes only through
         * the callback.
         */
        Disposable setClassResult(long classId, int volume, String userId, List<ClassPassBean> pass, ApiCallback<Boolean>callback);

        /**
         * This returns the ClassInfoBean type that the step contracts take in their setProcessData
         * or initProcessData methods.
         */
        Disposable getClassProcess(long classId,String userId, int index, ApiCallback<ClassInfoBean>callback);

        /**
         * The element id is a String, while the class id is a long.
         */
        Disposable setWrongWord(long classId, String elementId, ApiCallback<String> callback);
    }

    interface View extends IView{
        void switchFragment(ClassInfoBean data);
        void setOk();
    }

    interface Presenter extends IPresenter{
        void setClassResult(List<ClassPassBean>data);
        /**
         * Only the element id is given. getClassProcess also needs class and user ids, so the
         * presenter keeps those itself.
         */
        void getNextClassProcessData(String elementId);
    }
}
