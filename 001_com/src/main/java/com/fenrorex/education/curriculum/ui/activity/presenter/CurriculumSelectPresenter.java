/*
 * Runs a choice drill over the elements of a class. Each element is shown, the view reports
 * whether the learner chose right, and the presenter decides whether to retry or move on.
 * setProcessData must be called first. A right answer, or a wrong one that uses up the last
 * chance, records a ClassPassBean with the elapsed seconds and moves to the next element; after
 * the last element, the view receives all results.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumSelectContract;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 精听
 */
public class CurriculumSelectPresenter extends BasePresenter<IModel, CurriculumSelectContract.View>
        implements CurriculumSelectContract.Presenter {

    /**
     * Chances left for the current element; only wrong answers lower it.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    private int mCurrentIndex;
    private long mLearningTime;
    private List<ElementInfoBean> data = new ArrayList<>();
    private List<ClassPassBean> resultList = new ArrayList<>();
    private ClassInfoBean classProcessBean;

    public CurriculumSelectPresenter(CurriculumSelectContract.View view) {
        super(view);
    }

    @Override
    public void setProcessData(ClassInfoBean processBean) {
        classProcessBean = processBean;
        data.addAll(processBean.getElementInfo());
        startSelect();
    }

    @Override
    public void chooseItem(boolean isRight) {
        // The outcome is decided two seconds later on the main thread, and mErrorChance is lowered
        // there rather than when the answer arrives.
        addDisposable(Observable.just(isRight).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(pass -> {
            if (pass) {
                saveChoiceResult(pass);
            } else {
                if (--mErrorChance <= 0) { //3次都没通过
                    saveChoiceResult(pass);
                }
            }
        }));
    }

    private void saveChoiceResult(boolean isPass) {
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        ClassPassBean classPassBean = new ClassPassBean();
        classPassBean.setSid(elementInfoBean.getSid());
        classPassBean.setSidtype(classProcessBean.getSidtype());
        classPassBean.setSubtype(classProcessBean.getSubtype());
        classPassBean.setPassSign(isPass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // Elapsed milliseconds are truncated to whole seconds, so 4,999 ms gives 4.
        classPassBean.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        classPassBean.setClasstid(elementInfoBean.getClasstid());
        resultList.add(classPassBean);
        nextSelect();
    }

    private void nextSelect() {
        // Moves on while elements remain; otherwise it hands resultList to the view.
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startSelect();
        } else {
            if (mRootView != null) mRootView.completeSelect(resultList);
        }
    }

    private void startSelect() {
        mLearningTime = System.currentTimeMillis();
        // Each element gets full chances and a fresh timer.
        mErrorChance = CourseHelper.ERROR_CHANGE;
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        if (mRootView != null) mRootView.showData(elementInfoBean);
    }
}
