/*
 * Runs a fill-in-the-blank lesson element by element with no model: the view judges each answer
 * and reports pass or fail through chooseItem. A pass, or using up the element's chances, records
 * a ClassPassBean with the elapsed seconds and moves to the next element. After the last element
 * the collected results go to completeFilling. The chances and the start time are reset for each
 * element in startFilling.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumFillingContract;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @fileName: CurriculumFillingPresenter.java
 * @description: 课程-填空
 */
public class CurriculumFillingPresenter extends
        BasePresenter<IModel, CurriculumFillingContract.View>
        implements CurriculumFillingContract.Presenter {

    /**
     * Attempts left for the current element.
     */
    private int mErrorChance = CourseHelper.ERROR_CHANGE;
    private List<ElementInfoBean> data = new ArrayList<>();
    private List<ClassPassBean> resultList = new ArrayList<>();

    /**
     * Start time of the current element in milliseconds.
     */
    private long mLearningTime;
    private int mCurrentIndex;
    private ClassInfoBean classProcessBean;

    public CurriculumFillingPresenter(CurriculumFillingContract.View rootView) {
        super(rootView);
    }

    @Override
    public void setProcessData(ClassInfoBean bean) {
        classProcessBean = bean;

        // Appends to data, then startFilling reads the element at mCurrentIndex, so the bean needs
        // at least one element or data.get throws.
        data.addAll(bean.getElementInfo());
        startFilling();
    }

    private void startFilling() {
        mLearningTime = System.currentTimeMillis();
        mErrorChance = CourseHelper.ERROR_CHANGE;
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        if (mRootView != null) {
            mRootView.showData(elementInfoBean);
        }
    }

    @Override
    public void chooseItem(final boolean isPass) {
        addDisposable(Observable.just(isPass)
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // A pass short-circuits the condition, so no chance is used, while a fail
                    // pre-decrements. With three chances, the first two fails only wait for
                    // another choice, and the third reaches 0 and saves a fail.
                    if (aBoolean || --mErrorChance <= 0) {
                        saveChoiceResult(aBoolean);
                    }
                }));
    }

    /**
     * 保存选择结果
     *
     * @param isPass 是否通过
     */
    private void saveChoiceResult(boolean isPass) {
        ElementInfoBean elementInfoBean = data.get(mCurrentIndex);
        ClassPassBean result = new ClassPassBean();
        result.setSid(elementInfoBean.getSid());
        result.setSidtype(classProcessBean.getSidtype());
        result.setSubtype(classProcessBean.getSubtype());
        result.setPassSign(isPass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
        // The cast applies before the division, so the time is truncated to whole seconds: 2,600
        // ms gives 2.
        result.setDuration((int) (System.currentTimeMillis() - mLearningTime) / 1000);
        result.setClasstid(elementInfoBean.getClasstid());
        resultList.add(result);
        nextFilling();
    }

    private void nextFilling() {
        //判断当前索引
        if (mCurrentIndex + 1 < data.size()) {
            mCurrentIndex++;
            startFilling();
        } else {
            //完成填空
            if (mRootView != null) {
                // Reached only after the last element; mCurrentIndex stays on it.
                mRootView.completeFilling(resultList);
            }
        }
    }
}
