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
         * The Boolean result comes only through the callback.
         */
        Disposable setClassResult(long monoId, int from, String sourceId, List<ClassPassBean> list, ApiCallback<Boolean>callback);

        /**
         * This returns the ClassInfoBean type that the step contracts take in their setProcessData
         * or initProcessData methods.
         */
        Disposable getClassProcess(long monoId,String classTid, int sidType, ApiCallback<ClassInfoBean>callback);

        Disposable setWrongWord(long monoId, String wordId, ApiCallback<String> callback);
    }

    interface View extends IView{
        void switchFragment(ClassInfoBean data);
        void setOk();
    }

    interface Presenter extends IPresenter{
        void setClassResult(List<ClassPassBean>data);
        /**
         * Only the class id is given. getClassProcess also needs the user id and sid type, so the
         * presenter keeps those itself.
         */
        void getNextClassProcessData(String classTid);
    }
}
