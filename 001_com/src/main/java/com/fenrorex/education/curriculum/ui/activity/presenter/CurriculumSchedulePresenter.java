/*
 * Loads the class schedule page by page and keeps the loaded items in one list that can grow at
 * both ends. initData checks the network and then resolves the learner id through initMonoId,
 * which calls the view's doNext once an id is known. loadCurrentData restarts from page 1 and
 * replaces the list, while loadNext and loadPre fetch further pages and append or prepend them.
 * hasPre and hasNext record whether more pages remain. openStudy fetches the details of one class,
 * and refreshNextClass clears star and lock flags on listed items in place.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSyllabusBean;
import com.fenrorex.education.curriculum.entity.ClassSyllabusDatasBean;
import com.fenrorex.education.curriculum.entity.ClassSyllabusListBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumScheduleContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.universal.utils.Utils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 课程表
 */
public class CurriculumSchedulePresenter extends BasePresenter<CurriculumScheduleContract.Model, CurriculumScheduleContract.View>
        implements CurriculumScheduleContract.Presenter {

    /**
     * Number of items requested per page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * PAGE_CURRENT, PAGE_BEFORE and PAGE_AFTER tell loadData whether to replace the list, prepend
     * to it or append to it.
     */
    private static final int PAGE_CURRENT = 0;
    private static final int PAGE_BEFORE = 1;
    private static final int PAGE_AFTER = 2;

    private Context mContext;
    private List<ClassSyllabusDatasBean> data = new ArrayList<>();
    /**
     * Page number sent with the next request, starting at 1; loadNext raises it before sending.
     */
    private int curPage = 1;
    /**
     * Learner id. It stays 0 until initMonoId assigns it, either from local storage or from the
     * server reply.
     */
    private long monoId;
    /**
     * hasPre and hasNext start true. A full reload overwrites them, while a paging load can only
     * clear them.
     */
    private boolean hasPre = true;
    private boolean hasNext = true;

    public CurriculumSchedulePresenter(Context context, CurriculumScheduleContract.Model model, CurriculumScheduleContract.View rootView) {
        super(model, rootView);
        mContext = context;
    }

    @Override
    public void initData(@NotNull Intent intent) {
        super.initData(intent);
        // Without a network, only a toast is shown: the id is not resolved and doNext is not
        // called.
        if (!NetworkUtils.hasNetwork(mContext)) {
            UIUtils.INSTANCE.showToast(mContext, R.string.network_not_to_force);
            return;
        }
        initMonoId();
    }

    private void loadData(int upDown, String classId) {
        mRootView.showLoading();
        mModel.getClassSchedule(monoId, curPage, PAGE_SIZE, new ApiCallback<ClassSyllabusBean>() {
            @Override
            public void onSuccess(ClassSyllabusBean response) {
                // The view may be detached by the time the reply arrives, which is why every view
                // call here is null-checked.
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
                if (response == null) {
                    if (mRootView != null) {
                        mRootView.loadComplete();
                    }
                    return;
                }
                // The title comes only from full reloads; replies to paging loads leave it as it
                // is.
                if (upDown == PAGE_CURRENT) {
                    updateTitle(response);
                }
                ClassSyllabusListBean classSyllabusListBean = response.getClasslist();
                if (classSyllabusListBean == null) {
                    if (mRootView != null) {
                        mRootView.loadComplete();
                    }
                    return;
                }
                updateData(upDown, classSyllabusListBean.getDatas());
                // Earlier pages remain while pageNo is above 1; from page 1 loadPre asks for nothing.
                updatePre(upDown, classSyllabusListBean.getPageNo() > 1);
                // Example: pageNo 2 with totalPage 3 keeps hasNext true, while pageNo 3 of 3
                // clears it.
                updateNext(upDown, classSyllabusListBean.getPageNo() < classSyllabusListBean.getTotalPage());
            }

            @Override
            public void onFailed(int errorCode) {
                // A failed next page puts the page back, so a retry asks for the same one.
                if (upDown == PAGE_AFTER) {
                    curPage--;
                }
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.loadFailed();
                }
                super.onFailed(errorCode);
            }
        });
    }

    private void updateData(int upDown, List<ClassSyllabusDatasBean> classlist) {
        // A null or empty page changes nothing and notifies nothing, even on a full reload, so the
        // old items stay.
        if (classlist == null || classlist.isEmpty()) {
            return;
        }
        if (upDown == PAGE_CURRENT) {
            data.clear();
        }

        if (upDown == PAGE_BEFORE) {
            // Prepended items go before the current first item, and the view gets a separate call
            // for this case.
            data.addAll(0, classlist);
            mRootView.movePreAndNotifyDataChange(data);
        } else {
            data.addAll(classlist);
            mRootView.notifyDataChange(data);
        }
    }

    private void updatePre(int upDown, boolean hasPre) {
        // A full reload sets the flag outright. A paging load can only turn it from true to false,
        // so once cleared it stays cleared until the next loadCurrentData.
        if (upDown == PAGE_CURRENT) {
            this.hasPre = hasPre;
        } else if (this.hasPre) {
            this.hasPre = hasPre;
        }
    }

    private void updateNext(int upDown, boolean hasNext) {
        if (upDown == PAGE_CURRENT) {
            this.hasNext = hasNext;
        } else if (this.hasNext) {
            this.hasNext = hasNext;
        }
        if (mRootView != null) {
            // The view gets loadComplete while more pages exist and loadEnd otherwise; loadEnd
            // receives true when the list holds 4 or fewer items.
            if (this.hasNext) {
                mRootView.loadComplete();
            } else {
                mRootView.loadEnd(data.size() <= 4);
            }
        }
    }

    private void updateTitle(ClassSyllabusBean body) {
        String classTypeName = body.getClassTypeName();
        String classLanguageName = body.getClassLanguageName();
        String volumeName = body.getVolumeName();

        // Type and language names are joined with no separator, and the volume name follows after
        // a space. Empty parts are skipped, so names A, B and C give "AB C", and an empty volume
        // gives "AB".
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(classTypeName)) {
            builder.append(classTypeName);
        }
        if (!TextUtils.isEmpty(classLanguageName)) {
            builder.append(classLanguageName);
        }
        if (!TextUtils.isEmpty(volumeName)) {
            builder.append(" ").append(volumeName);
        }
        if (mRootView != null) {
            mRootView.setTitle(builder.toString());
        }
    }

    @Override
    public void loadCurrentData() {
        // Resets paging to the first page; updateData then clears the list before adding the
        // reply.
        curPage = 1;
        loadData(PAGE_CURRENT, CourseHelper.getClassId(mContext));
    }

    @Override
    public void loadNext() {
        // Before the first load there is nothing to page from; hasNext is not checked here.
        if (data.isEmpty()) {
            return;
        }
        String classId = data.get(data.size() - 1).getTid();

        // The page advances before the request is sent; loadData puts it back if it fails.
        curPage++;
        loadData(PAGE_AFTER, classId);

    }

    @Override
    public void loadPre() {
        // Skipped when no earlier page remains or nothing is loaded yet.
        if (!hasPre || data.isEmpty()) {
            return;
        }
        String classId = data.get(0).getTid();

        loadData(PAGE_BEFORE, classId);
    }

    @Override
    public void openStudy(ClassSyllabusDatasBean bean, int sidType) {
        mRootView.showLoading();
        // The reply is passed to the view together with the same sidType the caller gave.
        addDisposable(mModel.getClassInfo(monoId, bean.getTid(), sidType, new ApiCallback<ClassInfoBean>() {
            @Override
            public void onSuccess(ClassInfoBean response) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.openStudy(response, sidType);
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

    @Override
    public void refreshNextClass(String classId, String nextClassId, boolean isNextVolume) {
        if (isNextVolume) {// 直接刷新
            loadCurrentData();
            return;
        }
        // Only the first item whose tid matches is changed, and a null or empty classId skips the
        // star update.
        int index = -1;
        ClassSyllabusDatasBean datasBean = null;
        boolean isUpdate = false;
        // 更新星星
        if (!TextUtils.isEmpty(classId)) {
            for (int i = 0; i < data.size(); i++) {
                ClassSyllabusDatasBean bean = data.get(i);
                if (bean.getTid().equals(classId)) {
                    index = i;
                    datasBean = bean;
                    break;
                }
            }
            if (index != -1 && datasBean != null) {
                // Writes starSign 0 onto the matching item in place.
                datasBean.setStarSign(0);
                data.set(index, datasBean);
                isUpdate = true;
            }
        }


        index = -1;
        datasBean = null;
        // 更新锁
        if (!TextUtils.isEmpty(nextClassId)) {
            for (int i = 0; i < data.size(); i++) {
                ClassSyllabusDatasBean bean = data.get(i);
                if (bean.getTid().equals(nextClassId)) {
                    index = i;
                    datasBean = bean;
                    break;
                }
            }
            if (index != -1 && datasBean != null) {
                // Writes lockSign 0 onto the item whose tid equals nextClassId.
                datasBean.setLockSign(0);
                data.set(index, datasBean);
                isUpdate = true;
            }
        }
        // The view is notified only when at least one item changed.
        if (isUpdate) {
            mRootView.notifyDataChange(data);
        }
    }

    @Override
    public void initMonoId() {
        if (mModel == null) {
            return;
        }
        // A value of -1 from the model means no id is stored locally, which leads to a request
        // keyed by the device id.
        int result = mModel.getLocalMonoId();
        if (result != -1) {
            monoId = result;
            if (mRootView != null) {
                mRootView.hideLoading();
                mRootView.doNext();
            }
        } else {
            // The loading state is shown only on the remote path, and the callback hides it in
            // both outcomes.
            mRootView.showLoading();
            Disposable disposable = mModel.getMonoId(Utils.INSTANCE.getDeviceId(mContext), new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    monoId = result;
                    if (mRootView != null) {
                        mRootView.hideLoading();
                        mRootView.doNext();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    super.onFailed(errorCode);
                    if (mRootView != null) {
                        mRootView.hideLoading();
                    }
                }
            });
            // The disposable is registered only when the model returns one.
            if (disposable != null) {
                addDisposable(disposable);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Context reference held since construction.
        mContext = null;
    }
}
