/*
 * Declares the MVP roles for a reading step. The Presenter takes the step's ClassInfoBean, tracks
 * the user's own recordings, starts reading and evaluates a recording. The Model uploads a
 * recording through an ApiCallback. The View highlights a range of text, shows a grade and finally
 * receives the ClassPassBean list.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface CurriculumReadContract {
    interface Presenter extends IPresenter {
        void setProcessData(ClassInfoBean data);
        /**
         * The play flag is passed with the query, so a check can also request playback.
         */
        boolean hasMyAudio(boolean play);
        /**
         * The increase flag lets one call both return a recording path and move on to the next
         * one.
         */
        String getMyAudio(boolean increase);
        /**
         * getAudioPath returns a String directly, with no callback.
         */
        String getAudioPath();

        void startEvaluate(String audioPath, int duration);

        void cancelLoading();

        /**
         * startRead takes no arguments, so it works on the ClassInfoBean given earlier through
         * setProcessData.
         */
        void startRead();
    }

    interface Model extends IModel {
        Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> callback);
    }
    interface View extends IView {

        /**
         * start and end mark a range inside text, and the contract does not say whether end is
         * inclusive.
         */
        void showData(String text,int start,int end);
        /**
         * gradeResult receives only the result, with no chance or path.
         */
        void gradeResult( EvaluateEntity data);
        /**
         * The finished step passes on its ClassPassBean list.
         */
        void completeRead(List<ClassPassBean> listBeanOk);
    }
}
