/*
 * Declares the MVP roles for a repeat-after step. The Presenter takes the step's ClassInfoBean,
 * evaluates a recording and can cancel loading. The Model uploads a recording through an
 * ApiCallback. The View shows one ElementInfoBean, a result with the remaining chances, and the
 * final ClassPassBean list.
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

public interface CurriculumRepeatContract {

    interface Presenter extends IPresenter {

        void setProcessData(ClassInfoBean data);

        /**
         * The recording is given by path and duration, and the contract gives no unit for
         * duration.
         */
        void startEvaluate(String audioPath, int duration);

        /**
         * cancelLoading takes no arguments, so it acts on whatever load the Presenter has pending.
         */
        void cancelLoading();
    }

    interface Model extends IModel {
        /**
         * The returned Disposable can drop the upload, and the UploadBean comes only through the
         * callback.
         */
        Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> callback);
    }

    interface View extends IView {
        void showData(ElementInfoBean data);

        /**
         * chance is an int handed over with each result.
         */
        void showEvaluateResult(EvaluateEntity result, int chance);

        void completeRepeat(List<ClassPassBean> listBeanOk);
    }
}
