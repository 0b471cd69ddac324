/*
 * Drives a read-aloud exercise on the first element of a class. Its text is split into sentences,
 * which are shown one at a time, and the user records each one. Recordings wait in beforeList and
 * are graded one at a time by the EvaluateModel while the user keeps reading; each graded sentence
 * moves to afterList. When afterList holds one entry per sentence, the scores are averaged into a
 * single pass or fail ClassPassBean, which reaches the view two seconds later. The view must call
 * setProcessData before startRead, and it can replay the user's recordings in order through
 * localAudioList.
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
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.entity.ClassReadBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumReadContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurriculumReadPresenter extends BasePresenter<CurriculumReadContract.Model, CurriculumReadContract.View> implements CurriculumReadContract.Presenter {

    private EvaluateModel mEvaluationModel;

    /** 课程信息. */
    private ClassInfoBean classProcessBean;
    /** 数据. */
    private List<String> data = new ArrayList<>();
    /** 返回结果. */
    private List<ClassReadBean> beforeList = new ArrayList<>();   /* 评测前. */
    /**
     * Sentences with their scores, in the order they were graded, which is also the order they
     * were read.
     */
    private List<ClassReadBean> afterList = new ArrayList<>();    /* 评测后. */
    /**
     * Holds the one result built in completeRead.
     */
    private List<ClassPassBean> resultList = new ArrayList<>();   /* 评测结果. */

    /* 本地录音. */
    private List<String> localAudioList = new ArrayList<>();

    /* 评测请求body. */
    private EvaluateRequest evaluateBody = new EvaluateRequest();
    /* 当前开始学习的时间. */
    private long mLearningTime;
    /* 课程元素信息. */
    private ElementInfoBean elementInfoBean;
    /* 当前的音频索引. */
    private int mAudioIndex;

    /* 开始的索引. */
    private int mStartIndex;
    /** 正在显示的数据索引. */
    private int mCurrentIndex = 0;

    /**
     * 构造方法.
     *
     * @param instance 数据层
     * @param rootView   视图层
     */
    public CurriculumReadPresenter(CurriculumReadContract.Model instance, CurriculumReadContract.View rootView, EvaluateModel evaluateModel) {
        super(instance, rootView);
        this.mEvaluationModel = evaluateModel;
        // iEvaluateCallback is declared below, but as a field initializer it is assigned before
        // this line runs.
        mEvaluationModel.setCallback(iEvaluateCallback);
        // Learning time counts from construction, not from startRead, and covers the whole
        // exercise.
        mLearningTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEvaluationModel != null) {
            mEvaluationModel.onDestroy();
            mEvaluationModel = null;
        }
    }

    @Override
    public void setProcessData(ClassInfoBean classProcessBean) {
        // Only the first element is used. If the class has none, or its text has no closing mark,
        // data stays empty and the view is closed.
        this.classProcessBean = classProcessBean;
        List<ElementInfoBean> elementInfoBeans = this.classProcessBean.getElementInfo();
        if (elementInfoBeans != null && !elementInfoBeans.isEmpty()) {
            elementInfoBean = elementInfoBeans.get(0);
            createData(elementInfoBean.getElement());
        }
        if (data.isEmpty()) {
            UIUtils.INSTANCE.showToast(FenrorexApplication.getFenrorexContext(), R.string.error_request_9000);
            mRootView.killMyself();
            return ;
        }
    }


    /**
     * 拆分句子.
     *
     * @param text 要拆分的文本
     */
    private void createData(String text) {
        // Each piece keeps its closing mark and its leading spaces, so the lengths add up to
        // offsets in the original text, which showRead relies on. Text after the last
        // mark is dropped. Example: "Hello, Mr. Li." gives "Hello," and " Mr. Li.".
        int start = 0;
        // end flags an abbreviation dot. It is reset for every character, so only the current dot
        // can be kept from splitting.
        int end = 0;
        for (int index = 0; index < text.length(); index++) {
            end = 0;
            // 称谓缩写中的点不要分句
            char ch = text.charAt(index);
            if (ch == '.' || ch == ',' || ch == '?' || ch == '!' || ch == ':') {
                // The index bounds keep each look-back inside the text. The checks are
                // case-sensitive, so "mr." still splits.
                if (ch == '.' && index >= 4) {
                    String word = String.valueOf(text.charAt(index - 4)) +
                            text.charAt(index - 3) + text.charAt(index - 2) +
                            text.charAt(index - 1) + text.charAt(index);
                    if (word.equals("Miss.")) {
                        end = 1;
                    }
                }
                if (ch == '.' && index >= 3) {
                    String word = String.valueOf(text.charAt(index - 3)) +
                            text.charAt(index - 2) + text.charAt(index - 1) +
                            text.charAt(index);
                    if (word.equals("Mrs.") || word.equals("Pro.")) {
                        end = 1;
                    }
                }
                if (ch == '.' && index >= 2) {
                    String word = String.valueOf(text.charAt(index - 2)) +
                            text.charAt(index - 1) + text.charAt(index);
                    if (word.equals("Mr.") || word.equals("Ms.") || word.equals("Dr.")) {
                        end = 1;
                    }
                }
                if (0 == end) {
                    data.add(text.substring(start, index + 1));
                    start = index + 1;
                }
            } else if (ch == '，' || ch == '。' || ch == '：' || ch == '？' || ch == '！') {
                if (0 == end) {
                    data.add(text.substring(start, index + 1));
                    start = index + 1;
                }
            }
        }
    }

    /** 是否已经初始化. */
    private boolean isInit = false;
    @Override
    public void startRead() {
        // Only the first call shows a sentence. showRead advances mStartIndex, so a repeat call
        // would highlight the wrong span.
        if (!isInit) {
            isInit = true;
        } else {
            return;
        }
        showRead();
    }

    /** 显示当前数据. */
    private void showRead() {
        // Highlights the span from mStartIndex up to end in the full element text, then moves
        // mStartIndex past it. With the pieces "Hello," and " Mr. Li." the first call highlights 0
        // to 6 and the second 6 to 14. It must run exactly once per sentence, in order.
        String s = data.get(mCurrentIndex);
        int end = mStartIndex + s.length();
        if (mRootView != null) {
            mRootView.showData(elementInfoBean.getElement(), mStartIndex, end);
        }
        mStartIndex = end;
    }

    /** 是否有本地录音. */
    @Override
    public boolean hasMyAudio(boolean play) {
        // With play true, tells whether a recording exists after the one at mAudioIndex: with two
        // recordings, mAudioIndex 0 gives true and mAudioIndex 1 gives false. With play false,
        // tells whether any recording exists.
        return play ? mAudioIndex + 1 < localAudioList.size() : !localAudioList.isEmpty();
    }

    /**
     * 获取本地的音频.
     *
     * @param increase  是否增加.
     * @return 本地音频路径
     */
    @Override
    public String getMyAudio(boolean increase) {
        // With increase true, mAudioIndex is pre-incremented, so the first such call returns index
        // 1. With false, returns the first recording and sets mAudioIndex back to 0.
        return localAudioList.get(increase ? ++mAudioIndex : (mAudioIndex = 0));
    }

    /** 获取原调路径. */
    @Override
    public String getAudioPath() {
        // Returns the audio attached to the element being read.
        return elementInfoBean.getAudio();
    }

    /**
     * 开始评测.
     *
     * @param audioPath 音频路径
     * @param duration 音频时长
     */
    @Override
    public void startEvaluate(String audioPath, int duration) {
        // Every recording is kept, so the view can replay it through getMyAudio.
        localAudioList.add(audioPath);  /* 记录本地路径. */
        boolean gradeStatus;
        // The check and the add share one lock with showGradeResult. A grade that arrives between
        // them therefore cannot leave queued entries with no evaluation running.
        synchronized (beforeList) {
            gradeStatus = beforeList.isEmpty();
            beforeList.add(new ClassReadBean(data.get(mCurrentIndex), audioPath, duration));
        }
        // Grading starts only when the queue was empty. Otherwise the evaluation already running
        // picks this entry up in showGradeResult.
        if (gradeStatus) {
            startGradeAudio();
        }
        // The next sentence is shown at once, without waiting for the grade.
        nextRead();
    }

    /* 取消评测. */
    @Override
    public void cancelLoading() {
        if (mEvaluationModel != null) {
            mEvaluationModel.cancel();
        }
    }

    /* 评测语音. */
    private void startGradeAudio() {
        // Grades the head of the queue without removing it; showGradeResult removes it once the
        // result is in. The shared evaluateBody is rewritten for each sentence.
        if (!beforeList.isEmpty()) {
            ClassReadBean bean = beforeList.get(0);
            evaluateBody.setText(bean.getText());
            evaluateBody.setCategory(EducationConstant.EVALUATION_CATEGORY_SENTENCE);
            evaluateBody.setLanguage(EducationConstant.EVALUATION_LANGUAGE_EN);

            evaluateBody.setAudioPath(bean.getLocalPath());
            evaluateBody.setDuration(bean.getDuration());
            mEvaluationModel.startEvaluate(evaluateBody);
        }
    }

    private IEvaluateCallback iEvaluateCallback = new IEvaluateCallback() {
        @Override
        public void onResult(EvaluateEntity entity) {
            showGradeResult(entity.total_score);
        }

        @Override
        public void onError(int code, String err) {
            Logger.e("onError :" + code + "  text:" + err);
            // A failed request gets a score one below the standard score instead of stopping the
            // exercise, so the sentence still enters afterList.
            showGradeResult(EvaluateUtils.getEvaluateStandardScore() - 1.0f);
        }
    };

    /**
     * 评测结果.
     *
     * @param grade 分数.
     */
    private void showGradeResult(float grade) {
        boolean requestStatus = false;
        synchronized (beforeList) {
            // Measured before the removal: a size above 1 means another recording is waiting
            // behind the one just graded.
            requestStatus = beforeList.size() > 1;
            ClassReadBean bean = beforeList.remove(0);
            if (bean != null) {
                afterList.add(new ClassReadBean(bean.getText(), bean.getLocalPath(), grade, bean.getDuration()));
            }
        }

        // If the queue is now empty but sentences are still unread, grading resumes when
        // startEvaluate next finds the queue empty.
        if (requestStatus) {
            startGradeAudio();
        } else if (afterList.size() == data.size()) {
            completeRead();
        }
    }
    /** 下一句. */
    private void nextRead() {
        // After the last sentence only a loading state is shown. completeRead runs once the last
        // grade arrives.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            showRead();
        } else {
            if (mRootView != null) {
                mRootView.showLoading();
            }
        }
    }

    /** 评测完成. */
    private void completeRead() {
        float totalScode = 0.0f;
        for (ClassReadBean bean : afterList) {
            totalScode += bean.getGrade();
        }

        // The pass check uses the mean score: grades of 80 and 60 give 140 / 2 = 70. afterList
        // cannot be empty here, because its size matches data's, and setProcessData closes the
        // view when data is empty.
        boolean correct = EvaluateUtils.isPassEvaluation(totalScode / afterList.size());
        if (mRootView != null) {
            mRootView.hideLoading();
            mRootView.gradeResult(new EvaluateEntity(totalScode / afterList.size()));
        }

        ClassPassBean classPassBean = new ClassPassBean();
        classPassBean.setSid(elementInfoBean.getSid());
        classPassBean.setSidtype(classProcessBean.getSidtype());
        classPassBean.setSubtype(classProcessBean.getSubtype());
        classPassBean.setPassSign(correct ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(elementInfoBean.getClasstid());
        // The result reaches the view on the main thread, two seconds after the score is shown.
        addDisposable(Observable.just(classPassBean)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    resultList.add(bean);
                    if (mRootView != null) {
                        mRootView.completeRead(resultList);
                    }
                }));
    }
}
