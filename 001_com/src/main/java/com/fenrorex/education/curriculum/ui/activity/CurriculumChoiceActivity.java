/*
 * Lists the available class types and lets the user switch to another one. The presenter loads the
 * list into the adapter through refreshData and handles a pick through choiceItem, then calls back
 * notifyDataChange after a change or launchCurriculumExam. initData and onItemClick both need
 * mPresenter and mAdapter, which setupActivityComponent creates, so setup has to run first. Both
 * initData and a click stop early when there is no network. After a change, the rows are redrawn
 * so the highlight moves, and a local broadcast asks listeners to refresh courses.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.ui.BaseMvpActivity;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassTypeListBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumChoiceContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumChoiceModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumChoicePresenter;
import com.fenrorex.education.curriculum.ui.widget.TranslateItemDecoration;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.education.curriculum.util.CurriculumUtils;
import com.fenrorex.universal.app.FenrorexApplication;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class CurriculumChoiceActivity extends BaseMvpActivity<CurriculumChoiceContract.Presenter>
        implements CurriculumChoiceContract.View, BaseQuickAdapter.OnItemClickListener {

    /**
     * Records whether a class type was already stored when loading started. notifyDataChange shows
     * the "changed" message only when this is true, so a first-ever pick gets no toast.
     */
    private boolean hasInit = false;

    /**
     * Launch.
     *
     * @param context the context
     * @param flag    the flag
     */
    public static void launch(Context context, int flag) {
        // The flag becomes the request code. The context must be an Activity, or the cast throws
        // ClassCastException.
        Intent intent = new Intent(context, CurriculumChoiceActivity.class);
        ((Activity) context).startActivityForResult(intent, flag);
    }

    private BaseQuickAdapter<ClassTypeListBean, BaseViewHolder> mAdapter;

    @Override
    public void setupActivityComponent() {
        mPresenter = new CurriculumChoicePresenter(new CurriculumChoiceModel(), this);

        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item spacing is 5dp on the T3 channel and 15dp on every other channel.
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
            mRecyclerView.addItemDecoration(new TranslateItemDecoration(UIUtils.INSTANCE.dp2px(this, 5.0F)));
        } else {
            mRecyclerView.addItemDecoration(new TranslateItemDecoration(UIUtils.INSTANCE.dp2px(this, 15.0F)));
        }
        mRecyclerView.setAdapter(mAdapter = new BaseQuickAdapter<ClassTypeListBean, BaseViewHolder>(R.layout.item_curriculum_choice_layout) {
            @Override
            protected void convert(BaseViewHolder helper, ClassTypeListBean item) {
                // On T3 every row gets the same shadow background and the current type is not
                // marked. Elsewhere, the row whose type equals the stored type gets the selected
                // shape and all others get the normal shape.
                if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
                    helper.setBackgroundRes(R.id.rl_layout, R.drawable.curriculum_ic_white_shadow_bg);
                } else {
                    helper.setBackgroundRes(R.id.rl_layout, item.getClassType() == CourseHelper.getClassType(mContext) ?
                            R.drawable.curriculum_shape_volume_p : R.drawable.curriculum_shape_lesson_n);
                }

                // The name and the language name are joined with no separator.
                helper.setText(R.id.choice_iv_name, item.getName() + item.getClassLanguageName())
                        .setText(R.id.choice_iv_description, item.getDescribe());

                ImageUtils.INSTANCE.loadImage(mContext, item.getUrl(), helper.getView(R.id.choice_iv_bg));
            }
        });
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_curriculum_choice;
    }

    @Override
    public int initTitleRes() {
        return R.string.choice_title;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // With no network the presenter is never asked for data, so the list stays empty and
        // hasInit stays false.
        if (!NetworkUtils.hasNetwork(this)) {
            showMessage(getString(R.string.network_not_to_force));
            return;
        }
        mPresenter.initData();
        // Read from the application context after the presenter call, so it reflects the stored
        // type at that moment.
        hasInit = CourseHelper.isSetClassType(FenrorexApplication.getFenrorexContext());
    }

    @Override
    public void launchCurriculumExam() {
        startActivity(new Intent(this, CurriculumExamActivity.class));
    }

    @Override
    public void refreshData(List<ClassTypeListBean> data) {
        mAdapter.setNewData(data);
    }

    @Override
    public void notifyDataChange() {
        if (hasInit) {
            showMessage(R.string.choice_change);
        }
        // A full redraw is needed because the highlight depends on the stored type, not on the row
        // data, so an unchanged list must still be rebound.
        mAdapter.notifyDataSetChanged();
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // the refresh.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EducationConstant.ACTION_REFRESH_COURSE));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassTypeListBean item = mAdapter.getItem(position);
        // Picking the type that is already current needs no request, so the screen just closes.
        // This check comes before the network check, so it also works offline.
        if (item.getClassType() == CourseHelper.getClassType(this)) {
            killMyself();
            return;
        }

        if (!NetworkUtils.hasNetwork(this)) {
            showMessage(getString(R.string.network_not_to_force));
            return;
        }

        // The presenter decides what happens next; it reports back through notifyDataChange or
        // launchCurriculumExam.
        mPresenter.choiceItem(item);
    }
}
