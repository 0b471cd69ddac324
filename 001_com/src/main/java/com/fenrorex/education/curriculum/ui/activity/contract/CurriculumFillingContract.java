/*
 * Declares the MVP roles for a fill-in step. The Presenter takes the step's ClassInfoBean and is
 * told whether each answer was right. The View shows one ElementInfoBean at a time and finally
 * receives the ClassPassBean results.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import java.util.List;

public interface CurriculumFillingContract {

    interface Presenter extends IPresenter {
        void setProcessData(ClassInfoBean data);
        /**
         * Only a correct-or-not flag is passed, so the choice itself is checked before this call.
         */
        void chooseItem(boolean isCorrect);
    }

    /**
     * The Model declares no methods, so this contract gives the step no network calls.
     */
    interface Model extends IModel {

    }

    interface View extends IView {
        void showData(ElementInfoBean data);

        void completeFilling(List<ClassPassBean> listBeanOk);
    }
}
