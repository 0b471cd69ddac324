package com.fenrorex.education.curriculum.ui.activity.presenter;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import java.util.List;

/**
 * Finishes one element after an audio upload, for the dialogue or the repeat presenter. On success
 * or failure the result is appended and the presenter advances, but the audio path is set only on
 * success. The repeat presenter's local recording is deleted at the end.
 */
class UploadCallback extends ApiCallback<UploadBean> {
    private final BasePresenter<?, ?> presenter;
    private final List<ClassPassBean> resultList;
    private final Runnable next;
    private final ClassPassBean classPassBean;
    /**
     * Null for the dialogue presenter, which keeps its recording.
     */
    private final String path;

    UploadCallback(CurriculumDialoguePresenter presenter, ClassPassBean classPassBean) {
        this(presenter, presenter.resultList, presenter::nextDialogue, classPassBean, null);
    }

    UploadCallback(CurriculumRepeatPresenter presenter, ClassPassBean classPassBean, String path) {
        this(presenter, presenter.resultList, presenter::nextRepeat, classPassBean, path);
    }

    private UploadCallback(BasePresenter<?, ?> presenter, List<ClassPassBean> resultList, Runnable next,
                           ClassPassBean classPassBean, String path) {
        this.presenter = presenter;
        this.resultList = resultList;
        this.next = next;
        this.classPassBean = classPassBean;
        this.path = path;
    }

    @Override
    public void onSuccess(UploadBean response) {
        classPassBean.setAudio(response.getFilePath());
    }

    @Override
    public void onFailed(int error) {
        // No message: the element is finished in onFinish all the same.
    }

    /**
     * Follows onSuccess and onFailed alike.
     */
    @Override
    public void onFinish() {
        if (presenter.mRootView != null) {
            presenter.mRootView.hideLoading();
        }
        // Writes directly into the presenter's package-private result list.
        resultList.add(classPassBean);
        FileUtils.delete(path);
        next.run();
    }
}
