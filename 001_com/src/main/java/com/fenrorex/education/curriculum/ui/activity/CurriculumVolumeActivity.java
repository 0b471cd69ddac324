/*
 * Lists the available volumes as a three-column grid with paged loading and lets the user switch
 * to one of them. The activity is started for a result by launch. setupActivityComponent creates
 * the presenter, sizes the grid tiles from the screen width and wires the adapter's click,
 * load-more and empty-view handlers. The presenter is asked for the first page from initData or
 * the empty-view retry, and for further pages from onLoadMoreRequested. It pushes results back
 * through refreshData, the load* state methods and setVolumeName, whose stored name and id each
 * tile uses for its label and highlight.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.common.ui.BaseMvpActivity;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassDatasBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumVolumeContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumVolumeModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumVolumePresenter;
import com.fenrorex.education.curriculum.ui.widget.TranslateItemDecoration;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.education.curriculum.util.CurriculumUtils;

import java.util.List;

public class CurriculumVolumeActivity extends BaseMvpActivity<CurriculumVolumeContract.Presenter>
        implements CurriculumVolumeContract.View, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private BaseQuickAdapter<ClassDatasBean, BaseViewHolder> mAdapter;
    /**
     * Both fields default to empty strings and are replaced by setVolumeName. convert checks both
     * with TextUtils.isEmpty before use.
     */
    private String volumeName="";
    private String volumeId="";

    /**
     * The context is cast to Activity, so it must be one. The result returns to its
     * onActivityResult under requestCode.
     */
    public static void launch(Context context,int requestCode) {
        Intent intent = new Intent(context, CurriculumVolumeActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void setupActivityComponent() {
        mPresenter = new CurriculumVolumePresenter(new CurriculumVolumeModel(), this);
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        // A tile's width is a third of the screen width minus a dp margin, and its height follows
        // a fixed ratio per channel. For 900 px left after the margin, the width is 300. T3 gives
        // a height of 300*120/114 = 315 by integer division, and other channels give 300*116/86 =
        // 404.
        int tempWidth = 0;
        int tempHeight = 0;
        if(CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())){
            tempWidth = (UIUtils.INSTANCE.getScreenWidth(mContext) - UIUtils.INSTANCE.dp2px(mContext, 94)) / 3;
            tempHeight = tempWidth * 120 / 114;
        }else{
            tempWidth = (UIUtils.INSTANCE.getScreenWidth(mContext) - UIUtils.INSTANCE.dp2px(mContext, 110)) / 3;
            tempHeight = tempWidth * 116 / 86;
            // Only non-T3 channels add the item decoration, and they also use the larger 110 dp
            // margin.
            mRecyclerView.addItemDecoration(new TranslateItemDecoration(UIUtils.INSTANCE.dp2px(mContext,10)));
        }
        // The sizes are copied into locals that are never reassigned, because the anonymous
        // adapter below can only capture effectively final variables, and tempWidth and tempHeight
        // are assigned more than once.
        int imageWidth = tempWidth;
        int imageHeight = tempHeight;
        mAdapter = new BaseQuickAdapter<ClassDatasBean, BaseViewHolder>(R.layout.item_volume){
            @Override
            protected void convert(BaseViewHolder holder, ClassDatasBean info) {
                ImageView mIvClass = holder.getView(R.id.volume_iv_class);
                ViewGroup.LayoutParams layoutParams = mIvClass.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHeight;
                int localRes = R.mipmap.curriculum_ic_volume_en;
                // Both branches show the same local drawable. Locked items (lockSign 1) load it
                // through ImageUtils, and the rest set it directly.
                if(info.getLockSign() == 1){
                    ImageUtils.INSTANCE.loadImage(mContext,localRes,mIvClass);
                }else{
                    mIvClass.setImageResource(localRes);
                }
                if(CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())){
                    holder.setBackgroundRes(R.id.volume_layout, R.drawable.curriculum_ic_white_shadow_bg);
                }else{
                    // Outside T3, the tile whose tid matches the stored volumeId gets the selected
                    // background and every other tile the normal one. With an empty volumeId no
                    // tile is highlighted.
                    holder.setBackgroundRes(R.id.volume_layout, !TextUtils.isEmpty(volumeId)&&volumeId.equals(info.getTid()) ? R.drawable.curriculum_shape_volume_p:
                            R.drawable.curriculum_shape_volume_n);
                }
                // The label is the stored volume name and the item name on two lines, or only the
                // item name when no volume name has been set.
                holder.setText(R.id.volume_tv_num,(TextUtils.isEmpty(volumeName) ? "":volumeName+"\n")+info.getName());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        setEmptyView();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
    }

    private void setEmptyView(){
        View view = LayoutInflater.from(this).inflate(R.layout.view_list_empty_layout, null,false);
        // The empty view's retry requests the first page again (false), the same request initData
        // makes, after the same network check.
        view.findViewById(R.id.tv_retry).setOnClickListener(v -> {
            if(!NetworkUtils.hasNetwork(this)){
                showMessage(getString(R.string.network_not_to_force));
                return;
            }
            mPresenter.getVolumeData(false);
        });
        mAdapter.setEmptyView(view);
    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_curriculum_volume;
    }

    @Override
    public int initTitleRes() {
        return R.string.choice_title;
    }

    @Override
    public void initData(Bundle bundle) {
        if(!NetworkUtils.hasNetwork(this)){
            showMessage(getString(R.string.network_not_to_force));
            return;
        }
        mPresenter.getVolumeData(false);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ClassDatasBean bean = mAdapter.getItem(position);
        // This check comes before the lock check. Tapping the volume already saved by CourseHelper
        // closes the screen without a request, even if that item is locked.
        if(bean.getTid().equals(CourseHelper.getClassVolume(this))){
            killMyself();
            return;
        }
        // Locked items ignore taps. Only unlocked items that are not the current volume reach
        // switchVolume.
        if(bean.getLockSign() == 1) return;
        if(!NetworkUtils.hasNetwork(this)){
            showMessage(getString(R.string.network_not_to_force));
            return;
        }
        mPresenter.switchVolume(bean);
    }

    @Override
    public void onLoadMoreRequested() {
        if(!NetworkUtils.hasNetwork(this)){
            // Offline, the load-more state is marked failed before the message is shown, so the
            // adapter does not wait for a page that was never requested.
            loadFailed();
            showMessage(getString(R.string.network_not_to_force));
            return;
        }
        mPresenter.getVolumeData(true);
    }

    @Override
    public void refreshData(List<ClassDatasBean> data) {
        // Replaces the whole adapter list. Further pages are requested with true in
        // onLoadMoreRequested.
        mAdapter.setNewData(data);
    }

    @Override
    public void setVolumeName(String name,String volumeId) {
        this.volumeName = name;
        this.volumeId = volumeId;
    }

    @Override
    public void loadMore() {
        // Only redraws the list; no data is passed in here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadEnd() {
        mAdapter.loadMoreEnd();
    }

    @Override
    public void loadFailed() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void setOk() {
        showMessage(getString(R.string.volume_change));
    }
}
