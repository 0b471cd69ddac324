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
         * coreType is passed on as given; showEvaluateResult takes a coreType back alongside the
         * result.
         */
        void startEvaluate(String audioPath, int coreType);

        void clickPlay();

        /**
         * isStopCurPlay is supplied by the caller with each request to move to the next audio.
         */
        void onNextAudio(boolean isStopCurPlay);
    }

    interface Model extends IModel {
        Disposable updateAudioFile(String filePath, String name, ApiCallback<UploadBean> callback);
    }

    interface View extends IView {

        void showWordData(ElementInfoBean data);

        /**
         * This View's playAudio takes both a path and a position.
         */
        void playAudio(String audioPath, int position);

        /**
         * Unlike the dialogue View, no audio path accompanies the result here.
         */
        void showEvaluateResult(EvaluateEntity result, int coreType);

        /**
         * The name here is checkNetWork, while the exam contract uses checkNetWorks.
         */
        boolean checkNetWork();

        void completePronunciation(List<ClassPassBean> listBeanOk);
    }
}
