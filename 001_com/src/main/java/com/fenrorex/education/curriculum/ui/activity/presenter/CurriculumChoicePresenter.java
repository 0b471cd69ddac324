/*
 * Drives the course-type picker: it loads the available class types into the view and, when the
 * user picks one, sends it to the server and stores the result locally. Each request shows the
 * loading indicator first and hides it in both the success and failure callbacks. After a
 * successful change, the returned language, type, volume and class id are saved through
 * CourseHelper. Once a type is recorded the screen closes, opening the entrance exam first when
 * the stored class id equals CourseHelper.CLASS_ID_NULL.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.entity.ClassTypeBean;
import com.fenrorex.education.curriculum.entity.ClassTypeListBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumChoiceContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.universal.app.FenrorexApplication;

/**
 * @fileName: CurriculumChoicePresenter.java
 * @description: 课程选择
 */
public class CurriculumChoicePresenter extends
        BasePresenter<CurriculumChoiceContract.Model, CurriculumChoiceContract.View>
        implements CurriculumChoiceContract.Presenter {
    /**
     * Learner id, read once from shared preferences at construction and sent with every request.
     */
    private final String monoId;

    public CurriculumChoicePresenter(CurriculumChoiceContract.Model model, CurriculumChoiceContract.View rootView) {
        super(model, rootView);
        monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
    }

    @Override
    public void initData() {
        // The class-type list is fetched either way: checkCourseInfo starts the fetch itself when
        // no type is saved, so only the true branch needs to call getClassType here.
        if (checkCourseInfo()) {
            getClassType();
        }
    }

    @Override
    public void choiceItem(final ClassTypeListBean item) {
        mRootView.showLoading();
        // The chosen type goes to the server first, and local state changes only in onSuccess, so
        // a failed request leaves the saved course as it was.
        addDisposable(mModel.updateClassType(monoId, item.getClassType(),
                new ApiCallback<ClassSettingBean>() {

                    @Override
                    public void onSuccess(ClassSettingBean response) {
                        if (mRootView != null) {
                            mRootView.hideLoading();
                            mRootView.notifyDataChange();
                        }
                        // Saves the values the server returned, not the clicked item, so the check
                        // below reads the server's view of the course.
                        CourseHelper.saveClassInfo(FenrorexApplication.getFenrorexContext(), response.getClassLanguage(),
                                response.getClassType(), response.getVolume(), response.getClasstid());
                        // If the saved type is still unset, checkCourseInfo refetches the list and
                        // the screen stays open.
                        if (checkCourseInfo()) {
                            //课程已设置 退出
                            if (mRootView != null) {
                                // 尚无起始课时 先进入入学测试
                                if (CourseHelper.CLASS_ID_NULL.equals(CourseHelper.getClassId(FenrorexApplication.getFenrorexContext()))) {
                                    mRootView.launchCurriculumExam();
                                }
                                // Closes the screen whether or not the exam was launched.
                                mRootView.killMyself();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (mRootView != null) {
                            mRootView.hideLoading();
                        }
                        super.onFailed(errorCode);
                    }
                }));
    }

    /**
     * 检查是否设置过课程
     */
    private boolean checkCourseInfo() {
        if (!CourseHelper.isSetClassType(FenrorexApplication.getFenrorexContext())) {
            //未获取课程 显示获取
            getClassType();
            return false;
        }
        return true;
    }

    /**
     * 获取课程类型
     */
    private void getClassType() {
        mRootView.showLoading();
        addDisposable(mModel.getClassType(monoId, new ApiCallback<ClassTypeBean>() {

            @Override
            public void onSuccess(ClassTypeBean response) {
                mRootView.hideLoading();
                // A missing or empty list leaves the view unchanged, with loading already hidden.
                if (response.getClassTypeList() == null || response.getClassTypeList().isEmpty())
                    return;
                mRootView.refreshData(response.getClassTypeList());
            }

            @Override
            public void onFailed(int errorCode) {
                mRootView.hideLoading();
                super.onFailed(errorCode);
            }
        }));
    }
}
