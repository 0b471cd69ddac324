/*
 * Runs a word-recognition exam that records the learner's class. The model must return exactly
 * four exam entries. For at most the first three entries, up to three words are shown, words are
 * played one at a time, and the user must click the word that matches. A wrong click, or running
 * out of chances through 10-second timeouts, ends the exam at the current entry's tid; finishing
 * the entries ends it at the last finished entry's tid. completeExam sends that tid to the server,
 * stores the returned class info, broadcasts ACTION_REFRESH_COURSE and closes the screen.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.entity.ClassExamBean;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.entity.ClassWordsBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumExamContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * @fileName: CurriculumExamPresenter.java
 * @description: 课程考试
 */
public class CurriculumExamPresenter extends
        BasePresenter<CurriculumExamContract.Model, CurriculumExamContract.View>
        implements CurriculumExamContract.Presenter {
    /**
     * Parsed once at construction; Long.parseLong throws NumberFormatException if the stored id is
     * not a decimal number.
     */
    private final long monoId;
    private List<ClassExamBean> data = new ArrayList<>();
    /**
     * Play order for the current entry: a random pick first, then the remaining words in reverse
     * order.
     */
    private List<ClassWordsBean> wordsList = new ArrayList<>();
    /**
     * Reset for each entry and shared by all words of that entry.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    /**
     * Pending 10-second timeout for the word being played, or null when none is pending.
     */
    private Disposable delayDisposable;
    private int currentIndex = 0;
    private int wordIndex = 0;

    public CurriculumExamPresenter(CurriculumExamContract.Model model, CurriculumExamContract.View rootView) {
        super(model, rootView);
        monoId = Long.parseLong(SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext()));
    }

    @Override
    public void getClassExam() {
        mRootView.showLoading();
        addDisposable(mModel.getClassExam(monoId, new ApiCallback<List<ClassExamBean>>() {
            @Override
            public void onSuccess(List<ClassExamBean> response) {
                mRootView.hideLoading();
                // Any count other than four is treated as an error, and the exam does not start.
                if (response == null || response.size() != 4) {
                    UIUtils.INSTANCE.showResult(FenrorexApplication.getFenrorexContext(), 9000);
                    return;
                }
                data.clear();
                data.addAll(response);
                startExam();
            }

            @Override
            public void onFailed(int errorCode) {
                mRootView.hideLoading();
                super.onFailed(errorCode);
            }
        }));
    }

    @Override
    public boolean clickItem(ClassWordsBean item) {
        // Any click cancels the timeout, so it cannot also fire for this word.
        clearDelay();
        final ClassWordsBean wordsBean = wordsList.get(wordIndex);
        // A wrong choice ends the exam at once and records the current entry's tid.
        if (!item.getWord().equals(wordsBean.getWord())) {
            completeExam(data.get(currentIndex).getTid());
            return false;
        }
        // A right choice advances after 2 seconds. This delay is tracked by addDisposable, not
        // delayDisposable, so clearDelay does not cancel it.
        addDisposable(Observable.just(true).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        wordIndex++;
                        showWordByIndex();
                    }
                }));
        return true;
    }

    private void startExam() {
        mErrorChance = CourseHelper.ERROR_CHANGE;
        ClassExamBean classExamBean = data.get(currentIndex);
        List<ClassWordsBean> showWordsList = new ArrayList<>();
        List<ClassWordsBean> words = classExamBean.getWords();
        // Entries without words are skipped.
        if (words == null || words.isEmpty()) {
            nextExam();
            return;
        }
        // Only the first three words are shown, in their original order.
        int length = words.size() > 3 ? 3 : words.size();
        for (int i = 0; i < length; i++) {
            showWordsList.add(words.get(i));
        }
        Random random = new Random();
        int index = random.nextInt(showWordsList.size());
        wordIndex = 0;
        wordsList.clear();
        wordsList.add(showWordsList.get(index));
        // Example: shown [A, B, C] with random index 1 gives the play order [B, C, A], since i=2
        // adds C, i=1 is skipped and i=0 adds A.
        for (int i = showWordsList.size() - 1; i >= 0; i--) {
            if (index != i) {
                wordsList.add(showWordsList.get(i));
            }
        }
        mRootView.showWords(showWordsList);
        showWordByIndex();
    }

    private void showWordByIndex() {
        // The last word in play order is never played. With [B, C, A], B and C are played and
        // reaching index 2 moves on, and a single-word entry moves on at once.
        if (wordIndex == wordsList.size() - 1) {
            //下一题
            nextExam();
            return;
        }
        mRootView.playWord(wordsList.get(wordIndex));
        clearDelay();
        // Each played word starts a fresh 10-second timeout. On expiry one chance is used and,
        // since wordIndex is unchanged, the same word replays until the chances reach 0.
        delayDisposable = Observable.just(true).delay(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mErrorChance--;
                        if (mErrorChance == 0) {
                            //错误三次
                            completeExam(data.get(currentIndex).getTid());
                        } else {
                            showWordByIndex();
                        }
                    }
                });
    }

    private void clearDelay() {
        if (delayDisposable != null) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
    }

    private void nextExam() {
        currentIndex++;
        // Stops after three entries even though four are loaded, or sooner if data is shorter; the
        // recorded tid belongs to the entry just finished.
        if (currentIndex == 3 || currentIndex == data.size()) {
            //考试结束
            completeExam(data.get(currentIndex - 1).getTid());
        } else {
            startExam();
        }
    }

    /**
     * 完成考试
     */
    private void completeExam(String classId) {
        // Without a network nothing is sent and the screen stays open.
        if (!mRootView.checkNetWorks()) {
            return;
        }
        mRootView.showLoading();
        addDisposable(mModel.setClassSetting(monoId, classId, new ApiCallback<ClassSettingBean>() {

            @Override
            public void onSuccess(ClassSettingBean response) {
                if (response != null) {
                    CourseHelper.saveClassInfo(FenrorexApplication.getFenrorexContext(), response.getClassLanguage(),
                            response.getClassType(), response.getVolume(), response.getClasstid());
                }
                // The broadcast goes out even when the response is null.
                Intent intent = new Intent(EducationConstant.ACTION_REFRESH_COURSE);
                LocalBroadcastManager.getInstance(FenrorexApplication.getFenrorexContext()).sendBroadcast(intent);
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.killMyself();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending timeout so it cannot fire after the screen is destroyed.
        clearDelay();
    }
}
