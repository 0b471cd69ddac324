/*
 * Declares the MVP roles for a listening step. The Presenter takes the step's ClassInfoBean and a
 * correct-or-not flag for each answer. The View shows one ElementInfoBean and finally receives the
 * ClassPassBean results.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import java.util.List;

public interface CurriculumHearingContract {

    interface Presenter extends IPresenter {
        /**
         * Only whether the answer was right reaches the Presenter, not which item was picked.
         */
        void chooseItem(boolean isCorrect);

        void setProcessData(ClassInfoBean data);
    }

    /**
     * The Model is empty, so the step has no network calls of its own.
     */
    interface Model extends IModel {

    }

    interface View extends IView {
        void completeSelect(List<ClassPassBean> listBeanOk);

        void showData(ElementInfoBean data);
    }
}
