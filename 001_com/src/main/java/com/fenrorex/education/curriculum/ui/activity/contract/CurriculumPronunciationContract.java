/*
 * Declares the MVP roles for a pronunciation step. The Presenter takes the step's ClassInfoBean,
 * evaluates recordings, replays audio on request and advances steps. The Model uploads a recording
 * and reports an UploadBean through its callback. The View shows the word, plays audio with a step
 * number, shows a result with the remaining chances, checks the network and receives the final
 * ClassPassBean list.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

public interface CurriculumPronunciationContract {

    interface Presenter extends IPresenter {
        void initData(ClassInfoBean data);

        /**
         * audioPath and duration describe a finished recording, and the contract gives no unit for
         * duration.
         */
        void startEvaluate(String audioPath, int duration);

        /**
         * clickPlay takes no arguments, so the Presenter must already know which audio is current.
         */
        void clickPlay();

        /**
         * remind moves through the phonetic-symbol steps, otherwise through the whole-word steps.
         */
        void onNextAudio(boolean remind);
    }

    interface Model extends IModel {
        /**
         * The returned Disposable can cancel the upload, and the UploadBean arrives only through
         * the callback.
         */
        Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> callback);
    }

    interface View extends IView {

        void showWordData(ElementInfoBean data);

        /**
         * state is the presenter's audio step, AUDIO_A to AUDIO_E.
         */
        void playAudio(String audioPath, int state);

        /**
         * chance is the count handed over with the result; this View gets no recording path,
         * unlike the dialogue View.
         */
        void showEvaluateResult(EvaluateEntity result, int chance);

        /**
         * The network check is a synchronous boolean that can be asked before a recording is
         * evaluated.
         */
        boolean checkNetWork();

        void completePronunciation(List<ClassPassBean> listBeanOk);
    }
}
