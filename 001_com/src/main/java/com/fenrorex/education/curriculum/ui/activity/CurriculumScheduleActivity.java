/*
 * Shows a paged list of syllabus lessons and sends a tapped lesson, with its study type, to the
 * study screen. setupActivityComponent builds the presenter, the list, the adapter and a
 * local-broadcast receiver. doNext then asks the presenter for the current data, or opens the
 * choice screen when no course is set. The presenter answers through notifyDataChange,
 * movePreAndNotifyDataChange, openStudy and the load-state callbacks, and most taps check the
 * network before calling it. The adapter and the activity share one list instance, so refreshes
 * refill it in place. The receiver registered in setup is unregistered in onDestroy.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.ui.BaseMvpActivity;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSyllabusDatasBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumScheduleContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumScheduleModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumSchedulePresenter;
import com.fenrorex.education.curriculum.ui.adapter.CurriculumScheduleAdapter;
import com.fenrorex.education.curriculum.ui.widget.LinearItemDecoration;
import com.fenrorex.education.curriculum.util.CourseHelper;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/education1/curriculum")
public class CurriculumScheduleActivity extends BaseMvpActivity<CurriculumSchedulePresenter> implements CurriculumScheduleContract.View {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private CurriculumScheduleAdapter mAdapter;
    /**
     * The adapter is built on this same instance, so data must be changed with clear and addAll;
     * assigning a new list to the field would leave the adapter showing the old one.
     */
    private List<ClassSyllabusDatasBean> list = new ArrayList<>();

    /**
     * Request codes for the volume and choice screens; onActivityResult acts only on
     * REQUEST_CHOICE.
     */
    private static final int REQUEST_VOLUME = 0x01;
    private static final int REQUEST_CHOICE = 0x02;

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_curriculum_schedule;
    }

    @Override
    public void setupActivityComponent() {
        mPresenter = new CurriculumSchedulePresenter(this, new CurriculumScheduleModel(), this);

        mRecyclerView = findViewById(R.id.schedule_recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(this, 15, R.color.common_color_translate));

        mAdapter = new CurriculumScheduleAdapter(this, R.layout.item_schedule, list);
        mAdapter.setListener(onItemChooseListener);
        mRecyclerView.setAdapter(mAdapter);

        // The empty view's retry text reloads through presenter.initMonoId, which is the way out
        // of an empty list.
        mAdapter.setEmptyView(getEmptyView(getString(R.string.schedule_class_retry)));
        mAdapter.setEnableLoadMore(true);
        // Passing the RecyclerView lets the adapter fire loadMoreListener when the list is
        // scrolled to its end.
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        mAdapter.setOnItemChildClickListener(itemChildClickListener);

        // Reload when the selected course changes
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EducationConstant.ACTION_REFRESH_COURSE);
        // Registered here and unregistered in onDestroy; while registered, a course-refresh
        // broadcast reloads the list.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        TextView mTvTitle = findViewById(R.id.tv_title_content);
        // The title view is only resized when the layout provides it.
        if (null != mTvTitle) {
            mTvTitle.setTextSize(15f);
        }
    }

    /**
     * 课本切换
     */
    private View getHeadView() {
        // The header has two rows: ll_volume opens the volume screen and ll_lesson opens the
        // choice screen, each for a result. Unlike the list taps, these rows do not check the
        // network first.
        View view = LayoutInflater.from(this).inflate(R.layout.view_class_switch_layout, null);
        view.findViewById(R.id.ll_volume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurriculumVolumeActivity.launch(mContext, REQUEST_VOLUME);
            }
        });

        view.findViewById(R.id.ll_lesson).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurriculumChoiceActivity.launch(mContext, REQUEST_CHOICE);
            }
        });
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title starts empty and is filled when the presenter calls setTitle.
        setTitleStr("");
    }

    @Override
    public void doNext() {
        // Without a saved course type there is nothing to load, so the choice screen opens
        // instead. onActivityResult closes this activity if the user comes back still without a
        // course.
        if (checkCourseInfo()) {
            mPresenter.loadCurrentData();
        } else {
            //进入选择 课本/单元 页
            CurriculumChoiceActivity.launch(this, REQUEST_CHOICE);
        }
    }

    /**
     * 是否设置课本/冊 信息
     */
    private boolean checkCourseInfo() {
        return CourseHelper.isSetClassType(mContext);
    }

    private View getEmptyView(String tip) {
        View inflate = getLayoutInflater().inflate(R.layout.view_list_empty_layout, null);
        TextView textView = inflate.findViewById(R.id.tv_retry);
        textView.setTextColor(ContextCompat.getColor(this, R.color.cur_blue));
        textView.setText(tip);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the retry only shows a toast and leaves the empty view in place.
                if (!NetworkUtils.hasNetwork(CurriculumScheduleActivity.this)) {
                    UIUtils.INSTANCE.showToast(CurriculumScheduleActivity.this, R.string.network_not_to_force);
                    return;
                }
                if (null != mPresenter) {
                    mPresenter.initMonoId();
                }
            }
        });
        return inflate;
    }

    /**
     * With no network this marks the load as failed, so the adapter offers a retry, and shows a
     * toast without asking the presenter for the next page.
     */
    private final BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = () -> {
        if (!NetworkUtils.hasNetwork(CurriculumScheduleActivity.this)) {
            loadFailed();
            UIUtils.INSTANCE.showToast(CurriculumScheduleActivity.this, R.string.network_not_to_force);
            return;
        }
        mPresenter.loadNext();
    };

    /**
     * Not final because onDestroy sets it to null.
     */
    private BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (!NetworkUtils.hasNetwork(CurriculumScheduleActivity.this)) {
                UIUtils.INSTANCE.showToast(CurriculumScheduleActivity.this, R.string.network_not_to_force);
                return;
            }
            ClassSyllabusDatasBean bean = mAdapter.getItem(position);
            // Any non-zero lock sign counts as locked, and this check runs before any child view
            // is handled.
            if (0 != bean.getLockSign()) {
                //课程锁定
                showMessage(R.string.schedule_class_lock);
                return;
            }
            // Only the rl_lesson child opens a lesson; other child clicks that pass the checks do
            // nothing.
            if (view.getId() == R.id.rl_lesson) {
                //跳转练习
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_LESSON);
            }
        }
    };

    private CurriculumScheduleContract.OnItemChooseListener onItemChooseListener = new CurriculumScheduleContract.OnItemChooseListener() {
        @Override
        public void itemClick(String text, int position) {
            if (!NetworkUtils.hasNetwork(CurriculumScheduleActivity.this)) {
                UIUtils.INSTANCE.showToast(CurriculumScheduleActivity.this, R.string.network_not_to_force);
                return;
            }
            ClassSyllabusDatasBean bean = mAdapter.getItem(position);
            // A position with no item is ignored.
            if (bean == null) {
                return;
            }
            // The tapped label is matched against the localized strings to pick a study type. For
            // example, text equal to the schedule_word string opens TYPE_SID_WORD, and text that
            // matches none of the five strings does nothing.
            if (UIUtils.INSTANCE.getString(R.string.schedule_voice).equals(text)) {
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_PRONUNCIATION);
            } else if (UIUtils.INSTANCE.getString(R.string.schedule_word).equals(text)) {
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_WORD);
            } else if (UIUtils.INSTANCE.getString(R.string.schedule_sentence).equals(text)) {
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_SENTENCE);
            } else if (UIUtils.INSTANCE.getString(R.string.schedule_dialogue).equals(text)) {
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_DIALOGUE);
            } else if (UIUtils.INSTANCE.getString(R.string.schedule_read).equals(text)) {
                mPresenter.openStudy(bean, CourseHelper.TYPE_SID_READ);
            }
        }
    };

    @Override
    public void notifyDataChange(List<ClassSyllabusDatasBean> data) {
        list.clear();
        list.addAll(data);
        // The header is added only once the list has data and no header exists yet. The count
        // check stops a second header on every refresh, and empty data leaves the empty view
        // showing.
        if (!list.isEmpty() && 0 == mAdapter.getHeaderLayoutCount()) {
            mAdapter.addHeaderView(getHeadView());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void movePreAndNotifyDataChange(List<ClassSyllabusDatasBean> data) {
        // This is how many more items the new data holds than the current list. For example, 25
        // items replacing 10 gives 15, so position 14 is scrolled to the top with no offset. If
        // the new data is not larger, nothing scrolls.
        int startPosition = data.size() - list.size();
        notifyDataChange(data);
        if (startPosition > 0) {
            linearLayoutManager.scrollToPositionWithOffset(startPosition - 1, 0);
        }
    }

    @Override
    public void openStudy(ClassInfoBean response, int sidType) {
        // A null response shows a request error. A call for which dblClick(2000L) returns true is
        // dropped, so rapid taps do not open the study screen twice.
        if (response == null) {
            showMessage(R.string.error_request_9000);
        } else if (TimeUtils.INSTANCE.dblClick(2000L)) {
            return;
        } else {
            // The class info travels as a JSON string, along with DATA_FROM_CLASS as the source
            // and the chosen study type.
            ARouter.getInstance().build("/education1/process")
                    .withString(EducationConstant.PARAMS_CURRICULUM_PROCESS1, JSON.toJSONString(response))
                    .withInt(EducationConstant.PARAMS_CURRICULUM_PROCESS2, CourseHelper.DATA_FROM_CLASS)
                    .withInt(EducationConstant.PARAMS_CURRICULUM_PROCESS3, sidType)
                    .navigation();
        }

    }

    @Override
    public void setTitle(String title) {
        setTitleStr(title);
    }

    @Override
    public void loadComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadFailed() {
        // Also called by loadMoreListener when there is no network, so the adapter shows its
        // failed state and lets the user retry.
        mAdapter.loadMoreFail();
    }

    @Override
    public void loadEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without a network or a saved course, the broadcast is ignored and the list keeps its
            // current data.
            if (EducationConstant.ACTION_REFRESH_COURSE.equals(action)) {
                if (!NetworkUtils.hasNetwork(mContext)) {
                    return;
                }
                if (!checkCourseInfo()) {
                    return;
                }
                mPresenter.loadCurrentData();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: after the choice screen returns, the activity closes if a
        // course is still not set, and results from the volume screen are ignored.
        switch (requestCode) {
            case REQUEST_VOLUME:
                break;
            case REQUEST_CHOICE:
                if (!checkCourseInfo()) {
                    killMyself();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        itemChildClickListener = null;
        // The receiver is unregistered before the field is cleared, because the same instance must
        // be passed to unregisterReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
    }
}
