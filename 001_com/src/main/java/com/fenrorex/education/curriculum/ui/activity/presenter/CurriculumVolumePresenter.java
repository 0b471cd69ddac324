/*
 * Pages through the user's textbook volumes and switches the active one. getVolumeData builds up
 * the shared data list, with mCurrentPage choosing the page. It tells the view whether the list
 * was replaced or extended and whether more pages remain. switchVolume sends the chosen tid to the
 * server; on success it stores the tid locally, broadcasts ACTION_REFRESH_COURSE so course screens
 * reload, then closes the view.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassDatasBean;
import com.fenrorex.education.curriculum.entity.ClassVolumeBean;
import com.fenrorex.education.curriculum.entity.ClassVolumeListBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumVolumeContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.universal.app.FenrorexApplication;

import java.util.ArrayList;
import java.util.List;

public class CurriculumVolumePresenter extends BasePresenter<CurriculumVolumeContract.Model, CurriculumVolumeContract.View> implements CurriculumVolumeContract.Presenter {

    private static final int PAGE_SIZE = 30;
    private long monoId;//用户id
    /**
     * Zero until the first request; after that it holds the page last requested, which a failed
     * load-more rolls back.
     */
    private int mCurrentPage = 0;
    /**
     * One list owned by the presenter: a refresh clears and refills it and hands it to
     * refreshData, while a load-more appends to it and then calls loadMore() without passing any
     * list.
     */
    private List<ClassDatasBean> data = new ArrayList<>();

    public CurriculumVolumePresenter(CurriculumVolumeContract.Model model, CurriculumVolumeContract.View view) {
        super(model, view);
        // Long.parseLong throws NumberFormatException if the stored id is null, empty or not a
        // decimal number, so building the presenter needs a numeric id already saved.
        monoId = Long.parseLong(SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext()));
    }

    @Override
    public void getVolumeData(boolean isLoadMore) {
        mRootView.showLoading();
        // A refresh resets the page to 1. A load-more increments mCurrentPage before the request
        // is sent, and onFailed rolls it back.
        addDisposable(mModel.getClassVolume(monoId, (isLoadMore ? ++mCurrentPage : (mCurrentPage = 1)), PAGE_SIZE, new ApiCallback<ClassVolumeBean>() {
            @Override
            public void onSuccess(ClassVolumeBean response) {
                if (mRootView != null)
                    mRootView.hideLoading();
                // A null response or volume list returns after hiding loading, with no loadEnd or
                // loadComplete call, so a load-more leaves mCurrentPage advanced.
                if (response == null)
                    return;
                // The page counts come from the server: pageNo 3 with totalPage 3 gives isLastPage
                // and loadEnd, pageNo 2 with totalPage 3 gives loadComplete, and a totalPage of 0
                // also counts as the last page.
                ClassVolumeListBean volumeList = response.getVolumeList();
                if (volumeList == null)
                    return;
                //当前页
                int pageNo = volumeList.getPageNo();
                //总页数
                int totalPage = volumeList.getTotalPage();
                //数据<----最后一页--->
                boolean isLastPage = totalPage <= pageNo;
                List<ClassDatasBean> list = volumeList.getDatas();
                //刷新时重新从第一页开始
                if (!isLoadMore)
                    data.clear();
                // An empty or null page adds nothing but still runs the view callbacks below, so a
                // refresh with no data shows an empty list.
                if (list != null && !list.isEmpty())
                    data.addAll(list);
                if (mRootView != null) {
                    if (isLoadMore) {
                        mRootView.loadMore();
                    } else {
                        String classTypeName = response.getClassTypeName();
                        //语种
                        String classLanguageName = response.getClassLanguageName();
                        //课本版本
                        String volume = response.getVolume();
                        // The title is classTypeName followed directly by classLanguageName with
                        // no separator, so "A" and "B" give "AB"; an empty classTypeName yields ""
                        // even when the language is set, and volume is passed separately.
                        mRootView.setVolumeName(TextUtils.isEmpty(classTypeName) ? "" : classTypeName + (TextUtils.isEmpty(classLanguageName) ? "" : classLanguageName), volume);
                        mRootView.refreshData(data);
                    }
                    if (isLastPage)
                        mRootView.loadEnd();
                    else
                        mRootView.loadComplete();
                }

            }

            @Override
            public void onFailed(int error) {
                super.onFailed(error);
                // A failed refresh only hides the loading state and leaves the shown list as it
                // was. Only a failed load-more puts the page back and reports loadFailed.
                if (isLoadMore) {
                    mCurrentPage--;
                }
                if (mRootView != null) {
                    mRootView.hideLoading();
                    if (isLoadMore) {
                        mRootView.loadFailed();
                    }
                }
            }
        }));
    }

    @Override
    public void switchVolume(final ClassDatasBean bean) {
        mRootView.showLoading();
        addDisposable(mModel.setClassVolume(monoId, bean.getTid(), new ApiCallback<Boolean>() {
            // Saving and broadcasting sit outside the view check, so they run even after the view
            // has detached; only then does the view report success and finish.
            @Override
            public void onSuccess(Boolean response) {
                //保存课本
                CourseHelper.saveClassVolume(FenrorexApplication.getFenrorexContext(), bean.getTid());
                //发出更新课表的广播
                LocalBroadcastManager.getInstance(FenrorexApplication.getFenrorexContext()).sendBroadcast(new Intent(EducationConstant.ACTION_REFRESH_COURSE));
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.setOk();
                    mRootView.killMyself();
                }
            }

            @Override
            public void onFailed(int error) {
                // A failed switch saves nothing locally and leaves the screen open.
                super.onFailed(error);
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
            }
        }));
    }
}
