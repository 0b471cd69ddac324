/*
 * Declares the MVP roles for an identify step. The Presenter is set up with initProcessData,
 * advances the audio and takes a correct-or-not answer. The View shows an element, plays its
 * audio, reveals the choices and finally receives the ClassPassBean list.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import java.util.List;

public interface CurriculumIdentifyContract {

    interface Presenter extends IPresenter {

        /**
         * This setup method is named initProcessData, where the sibling contracts use
         * setProcessData.
         */
        void initProcessData(ClassInfoBean data);

        void nextAudio();

        void chooseItem(boolean isCorrect);
    }

    interface Model extends IModel {

    }

    interface View extends IView {
        void showData(ElementInfoBean data);
        /**
         * playAudio and showChoose take no arguments, so the View plays and shows whatever element
         * it last got from showData.
         */
        void playAudio();
        void showChoose();

        void completeIdentify(List<ClassPassBean> datasBeanOk);
    }
}
