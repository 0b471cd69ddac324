/*
 * Declares the Model, View and Presenter roles for a class-type choice screen. The Model fetches
 * the class types and saves a chosen type. Each Model call returns an RxJava Disposable, which a
 * caller can dispose to drop the pending request, and its typed result arrives only through the
 * ApiCallback. The View shows ClassTypeListBean rows and can open the exam screen.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.entity.ClassTypeBean;
import com.fenrorex.education.curriculum.entity.ClassTypeListBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * CurriculumChoiceContract
 *
 * 教材选择界面MVP
 *
 */
public interface CurriculumChoiceContract {

    interface Model extends IModel {
        /**
         * monoId is a String here, while the exam, schedule, summary and volume models take it as
         * a long.
         */
        Disposable getClassType(String monoId, ApiCallback<ClassTypeBean> callback);

        /**
         * type is a plain int with no declared range, and the saved setting comes back as a
         * ClassSettingBean through the callback.
         */
        Disposable updateClassType(String monoId,int type,ApiCallback<ClassSettingBean> callback);
    }

    interface View extends IView{
        void refreshData(List<ClassTypeListBean> dataList);
        /**
         * notifyDataChange takes no list, unlike refreshData, so it can only redraw data the View
         * already holds.
         */
        void notifyDataChange();
        void launchCurriculumExam();
    }

    interface Presenter extends IPresenter{
        void initData();
        void choiceItem(ClassTypeListBean bean);
    }
}
