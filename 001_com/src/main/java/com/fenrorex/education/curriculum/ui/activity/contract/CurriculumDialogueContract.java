/*
 * Declares the MVP roles for a dialogue step. The Presenter is handed the step's ClassInfoBean,
 * moves to the next audio and evaluates a recording. The Model uploads a recording file and
 * reports an UploadBean through its callback. The View shows one ElementInfoBean, then an
 * evaluation result, and at the end the list of ClassPassBean results.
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

public interface CurriculumDialogueContract {

    interface Presenter extends IPresenter {
        void setProcessData(ClassInfoBean data);

        void nextAudio();

        /**
         * audioPath and duration describe a recording that has already been made, and the contract
         * gives no unit for duration.
         */
        void startEvaluate(String audioPath, int duration);

        void cancelLoading();
    }

    interface Model extends IModel {
        /**
         * monoId and audioFile are both Strings, and the Disposable returned here can cancel the
         * upload.
         */
        Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> callback);
    }

    interface View extends IView {
        void showData(ElementInfoBean data);

        /**
         * Unlike the repeat and pronunciation views, this View receives the recording path along
         * with the result and the remaining chance count.
         */
        void showEvaluateResult(EvaluateEntity result, int chance,String audioPath);

        /**
         * The finished step hands over a ClassPassBean list, the same type that
         * CurriculumProcessContract.Presenter.setClassResult accepts.
         */
        void completeDialogue(List<ClassPassBean>listBeanOk);
    }
}
