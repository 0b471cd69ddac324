package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassDatasBean;
import com.fenrorex.education.curriculum.entity.ClassVolumeBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * CurriculumVolumeContract
 * <p>
 * 册别和版本界面MVP
 */
public interface CurriculumVolumeContract {


    interface Model extends IModel {

        /**
         * classType and page are ints; getVolumeData's isLoadMore flag controls the paging.
         */
        Disposable getClassVolume(long classId, int classType, int page, ApiCallback<ClassVolumeBean> callback);

        /**
         * The volume id is a String here, while the class id is a long. The Boolean result comes
         * through the callback.
         */
        Disposable setClassVolume(long classId, String volumeId, ApiCallback<Boolean> callback);
    }

    interface View extends IView {
        void refreshData(List<ClassDatasBean> dataList);

        void loadEnd();

        void loadComplete();

        void loadFailed();

        void loadMore();

        void setOk();

        /**
         * setVolumeName takes the class id as a String, not the long that the Model uses.
         */
        void setVolumeName(String classId, String volume);
    }

    interface Presenter extends IPresenter {

        void switchVolume(ClassDatasBean item);

        /**
         * isLoadMore chooses between fetching a further page and loading afresh.
         */
        void getVolumeData(boolean isLoadMore);

    }
}
