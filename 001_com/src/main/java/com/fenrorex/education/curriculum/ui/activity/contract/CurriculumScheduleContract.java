/*
 * Declares the MVP roles for a chapter schedule screen. The Model pages through the syllabus,
 * loads one class's ClassInfoBean, looks up monoId by device id and also reads a local monoId. The
 * View controls the paging footer, redraws the list forward or backward, sets the title and opens
 * a study screen. The Presenter pages in both directions, reloads the current page and refreshes
 * after a class is finished.
 */
package com.fenrorex.education.curriculum.ui.activity.contract;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.ui.mvp.IPresenter;
import com.fenrorex.education.common.ui.mvp.IView;
import com.fenrorex.education.curriculum.entity.ClassSyllabusBean;
import com.fenrorex.education.curriculum.entity.ClassSyllabusDatasBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * CurriculumScheduleContract
 * <p>
 * 章节练习界面MVP
 */
public interface CurriculumScheduleContract {


    interface Model extends IModel {

        /**
         * The page number drives the loadNext and loadPre paging in the Presenter.
         */
        Disposable getClassSchedule(long monoId, int pageNo, int pageSize, ApiCallback<ClassSyllabusBean> callback);

        /**
         * tid and sidType pick the class and kind of study, and sidType is handed on unchanged to
         * View.openStudy.
         */
        Disposable getClassInfo(long monoId, String tid, int sidType, ApiCallback<ClassInfoBean> callback);

        /**
         * getMonoId asks by device id and answers with an Integer through the callback, while the
         * other calls take monoId as a long.
         */
        Disposable getMonoId(String deviceId, ApiCallback<Integer> callback);

        /**
         * getLocalMonoId returns an int synchronously, with no Disposable and no callback.
         */
        int getLocalMonoId();

    }

    interface View extends IView {
        /**
         * The gone flag tells the View whether to hide its end-of-list marker.
         */
        void loadEnd(boolean gone);

        void loadComplete();

        void loadFailed();

        void openStudy(ClassInfoBean data, int sidType);

        void notifyDataChange(List<ClassSyllabusDatasBean> dataList);

        /**
         * This variant is for data loaded by loadPre, which lands ahead of the current rows.
         */
        void movePreAndNotifyDataChange(List<ClassSyllabusDatasBean> dataList);

        void setTitle(String text);

        void doNext();

    }

    interface Presenter extends IPresenter {
        void loadNext();

        void loadPre();

        void loadCurrentData();

        void openStudy(ClassSyllabusDatasBean item, int sidType);

        /**
         * Both the finished class id and the next one are passed, and isNextVolume tells whether
         * the next class is in another volume.
         */
        void refreshNextClass(String classId, String nextClassId, boolean isNextVolume);

        void initMonoId();
    }

    /**
     * Item taps are reported with the label text and the list position.
     */
    interface OnItemChooseListener{
        /**
         * The listener passes the tapped part label together with the list position.
         */
        void itemClick(String text, int position);
    }

}
