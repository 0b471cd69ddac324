package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumDialogueContract;

/**
 * Finishes one element after an audio upload. On success or failure the result is appended and the
 * dialogue advances, but the audio path is set only on success.
 */
class UploadCallback extends ApiCallback<UploadBean> {
    private final CurriculumDialoguePresenter presenter;
    private final ClassPassBean classPassBean;

    UploadCallback(CurriculumDialoguePresenter presenter, ClassPassBean classPassBean) {
        this.presenter = presenter;
        this.classPassBean = classPassBean;
    }

    @Override
    public void onSuccess(UploadBean response) {
        if (presenter.mRootView != null) {
            presenter.mRootView.hideLoading();
        }
        classPassBean.setAudio(response.getFilePath());
        // Writes directly into the presenter's package-private result list.
        presenter.resultList.add(classPassBean);
        presenter.nextDialogue();
    }

    @Override
    public void onFailed(int error) {
        if (presenter.mRootView != null) {
            presenter.mRootView.hideLoading();
        }
        presenter.resultList.add(classPassBean);
        presenter.nextDialogue();
    }
}
