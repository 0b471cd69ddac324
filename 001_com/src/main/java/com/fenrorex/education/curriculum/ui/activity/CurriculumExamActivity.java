/*
 * Runs a word-picture quiz. initData asks the presenter for exam words, which come back through
 * showWords into the list. playWord shows a word's text and plays its audio. PictureAdapter
 * reports each pick to chooseItem, which lets the presenter judge it, stops any playing audio,
 * plays a yes or no sound and returns the verdict to the adapter. Player callbacks start and stop
 * the frame animation on the play icon. The player is created before the network check, so it
 * exists even when loading is skipped offline.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrorex.education.common.ui.BaseMvpActivity;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassWordsBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumExamContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumExamModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumExamPresenter;
import com.fenrorex.education.curriculum.ui.adapter.PictureAdapter;
import com.fenrorex.education.curriculum.ui.widget.TranslateItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CurriculumExamActivity extends BaseMvpActivity<CurriculumExamContract.Presenter>
        implements CurriculumExamContract.View, PictureAdapter.OnChooseItemListener, PlayUtils.OnPlayListener {

    private TextView mTvName;
    private ImageView mIvPlay;
    private RecyclerView mRecyclerView;
    private BaseQuickAdapter<ClassWordsBean, BaseViewHolder> mAdapter;
    private PlayUtils playUtils;
    /**
     * The adapter is built with this list, and showWords changes it in place.
     */
    private List<ClassWordsBean> mData = new ArrayList<>();

    /**
     * Launch.
     *
     * @param context the context
     * @param flag    the flag
     */
    public static void launch(Context context, int flag) {
        // The flag becomes the request code. The context must be an Activity, or the cast throws
        // ClassCastException.
        Intent intent = new Intent(context, CurriculumExamActivity.class);
        ((Activity) context).startActivityForResult(intent, flag);
    }

    @Override
    public void setupActivityComponent() {
        mPresenter = new CurriculumExamPresenter(new CurriculumExamModel(), this);

        mTvName = findViewById(R.id.exam_tv_name);
        mIvPlay = findViewById(R.id.exam_iv_play);
        mRecyclerView = findViewById(R.id.recyclerView);
        // The spacing is given as 8, not converted with dp2px.
        mRecyclerView.addItemDecoration(new TranslateItemDecoration(8));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter = new PictureAdapter(this, this, mData));
    }

    @Override
    public int initContextView(Bundle bundle) {
        return R.layout.activity_curriculum_exam;
    }

    @Override
    public int initTitleRes() {
        return R.string.exam_title;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);

        // checkNetWorks shows the no-network message itself, so this just returns.
        if (!checkNetWorks()) return;
        mPresenter.getClassExam();
    }

    @Override
    public void showWords(List<ClassWordsBean> examWords) {
        // Clearing first makes each call replace the words instead of appending to them.
        mData.clear();
        mData.addAll(examWords);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void playWord(ClassWordsBean wordsBean) {
        mTvName.setText(wordsBean.getWord());
        playUtils.startPlay(wordsBean.getWordAudio());
    }

    @Override
    public boolean checkNetWorks() {
        boolean connectedByState = NetworkUtils.hasNetwork(this);
        if (!connectedByState) {
            showMessage(getString(R.string.network_not_to_force));
        }
        return connectedByState;
    }

    @Override
    public boolean chooseItem(ClassWordsBean bean) {
        // The presenter judges the pick first. Any word audio still playing is then stopped, so
        // the feedback sound does not overlap it.
        boolean result = mPresenter.clickItem(bean);
        if (playUtils != null && playUtils.isPlaying()) {
            playUtils.stopPlay();
        }
        playUtils.playAssetsAudio(this, result ?
                "curriculum_yes.wav" : "curriculum_no.wav");
        // The verdict goes back to PictureAdapter.
        return result;
    }

    @Override
    public void onPrepared() {
        setAudioAnim(true);
    }

    @Override
    public void onCompletion() {
        setAudioAnim(false);
    }

    @Override
    public void onError(String s) {
        setAudioAnim(false);
    }

    private void setAudioAnim(boolean show) {
        // The play icon's background must be an AnimationDrawable, or the cast throws; a missing
        // background makes this a no-op.
        AnimationDrawable anim = (AnimationDrawable) mIvPlay.getBackground();
        if (anim == null) return;
        if (show) {
            anim.start();
        } else if (anim.isRunning()) {
            anim.stop();
            anim.selectDrawable(2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        if (playUtils != null) {
            playUtils.onDestroy();
        }
    }
}
