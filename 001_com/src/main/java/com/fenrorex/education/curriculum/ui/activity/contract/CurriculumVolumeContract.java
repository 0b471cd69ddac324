/*
 * Declares the MVP roles for a volume and edition screen. The Model pages through ClassVolumeBean
 * data and saves a chosen volume id, each call returning a Disposable and answering through an
 * ApiCallback. The View refreshes the list, controls the loading footer, confirms a save and shows
 * the chosen volume. The Presenter switches volume and loads first or further pages.
 */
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
         * getVolumeData's isLoadMore flag controls the paging.
         */
        Disposable getClassVolume(long monoId, int pageNo, int pageSize, ApiCallback<ClassVolumeBean> callback);

        /**
         * The Boolean result comes through the callback.
         */
        Disposable setClassVolume(long monoId, String volumeId, ApiCallback<Boolean> callback);
    }

    interface View extends IView {
        /**
         * refreshData receives a whole ClassDatasBean list to draw.
         */
        void refreshData(List<ClassDatasBean> dataList);

        void loadEnd();

        void loadComplete();

        void loadFailed();

        /**
         * loadMore sits beside loadEnd, loadComplete and loadFailed as the paging-footer states.
         */
        void loadMore();

        /**
         * setOk takes no arguments and only signals that a save finished.
         */
        void setOk();

        /**
         * The name is passed along with its volumeId, so the View holds both.
         */
        void setVolumeName(String name, String volumeId);
    }

    interface Presenter extends IPresenter {

        /**
         * The whole ClassDatasBean is passed, from which a volume id can be taken for
         * setClassVolume.
         */
        void switchVolume(ClassDatasBean item);

        /**
         * With false the list loads from its first page, and with true it appends the next page.
         */
        void getVolumeData(boolean isLoadMore);

    }
}
