package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumRepeatContract;

/**
 * Holds one result until an upload finishes. The audio path is filled in only when onSuccess runs.
 */
class UploadCallback extends ApiCallback<UploadBean> {

    final ClassPassBean classPassBean;
    final String path;
    final CurriculumRepeatPresenter presenter;

    UploadCallback(CurriculumRepeatPresenter presenter, ClassPassBean classPassBean, String path) {
        this.presenter = presenter;
        this.classPassBean = classPassBean;
        this.path = path;
    }

    @Override
    public void onSuccess(UploadBean response) {
        classPassBean.setAudio(response.getFilePath());
    }

    @Override
    public void onFailed(int errorCode) {

    }

    /**
     * Stores the result, deletes the local recording and advances to the next element, whether or
     * not the audio path was set.
     */
    public void onFinish() {
        if (presenter.mRootView != null) {
            ((CurriculumRepeatContract.View) presenter.mRootView).hideLoading();
        }
        presenter.resultList.add(classPassBean);
        FileUtils.delete(path);

        presenter.nextRepeat();
    }
}
