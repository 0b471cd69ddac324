/*
 * Runs an identify exercise over a class's elements in order. initProcessData loads the elements
 * and shows the first. nextAudio then steps a per-element audio sequence, replaying the audio and
 * finally showing the choices. chooseItem judges an answer after two seconds: a right answer, or a
 * wrong one once the error allowance is spent, is saved as a ClassPassBean and the next element
 * starts. After the last element completeIdentify receives every result. The audio step, start
 * time and allowance all reset in startIdentify.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumIdentifyContract;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurriculumIdentifyPresenter extends BasePresenter<IModel, CurriculumIdentifyContract.View> implements CurriculumIdentifyContract.Presenter {

    /**
     * Steps of the audio sequence for one element; D is the resting state in which nextAudio does
     * nothing.
     */
    private final static int IDENTIFY_A = 0, IDENTIFY_B = 1, IDENTIFY_C = 2, IDENTIFY_D = 3;
    private ClassInfoBean classProcessBean;
    private int mAudioIndex;
    private List<ElementInfoBean> data = new ArrayList<>();
    private List<ClassPassBean> resultList = new ArrayList<>();
    private int mCurrentIndex;
    private long mLearningTime;
    /**
     * Wrong answers still allowed on the current element before it is saved as failed.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;

    public CurriculumIdentifyPresenter(CurriculumIdentifyContract.View rootView) {
        super(rootView);
    }

    @Override
    public void initProcessData(ClassInfoBean classProcess) {
        this.classProcessBean = classProcess;
        data.addAll(classProcess.getElementInfo());
        startIdentify();
    }

    @Override
    public void nextAudio() {
        // Each call moves one step. From A it replays the audio after one second. From B it
        // replays again and shows the choices. From C it only records D. Any later call changes
        // nothing until startIdentify resets to A.
        if (mAudioIndex == IDENTIFY_A) {
            mAudioIndex = IDENTIFY_B;
            addDisposable(Observable.just(true).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                if (mRootView != null) {
                    mRootView.playAudio();
                }
            }));
        } else if (mAudioIndex == IDENTIFY_B) {
            mAudioIndex = IDENTIFY_C;
            addDisposable(Observable.just(true).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                if (mRootView != null) {
                    mRootView.playAudio();
                    mRootView.showChoose();
                }
            }));
        } else if (mAudioIndex == IDENTIFY_C) {
            mAudioIndex = IDENTIFY_D;
        }
    }

    @Override
    public void chooseItem(boolean pass) {
        // The answer is applied two seconds later on the main thread, so the view has time to show
        // feedback first.
        addDisposable(Observable.just(pass).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                saveChoiceResult(aBoolean);
            } else {
                // A wrong answer is saved only when the allowance reaches zero; until then the
                // same element stays for another try. With an allowance of 2, the second wrong
                // answer saves PASS_NO.
                mErrorChance--;
                if (mErrorChance <= 0) {
                    saveChoiceResult(aBoolean);
                }
            }
        }));
    }

    private void saveChoiceResult(boolean pass) {
        ElementInfoBean infoBean = data.get(mCurrentIndex);
        ClassPassBean classPassBean = new ClassPassBean();
        classPassBean.setSid(infoBean.getSid());
        classPassBean.setSidtype(classProcessBean.getSidtype());
        classPassBean.setSubtype(classProcessBean.getSubtype());
        classPassBean.setPassSign(pass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // Milliseconds since startIdentify, including the two-second delay, truncated to seconds:
        // 3999 ms gives 3.
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(infoBean.getClasstid());
        resultList.add(classPassBean);
        nextIdentify();
    }

    private void nextIdentify() {
        // Moving on restarts the audio sequence; after the last element the index is not advanced.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startIdentify();
        } else {
            if (mRootView != null) {
                mRootView.completeIdentify(resultList);
            }
        }
    }

    private void startIdentify() {
        mLearningTime = System.currentTimeMillis();
        mAudioIndex = IDENTIFY_A;
        mErrorChance = CourseHelper.ERROR_CHANGE;
        // Requires a non-empty element list, otherwise data.get throws IndexOutOfBoundsException.
        ElementInfoBean infoBean = data.get(mCurrentIndex);
        if (mRootView != null) {
            mRootView.showData(infoBean);
        }
    }
}
