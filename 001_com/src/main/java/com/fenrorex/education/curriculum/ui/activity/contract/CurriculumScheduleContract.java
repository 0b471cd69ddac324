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
         * type and page are ints; the page number drives the loadNext and loadPre paging in the
         * Presenter.
         */
        Disposable getClassSchedule(long classId, int type, int page, ApiCallback<ClassSyllabusBean> callback);

        /**
         * The class id is a long, the element id is a String and the index is an int.
         */
        Disposable getClassInfo(long classId, String elementId, int index, ApiCallback<ClassInfoBean> callback);

        /**
         * The id comes back as an Integer through the callback, not as the return value.
         */
        Disposable getMonoId(String token, ApiCallback<Integer> callback);

        /**
         * Unlike the other Model calls, this one returns synchronously and gives no Disposable.
         */
        int getLocalMonoId();

    }

    interface View extends IView {
        void loadEnd(boolean isHaveNext);

        void loadComplete();

        void loadFailed();

        /**
         * Here the class id is an int, while the Model takes a long.
         */
        void openStudy(ClassInfoBean data, int classId);

        void notifyDataChange(List<ClassSyllabusDatasBean> dataList);

        void movePreAndNotifyDataChange(List<ClassSyllabusDatasBean> dataList);

        void setTitle(String text);

        void doNext();

    }

    interface Presenter extends IPresenter {
        void loadNext();

        void loadPre();

        void loadCurrentData();

        void openStudy(ClassSyllabusDatasBean item, int position);
        /**
         * refreshNextClass takes the class and user ids as Strings.
         */
        void refreshNextClass(String classId, String userId, boolean isCorrect);

        void initMonoId();
    }

    interface OnItemChooseListener{
        /**
         * The listener passes the course id as a String together with the list position.
         */
        void itemClick(String courseId, int position);
    }

}
