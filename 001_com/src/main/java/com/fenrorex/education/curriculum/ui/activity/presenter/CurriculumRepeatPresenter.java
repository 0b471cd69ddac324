/*
 * Runs a repeat-after drill over the elements of one class. Each element is shown, the learner's
 * recording is sent to the EvaluateModel, and the result decides whether the learner retries or
 * moves on. setProcessData must be called first: it fills the element list, sets the request
 * category and language, and shows element 0. Every evaluation result or error arrives on
 * iEvaluateCallback and passes through showEvaluateResult, which spends one chance and, after a
 * two-second delay, either records the element and advances or waits for another recording. After
 * the last element is recorded, the view receives every ClassPassBean result.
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
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumRepeatContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 跟读
 */
public class CurriculumRepeatPresenter extends BasePresenter<CurriculumRepeatContract.Model, CurriculumRepeatContract.View>
        implements CurriculumRepeatContract.Presenter {
    /**
     * Attempts left for the current element. startRepeat resets it to CourseHelper.ERROR_CHANGE,
     * and it drops by one for each evaluation result or error.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    private int mCurrentIndex = 0;
    private EvaluateModel mEvaluationModel;
    /**
     * Elements in drill order. mCurrentIndex points into this list and only ever moves forward.
     */
    private List<ElementInfoBean> data = new ArrayList<>();
    /**
     * Holds one ClassPassBean for each finished element, in drill order, and is handed to the view
     * on completion.
     */
    List<ClassPassBean> resultList = new ArrayList<>();
    /**
     * Start time in milliseconds of the current element, used to work out its duration in seconds.
     */
    private long mLearningTime;
    /**
     * One request object reused for every attempt. Category and language are set once; text, audio
     * path and duration are set on each attempt.
     */
    private EvaluateRequest evaluateBody = new EvaluateRequest();
    private ClassInfoBean classProcessBean;

    private String monoId;

    public CurriculumRepeatPresenter(CurriculumRepeatContract.Model model, CurriculumRepeatContract.View rootView, EvaluateModel evaluateModel) {
        super(model, rootView);
        monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        mEvaluationModel = evaluateModel;
        // iEvaluateCallback is already assigned at this point, because field initializers run
        // before the constructor body.
        mEvaluationModel.setCallback(iEvaluateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEvaluationModel) {
            mEvaluationModel.onDestroy();
            mEvaluationModel = null;
        }
    }

    @Override
    public void setProcessData(ClassInfoBean processBean) {
        classProcessBean = processBean;
        data.addAll(processBean.getElementInfo());
        // Uses sentence-level scoring when the class sidtype equals
        // CourseHelper.TYPE_SID_SENTENCE, and word-level scoring for any other value.
        evaluateBody.setCategory(processBean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE ? EducationConstant.EVALUATION_CATEGORY_SENTENCE : EducationConstant.EVALUATION_CATEGORY_WORD);
        evaluateBody.setLanguage(EducationConstant.EVALUATION_LANGUAGE_EN);
        startRepeat();
    }

    @Override
    public void startEvaluate(String audioPath, int duration) {
        // Uses whichever element startRepeat last showed; the null check only covers a null entry
        // in the list.
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        if (null == elementInfoBean) {
            mRootView.hideLoading();
            return;
        }
        mRootView.showLoading();
        evaluateBody.setText(elementInfoBean.getElement());
        evaluateBody.setAudioPath(audioPath);
        evaluateBody.setDuration(duration);
        // The reply comes back through iEvaluateCallback, not as a return value.
        mEvaluationModel.startEvaluate(evaluateBody);
    }

    @Override
    public void cancelLoading() {
        if (null != mEvaluationModel) {
            mEvaluationModel.cancel();
        }
    }

    private void showEvaluateResult(EvaluateEntity result) {
        // A null result, which is what onError passes in, counts as a failed attempt.
        boolean isPass = result != null && EvaluateUtils.isPassEvaluation(result);
        // Decremented before the view sees it, so the view gets the chances left after this
        // attempt. For example, starting at 3, the third failure reports 0.
        --mErrorChance;

        mRootView.hideLoading();
        mRootView.showEvaluateResult(result, mErrorChance);
        // The two-second delay keeps the result on screen before anything moves on; the subscriber
        // runs on the main thread, where the view is updated.
        addDisposable(Observable.just(isPass).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(pass -> {
            if (pass) {
                saveEvaluateResult(pass);
            } else {
                if (mErrorChance <= 0) { //3次都没通过
                    saveEvaluateResult(pass);
                }
            }
        }));
    }

    private void saveEvaluateResult(boolean isPass) {
        // Reads the recording path of the final attempt so that this file can be deleted once the
        // result is recorded.
        String path = evaluateBody.getAudioPath();
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        ClassPassBean classPassBean = new ClassPassBean();
        classPassBean.setSid(elementInfoBean.getSid());
        classPassBean.setSidtype(classProcessBean.getSidtype());
        classPassBean.setSubtype(classProcessBean.getSubtype());
        classPassBean.setPassSign(isPass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // The cast happens before the division, so elapsed milliseconds are truncated to whole
        // seconds: 12,345 ms gives 12.
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(elementInfoBean.getClasstid());
        resultList.add(classPassBean);
        FileUtils.delete(path);
        nextRepeat();
    }

    final void nextRepeat() {
        // Advances only while another element exists; after the last one, the view receives
        // resultList instead.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startRepeat();
        } else {
            if (mRootView != null) mRootView.completeRepeat(resultList);
        }
    }

    private void startRepeat() {
        mLearningTime = System.currentTimeMillis();
        // Each element starts with a full set of chances and a fresh timer.
        mErrorChance = CourseHelper.ERROR_CHANGE;
        ElementInfoBean infoBean = data.get(mCurrentIndex);
        if (mRootView != null && infoBean != null) mRootView.showData(infoBean);
    }


    private IEvaluateCallback iEvaluateCallback = new IEvaluateCallback() {
        @Override
        public void onResult(EvaluateEntity result) {
            // Replies that arrive after the view is gone are ignored.
            if (null == mRootView) return;
            showEvaluateResult(result);
        }

        @Override
        public void onError(int code, String err) {
            Logger.e("onError :" + code + "  text:" + err);
            if (null == mRootView) return;
            if (EducationConstant.EVALUATION_ERROR_TIMEOUT == code) {
                mRootView.showMessage(R.string.network_not_to_force);
            } else if (EducationConstant.EVALUATION_ERROR_FAILED == code) {
                mRootView.showMessage(R.string.evaluate_failed);
            } else {
                mRootView.showMessage(R.string.error_request_9000);
            }
            // An error still uses up one chance, so repeated errors end the element as failed.
            showEvaluateResult(null);
        }
    };

}
