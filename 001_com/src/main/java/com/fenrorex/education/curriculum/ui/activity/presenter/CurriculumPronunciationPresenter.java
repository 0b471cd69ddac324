/*
 * Drives a word-by-word pronunciation drill. initData loads the class's elements, and each word
 * passes through five audio stages, AUDIO_A to AUDIO_E. The view reports the end of each playback
 * through onNextAudio and each recording through startEvaluate. Only a recording made at stage E
 * is sent to the EvaluateModel; earlier recordings are deleted and move the stage on. Results come
 * back on iEvaluateCallback, and each attempt uses up one of the word's error chances. A pass, or
 * running out of chances, records a ClassPassBean and moves to the next word, until resultList is
 * handed to the view.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementPhoneticSymbolBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.entity.evaluation.EvaluateRequest;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.listener.IEvaluateCallback;
import com.fenrorex.education.common.model.EvaluateModel;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumPronunciationContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurriculumPronunciationPresenter extends BasePresenter<CurriculumPronunciationContract.Model, CurriculumPronunciationContract.View> implements CurriculumPronunciationContract.Presenter  {

    /**
     * Playback stages of one word, in order. A and B play the word's audio, C and D play its first
     * and second phonetic-symbol audio, and E plays the word again before the graded recording.
     */
    public static final int AUDIO_A =0;
    public static final int AUDIO_B =1;
    public static final int AUDIO_C =2;
    public static final int AUDIO_D =3;
    public static final int AUDIO_E =4;

    /**
     * Grading engine. Its callback is set in the constructor, and onDestroy calls its onDestroy
     * and sets it to null.
     */
    private EvaluateModel mEvaluateModel;

    private ClassInfoBean classProcessBean;
    /**
     * Working copy of the class's elements. mCurrentIndex indexes it and only nextPronunciation
     * advances it, so each word is visited once, in order.
     */
    private List<ElementInfoBean> data = new ArrayList<>();
    /** 当前进行到第几个了. */
    private int mCurrentIndex;
    /** 语音索引. */
    private int mAudioIndex;
    /** 纠错次数. */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    /** 当前开始学习的时间. */
    private long mLearningTime;
    /** 评测结果. */
    List<ClassPassBean> resultList = new ArrayList<>();
    /** MONOID */
    private final String monoId;
    /** 评测接口请求参数. */
    private EvaluateRequest evaluationBody = new EvaluateRequest();


    /**
     * 构造方法.
     *
     * @param instance 数据层
     * @param evaluateModel 评测model
     * @param rootView   视图层
     */
    public CurriculumPronunciationPresenter(CurriculumPronunciationContract.Model instance,
                                            EvaluateModel evaluateModel,
                                            CurriculumPronunciationContract.View rootView) {
        super(instance, rootView);
        monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        mEvaluateModel = evaluateModel;
        // iEvaluateCallback is declared further down, but field initializers run right after
        // super() returns, so the callback passed here is already assigned.
        mEvaluateModel.setCallback(iEvaluateCallback);

        evaluationBody.setLanguage(EducationConstant.EVALUATION_LANGUAGE_EN);          /* 默认英文评测. */
        evaluationBody.setCategory(EducationConstant.EVALUATION_CATEGORY_WORD);        /* 默认单词评测. */
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The model is set to null after release, so a second onDestroy call skips this block.
        if (mEvaluateModel != null) {
            mEvaluateModel.onDestroy();
            mEvaluateModel = null;
        }
    }

    @Override
    public void initData(ClassInfoBean classInfoBean) {
        classProcessBean = classInfoBean;
        // Elements are appended, not replaced, and the drill starts at whatever mCurrentIndex
        // holds, which is 0 on first use.
        data.addAll(classProcessBean.getElementInfo());
        // 开始发音评测.
        startPronunciation();
    }

    /** 开始发音评测. */
    private void startPronunciation() {
        /* 记录当前开始学习的时间. */
        mLearningTime = System.currentTimeMillis();
        // Each word gets a fresh set of error chances and restarts at stage A. These resets happen
        // even when the view is already gone.
        mErrorChance = CourseHelper.ERROR_CHANGE;
        mAudioIndex = AUDIO_A;

        if (mRootView == null) {
            return;
        }

        // The class must have at least one element, because data.get is read here without a size
        // check.
        ElementInfoBean word = data.get(mCurrentIndex);
        mRootView.showWordData(word);

        // 播放当前语音.
        playAudioByIndex(word);
    }
    /**
     * Plays the audio that matches mAudioIndex. For C and D the word must have exactly two
     * phonetic symbols; with none, one or three, nothing is played.
     */
    private void playAudioByIndex(ElementInfoBean word) {
        if (mRootView == null) {
            return;
        }

        if (mAudioIndex == AUDIO_A) {
            mRootView.playAudio(word.getAudio(), mAudioIndex);
        } else if (mAudioIndex == AUDIO_B) {
            mRootView.playAudio(word.getAudio(), mAudioIndex);
        } else if (mAudioIndex == AUDIO_C) {
            List<ElementPhoneticSymbolBean> phoneticSymbolBeans = word.getElementPhoneticSymbol();
            if (phoneticSymbolBeans == null || phoneticSymbolBeans.size() != 2) {
                return;
            }
            mRootView.playAudio(phoneticSymbolBeans.get(0).getAudio(), mAudioIndex);
        } else if (mAudioIndex == AUDIO_D) {
            List<ElementPhoneticSymbolBean> phoneticSymbolBeans = word.getElementPhoneticSymbol();
            if (phoneticSymbolBeans == null || phoneticSymbolBeans.size() != 2) {
                return;
            }
            mRootView.playAudio(phoneticSymbolBeans.get(1).getAudio(), mAudioIndex);
        } else if (mAudioIndex == AUDIO_E) {
            mRootView.playAudio(word.getAudio(), mAudioIndex);
        }
    }

    @Override
    public void onNextAudio(boolean remind) {
        if (remind) {
            if (mAudioIndex == AUDIO_C) {
                mAudioIndex = AUDIO_D;
            } else if (mAudioIndex == AUDIO_D) {
                mAudioIndex = AUDIO_E;
            } else {
                return;
            }
        } else {
            if (mAudioIndex == AUDIO_A) {
                mAudioIndex = AUDIO_B;
            } else if (mAudioIndex == AUDIO_B) {
                mAudioIndex = AUDIO_C;
            } else {
                return;
            }
        }
        delayedPlay(1000);
    }

    @Override
    public void clickPlay() {
        // Replays the current stage at once, without changing mAudioIndex.
        delayedPlay(0);
    }


    /**
     * The word is looked up when the timer fires, not when it is scheduled. If the drill moved on
     * in between, the new word's audio is played at the current stage.
     */
    private void delayedPlay(int millisecond) {
        addDisposable(Observable.just(true)
                .delay(millisecond, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        ElementInfoBean word = data.get(mCurrentIndex);
                        playAudioByIndex(word);
                    }
                }));
    }

    /**
     * 开始录音评测.
     *
     * @param path 评测音频路径.
     * @param duration 音频时长
     */
    @Override
    public void startEvaluate(String path, int duration) {
        // Recordings made before stage E are not graded. The file is deleted and onNextAudio(true)
        // moves C to D or D to E; at A or B that call changes nothing.
        if (mAudioIndex != AUDIO_E) {
            mRootView.hideLoading();
            FileUtils.delete(path);
            onNextAudio(true);
            return ;
        }
        mRootView.showLoading();

        // A single evaluationBody is reused for every word, so each attempt overwrites its audio
        // path. saveEvaluateResult later reads that path back to delete the last recording.
        evaluationBody.setText(data.get(mCurrentIndex).getElement());
        evaluationBody.setAudioPath(path);   /* 临时留下录音文件路径. */
        evaluationBody.setDuration(duration);     /* 音频时长. */

        mEvaluateModel.startEvaluate(evaluationBody); /* 发音评测. */
    }

    /**
     * 评测结果显示.
     *
     * @param entity 评测结果.
     */
    private void showEvaluateResult(EvaluateEntity entity) {
        // A null entity, which onError passes, counts as a failed attempt.
        boolean correct = entity != null && EvaluateUtils.isPassEvaluation(entity);
        /* 一次评测结束. */
        mErrorChance--;
        mRootView.hideLoading();
        // mErrorChance has already been decremented for this attempt, pass or fail, so the view
        // receives the chances left after it.
        mRootView.showEvaluateResult(entity, mErrorChance);
        // Two seconds later, a pass records PASS_YES. A fail with chances left does nothing, so
        // the next stage-E recording grades the same word again. A fail that used the last chance
        // records PASS_NO. correct is fixed now, while mErrorChance is read when the timer fires.
        addDisposable(Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    if (correct) {   /* 评测正确. */
                        saveEvaluateResult(true);
                    } else if (mErrorChance <= 0) { /* 纠错次数用完，记为错误. */
                        saveEvaluateResult(false);
                    }
                }));
    }

    /**
     * 保存本次评测结果.
     *
     * @param correct 是否通过.
     */
    private void saveEvaluateResult(boolean correct) {
        String path = evaluationBody.getAudioPath();
        ElementInfoBean word = data.get(mCurrentIndex);
        ClassPassBean classPassBean = new ClassPassBean();
        classPassBean.setSid(word.getSid());
        classPassBean.setSidtype(classProcessBean.getSidtype());
        classPassBean.setSubtype(classProcessBean.getSubtype());
        classPassBean.setPassSign(correct ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // The cast applies to the millisecond difference before the division, so the seconds are
        // truncated: 12,500 ms gives 12.
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(word.getClasstid());
        resultList.add(classPassBean);
        // The recording is deleted only after the result is stored, and then the drill moves on.
        FileUtils.delete(path);  /* 删除录音文件. */
        nextPronunciation();
    }

    /** 下一个词. */
    final void nextPronunciation() {
        // After the last word, the collected results go to the view, and mCurrentIndex stays on
        // the last word.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startPronunciation();
        } else {
            mRootView.completePronunciation(resultList);
        }
    }

    /** 录音上传回调. */
    static class ClassPassUploadCallback extends ApiCallback<UploadBean> {

        /**
         * Presenter whose result list and word flow this callback continues. Being nested, the
         * class reaches its private members directly.
         */
        final CurriculumPronunciationPresenter presenter;
        final ClassPassBean classPassBean;
        final String path;

        ClassPassUploadCallback(CurriculumPronunciationPresenter presenter, ClassPassBean classPassBean, String path) {
            this.presenter = presenter;
            this.classPassBean = classPassBean;
            this.path = path;
        }

        @Override
        public void onSuccess(UploadBean response) {
            // Only a successful upload stores the returned file path on the bean. A failure leaves
            // the audio unset, but onFinish still records the bean.
            classPassBean.setAudio(response.getFilePath());
        }

        @Override
        public void onFailed(int code) {

        }

        /**
         * Ends the step the same way saveEvaluateResult does: it stores the bean, deletes the
         * local recording and moves to the next word.
         */
        public void onFinish() {
            if (presenter.mRootView != null) {
                presenter.mRootView.hideLoading();
            }
            presenter.resultList.add(classPassBean);
            FileUtils.delete(path);
            presenter.nextPronunciation();
        }
    }

    /** 评测回调. */
    private IEvaluateCallback iEvaluateCallback = new IEvaluateCallback() {
        @Override
        public void onResult(EvaluateEntity entity) {
            // Results that arrive after the view is gone are dropped, which also keeps
            // showEvaluateResult from using a null view.
            if (mRootView == null) {
                return;
            }
            showEvaluateResult(entity);
        }

        @Override
        public void onError(int code, String err) {
            Logger.e("onError :" + code + "  text:" + err);
            if (mRootView == null) {
                return;
            }
            // Each error code gets its own message. The error is then handled exactly like a
            // failed evaluation and uses up one error chance.
            if (EducationConstant.EVALUATION_ERROR_TIMEOUT == code) {
                mRootView.showMessage(R.string.network_not_to_force);
            } else if (EducationConstant.EVALUATION_ERROR_FAILED == code) {
                mRootView.showMessage(R.string.evaluate_failed);
            } else {
                mRootView.showMessage(R.string.error_request_9000);
            }

            showEvaluateResult(null);  /* 返回null，说明评测失败. */
        }
    };
}
