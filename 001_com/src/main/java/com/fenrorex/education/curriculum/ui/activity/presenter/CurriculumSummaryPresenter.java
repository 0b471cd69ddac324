/*
 * Loads the in-class summary for one class and hands it to the view. The learner id is read from
 * shared preferences once, at construction, and sent with every request.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumSummaryContract;
import com.fenrorex.universal.app.FenrorexApplication;

/**
 * 随堂记录
 */
public class CurriculumSummaryPresenter extends BasePresenter<CurriculumSummaryContract.Model, CurriculumSummaryContract.View>
        implements CurriculumSummaryContract.Presenter {
    private final long monoId;

    public CurriculumSummaryPresenter(CurriculumSummaryContract.Model model, CurriculumSummaryContract.View view) {
        super(model, view);
        // The id is stored as a string; if it is not a decimal number, Long.parseLong throws and
        // construction fails.
        monoId = Long.parseLong(SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext()));
    }

    @Override
    public void getClassSummary(String classTid) {
        mRootView.showLoading();
        addDisposable(mModel.getClassSummary(monoId, classTid, new ApiCallback<ClassSummaryBean>() {
            @Override
            public void onSuccess(ClassSummaryBean response) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.showData(response);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                super.onFailed(errorCode);
                if (mRootView != null) {
                    mRootView.hideLoading();
                    // On failure the view still receives showData, with null in place of a
                    // summary.
                    mRootView.showData(null);
                }
            }
        }));
    }
}
