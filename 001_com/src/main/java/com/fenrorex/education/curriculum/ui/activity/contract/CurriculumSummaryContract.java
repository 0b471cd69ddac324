/*
 * Declares the MVP roles for a chapter score screen. The Presenter fetches the summary for a class
 * id through a Model call that returns a Disposable and answers through an ApiCallback. The View
 * shows the ClassSummaryBean. A separate listener lets the screen ask its host to go on to the
 * next class or back to the schedule.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;

import io.reactivex.disposables.Disposable;

/**
 * CurriculumSummaryContract
 *
 * 章节获取分数界面MVP
 *
 */
public interface CurriculumSummaryContract {

    interface Model extends IModel {

        Disposable getClassSummary(long monoId, String classTid, ApiCallback<ClassSummaryBean> callback);
    }

    interface View extends IView{
        void showData(ClassSummaryBean data);
    }

    interface Presenter extends IPresenter{
        /**
         * Only the class id is given here, while the Model call also needs a long monoId.
         */
        void getClassSummary(String classTid);
    }

    interface OnFragmentInteractionListener{
        /**
         * The next process is identified by its class id.
         */
        void onNextClassProcess(String classTid);
        /**
         * onBackSchedule carries no data, so the host decides where the schedule resumes.
         */
        void onBackSchedule();
    }
}
