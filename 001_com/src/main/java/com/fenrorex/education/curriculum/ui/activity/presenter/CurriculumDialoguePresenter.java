/*
 * Runs a spoken-dialogue lesson one element at a time: each element is shown, the user's recording
 * is scored by the EvaluateModel against the element's answer text, and the outcome becomes a
 * ClassPassBean. Scoring results and errors both arrive through iEvaluateCallback and end in
 * showEvaluateResult. A pass, or running out of attempts, saves the element, and nextDialogue then
 * moves on; after the last element the collected results go to the view. mErrorChance and
 * mLearningTime are per-element state reset in startDialogue, while UploadCallback also appends to
 * resultList and calls nextDialogue.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.entity.evaluation.EvaluateRequest;
import com.fenrorex.education.common.listener.IEvaluateCallback;
import com.fenrorex.education.common.model.EvaluateModel;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumDialogueContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @fileName: CurriculumDialoguePresenter.java
 * @description: 课程-对话
 */
public class CurriculumDialoguePresenter extends
        BasePresenter<CurriculumDialogueContract.Model, CurriculumDialogueContract.View>
        implements CurriculumDialogueContract.Presenter {

    private EvaluateModel mEvaluationModel;
    /**
     * Attempts left for the current element; reset for each element and decremented once per
     * scoring result, errors included.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    private ClassInfoBean classProcessBean;
    private int mCurrentIndex = 0;
    private List<ElementInfoBean> data = new ArrayList<>();
    /**
     * Package-private so UploadCallback can append to it.
     */
    List<ClassPassBean> resultList = new ArrayList<>();

    /**
     * Start time of the current element in milliseconds, used for the reported duration.
     */
    private long mLearningTime;

    /**
     * One request object is reused for every attempt; its audio path is read back after scoring.
     */
    private EvaluateRequest evaluateBody = new EvaluateRequest();
    private final String monoId;

    public CurriculumDialoguePresenter(CurriculumDialogueContract.Model model, CurriculumDialogueContract.View rootView, EvaluateModel evaluateModel) {
        super(model, rootView);
        monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        mEvaluationModel = evaluateModel;
        // iEvaluateCallback is already non-null here because field initializers run right after
        // super returns, before the rest of the constructor body.
        mEvaluationModel.setCallback(iEvaluateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEvaluationModel != null) {
            mEvaluationModel.onDestroy();
            // Nulled so that a later cancelLoading skips the released model.
            mEvaluationModel = null;
        }
    }

    @Override
    public void setProcessData(ClassInfoBean bean) {
        classProcessBean = bean;

        // Appends to data, then startDialogue reads the element at mCurrentIndex, so the bean
        // needs at least one element or data.get throws.
        data.addAll(bean.getElementInfo());
        startDialogue();
    }

    /**
     * 开始口语评测
     *
     * @param recordPath 录音路径
     * @param duration   录音时长
     */
    @Override
    public void startEvaluate(String recordPath, int duration) {
        // An out-of-range or null element leaves nothing to score, so only the loading indicator
        // is cleared.
        if (mCurrentIndex >= data.size()) {
            mRootView.hideLoading();
            return;
        }
        ElementInfoBean dialogue = data.get(mCurrentIndex);
        if (dialogue == null) {
            mRootView.hideLoading();
            return;
        }
        mRootView.showLoading();
        // The expected text is the element's answer, scored as an English sentence.
        evaluateBody.setText(dialogue.getDialogueAnswer());
        evaluateBody.setCategory(EducationConstant.EVALUATION_CATEGORY_SENTENCE);
        evaluateBody.setLanguage(EducationConstant.EVALUATION_LANGUAGE_EN);
        evaluateBody.setAudioPath(recordPath);
        evaluateBody.setDuration(duration);
        mEvaluationModel.startEvaluate(evaluateBody);
    }

    @Override
    public void cancelLoading() {
        if (mEvaluationModel != null) {
            mEvaluationModel.cancel();
        }
    }

    @Override
    public void nextAudio() {
        ElementInfoBean dialogue = data.get(mCurrentIndex);
        if (mRootView != null && dialogue != null) {
            mRootView.showData(dialogue);
        }
    }

    private void startDialogue() {
        mLearningTime = System.currentTimeMillis();
        mErrorChance = CourseHelper.ERROR_CHANGE;
        ElementInfoBean dialogue = data.get(mCurrentIndex);
        if (mRootView != null && dialogue != null) {
            mRootView.showData(dialogue);
        }
    }

    private void showEvaluateResult(final EvaluateEntity evaluateEntity) {
        if (mRootView == null) {
            return;
        }
        // A null entity, as passed from onError, counts as a failed attempt.
        final boolean isPass = evaluateEntity != null && EvaluateUtils.isPassEvaluation(evaluateEntity);
        mErrorChance--;
        mRootView.hideLoading();
        mRootView.showEvaluateResult(evaluateEntity, mErrorChance, evaluateBody.getAudioPath());
        // The view shows the result with the chances left. Two seconds later, on the main thread,
        // the element is saved if it passed or no chances remain; otherwise it waits for a new
        // recording. Example with three chances: two fails leave 1, and the third fail reaches 0
        // and saves a fail.
        addDisposable(Observable.just(isPass)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean || mErrorChance <= 0) {
                        //评测完成 保存结果
                        saveEvaluateResult(aBoolean);
                    }
                }));
    }

    /**
     * 保存评测结果
     *
     * @param isPass 是否通过
     */
    private void saveEvaluateResult(boolean isPass) {
        final String audioPath = evaluateBody.getAudioPath();
        ElementInfoBean dialogue = data.get(mCurrentIndex);
        ClassPassBean result = new ClassPassBean();
        result.setSid(dialogue.getSid());
        result.setSidtype(classProcessBean.getSidtype());
        result.setSubtype(classProcessBean.getSubtype());
        result.setPassSign(isPass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // The cast applies before the division, and integer division truncates, so 7,900 ms gives
        // 7 seconds.
        result.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        result.setClasstid(dialogue.getClasstid());
        resultList.add(result);
        nextDialogue();
    }

    /**
     * Package-private so UploadCallback can call it after an upload finishes.
     */
    final void nextDialogue() {
        //判断当前索引
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startDialogue();
        } else {
            //完成对话
            if (mRootView != null) {
                // Reached only after the last element; mCurrentIndex stays on that element.
                mRootView.completeDialogue(resultList);
            }
        }
    }

    /**
     * 口语评测
     */
    private IEvaluateCallback iEvaluateCallback = new IEvaluateCallback() {
        @Override
        public void onResult(EvaluateEntity result) {
            showEvaluateResult(result);
        }

        @Override
        public void onError(int code, String message) {
            Logger.e("onError :" + code + "  text:" + message);
            if (mRootView != null) {
                // Every error shows a message chosen by its code and is then scored as a failure
                // below, so it uses up one chance.
                if (EducationConstant.EVALUATION_ERROR_TIMEOUT == code) {
                    //显示用户当前网络不佳
                    mRootView.showMessage(R.string.network_not_to_force);
                } else if (EducationConstant.EVALUATION_ERROR_FAILED == code) {
                    //显示测评失败
                    mRootView.showMessage(R.string.evaluate_failed);
                } else {
                    //测评发生错误
                    mRootView.showMessage(R.string.error_request_9000);
                }
            }
            //评测出错结果为失败
            showEvaluateResult(null);
        }
    };


}
