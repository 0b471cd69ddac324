/*
 * Runs a listening exercise one element at a time. setProcessData copies the class's elements and
 * shows the first one. Each answer given to chooseItem is handled two seconds later on the main
 * thread. A right answer, or a wrong one once the error allowance is used up, records a
 * ClassPassBean and moves on. After the last element the whole result list goes to the view
 * through completeSelect. startHearing resets the index-bound state (start time and allowance) for
 * every element it shows.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumHearingContract;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CurriculumHearingPresenter extends BasePresenter<IModel, CurriculumHearingContract.View> implements CurriculumHearingContract.Presenter {
    private ClassInfoBean classProcessBean;
    /**
     * Elements in the order they are shown; mCurrentIndex points into this list.
     */
    private List<ElementInfoBean> data = new ArrayList<>();
    private List<ClassPassBean> resultList = new ArrayList<>();
    private int mCurrentIndex;
    private long mLearningTime;
    /**
     * Wrong answers this element may still take before it is recorded as failed; reset for every
     * element.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;

    public CurriculumHearingPresenter(CurriculumHearingContract.View rootView) {
        super(rootView);
    }


    @Override
    public void setProcessData(ClassInfoBean classInfoBean) {
        this.classProcessBean = classInfoBean;
        data.addAll(classInfoBean.getElementInfo());
        startHearing();
    }

    @Override
    public void chooseItem(boolean pass) {
        // The answer is held for two seconds and then applied on the main thread; the subscription
        // goes to addDisposable with the presenter's other work.
        addDisposable(Observable.just(pass).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
            if (aBoolean) {
                saveChoiceResult(aBoolean);
            } else {
                // A wrong answer only counts down and leaves the same element on screen. For
                // example, with an allowance of 2, the first wrong answer leaves 1 and saves
                // nothing, and the second reaches 0 and saves a fail.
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
        // Elapsed milliseconds since startHearing, including the two-second delay, are cut to
        // whole seconds: 2500 ms becomes 2.
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(infoBean.getClasstid());
        resultList.add(classPassBean);
        nextHearing();
    }

    private void nextHearing() {
        // After the last element mCurrentIndex stays on it and the collected results are handed
        // over once.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startHearing();
        } else {
            if (mRootView != null) {
                mRootView.completeSelect(resultList);
            }
        }
    }

    private void startHearing() {
        mLearningTime = System.currentTimeMillis();
        mErrorChance = CourseHelper.ERROR_CHANGE;
        // Needs at least one element; with an empty list data.get(0) throws
        // IndexOutOfBoundsException.
        ElementInfoBean infoBean = data.get(mCurrentIndex);
        if (mRootView != null) {
            mRootView.showData(infoBean);
        }
    }
}
