/*
 * Runs a two-picture quiz. It plays audio for an element's text, shows the element's picture and
 * backup picture in random slots, and plays a yes or no sound when one is picked. initData hands
 * the class info to the presenter, which answers through showData and completeSelect;
 * completeSelect forwards results to the host activity through OnFragmentInteractionListener.
 * mRightItem records which slot holds the right picture. Each element's audio plays, then replays
 * once after a one-second delay; mAudioIndex tracks this, and a pick or onDestroy cancels the
 * pending replay.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumSelectContract;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumSelectPresenter;
import com.fenrorex.education.curriculum.ui.widget.TailIconTextView;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class CurriculumSelectFragment extends BaseMvpFragment<CurriculumSelectContract.Presenter> implements
        CurriculumSelectContract.View, PlayUtils.OnPlayListener {
    private static final String ARG_CLASS_INFO = "param1";
    /**
     * Slot ids compared with mRightItem, which Random.nextInt(2) sets to 0 or 1.
     */
    private static final int IDENTIFY_A = 0;
    private static final int IDENTIFY_B = 1;
    /**
     * Stays 0 until showSentence sets it to 24dp in pixels. showData uses it as the play icon's
     * width and height.
     */
    private int playWidth = 0;

    private ClassInfoBean mClassInfo;
    private OnFragmentInteractionListener mListener;

    private PlayUtils playUtils;

    private TailIconTextView mTvText;
    private ImageView mIvPicFirst;
    private ImageView mIvYesFirst;
    private ImageView mIvNoFirst;
    private ImageView mIvPicSecond;
    private ImageView mIvYesSecond;
    private ImageView mIvNoSecond;

    /**
     * The slot, IDENTIFY_A or IDENTIFY_B, that holds the element's own picture.
     */
    private int mRightItem;

    private String audioPath;
    /**
     * 0 means the replay is not yet scheduled and 1 means it has been; showData resets it to 0 for
     * each element.
     */
    private int mAudioIndex;
    private Disposable disposable;

    public CurriculumSelectFragment() {
        // Required empty public constructor
    }

    public static CurriculumSelectFragment newInstance(ClassInfoBean classInfo) {
        // The class info goes into the arguments so onCreate can read it back when the fragment is
        // recreated.
        CurriculumSelectFragment fragment = new CurriculumSelectFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClassInfo = getArguments().getParcelable(ARG_CLASS_INFO);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setupFragmentComponent() {
        mPresenter = new CurriculumSelectPresenter(this);

        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curriculum_select, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvText = view.findViewById(R.id.select_tv_text);
        mIvPicFirst = view.findViewById(R.id.select_iv_pic_a);
        mIvYesFirst = view.findViewById(R.id.select_iv_yes_a);
        mIvNoFirst = view.findViewById(R.id.select_iv_no_a);
        mIvPicSecond = view.findViewById(R.id.select_iv_pic_b);
        mIvYesSecond = view.findViewById(R.id.select_iv_yes_b);
        mIvNoSecond = view.findViewById(R.id.select_iv_no_b);

        mTvText.setOnClickListener(v -> playAudio());
        view.findViewById(R.id.select_rl_a).setOnClickListener(v -> {
            // A tap for which dblClick(2100L) returns true is ignored, so a second pick cannot
            // start during the 2000 ms result fade.
            if (TimeUtils.INSTANCE.dblClick(2100L)) {
                return;
            }
            // clickItem runs first, which plays the sound and informs the presenter; then the tick
            // or cross in the tapped slot fades.
            choiceResult(clickItem(IDENTIFY_A) ? mIvYesFirst : mIvNoFirst);
        });
        view.findViewById(R.id.select_rl_b).setOnClickListener(v -> {
            if (TimeUtils.INSTANCE.dblClick(2100L)) {
                return;
            }
            choiceResult(clickItem(IDENTIFY_B) ? mIvYesSecond : mIvNoSecond);
        });

        // sid type 3 is a sentence
        showSentence(CourseHelper.TYPE_SID_SENTENCE == mClassInfo.getSidtype());
    }

    private void choiceResult(ImageView imageView) {
        setAudioAnim(false);
        // Alpha goes 0 to 1 to 0 over two seconds, so the mark appears and then disappears.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", .0f, 1f, .0f);
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void showSentence(boolean isSentence) {
        // Sentences use 20sp text, and other element types use 24sp.
        mTvText.setTextSize(isSentence ? 20 : 24);

        playWidth = UIUtils.INSTANCE.dp2px(mContext, 24);
    }

    private boolean clickItem(int item) {
        // Cancels any pending replay so it cannot play over the yes or no sound.
        cancelDelay();

        boolean result = mRightItem == item;
        setAudioAnim(false);
        playUtils.playAssetsAudio(getContext(), result ? "curriculum_yes.wav" : "curriculum_no.wav");
        // The presenter is told whether the pick was correct.
        mPresenter.chooseItem(result);
        return result;
    }

    @Override
    public void initData(Bundle bundle) {
        mPresenter.setProcessData(mClassInfo);
    }

    @Override
    public void onPrepared() {
        // The play icon animates only while audio is actually playing.
        setAudioAnim(true);
    }

    @Override
    public void onCompletion() {
        setAudioAnim(false);
        nextAudio();
    }

    @Override
    public void onError(String error) {
        // An error is handled like a completion, so a failed first play still gets its one delayed
        // replay.
        setAudioAnim(false);
        nextAudio();
    }

    /**
     * 设置音频播放效果
     */
    public void setAudioAnim(boolean playing) {
        if (playing) {
            mTvText.startImageAnim();
        } else {
            mTvText.stopImageAnim();
        }
    }

    private void nextAudio() {
        // Only the first end of playback schedules a replay. For example, the first completion
        // sets the index to 1 and plays again a second later, and the second completion then finds
        // 1 and stops.
        if (0 == mAudioIndex) {
            mAudioIndex = 1;
            // delay emits on RxJava's computation scheduler, so the result is moved back to the
            // main thread before playAudio runs.
            disposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> playAudio());
        }
    }

    private void cancelDelay() {
        // The disposable is null until the first replay is scheduled.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void showData(ElementInfoBean bean) {
        // Reset so the new element's audio gets its own replay.
        mAudioIndex = 0;
        mTvText.setText(bean.getElement(), ContextCompat.getDrawable(getContext(), R.drawable.curriculum_anim_play_big), playWidth, playWidth);
        // For example, if nextInt returns 1, slot A shows the backup picture and slot B shows the
        // element's picture, so a tap on B is correct.
        mRightItem = new Random().nextInt(2);
        ImageUtils.INSTANCE.loadImage(getContext(), IDENTIFY_A == mRightItem ? bean.getPicture() : bean.getBackupPicture(), mIvPicFirst, R.drawable.curriculum_shape_default_gray_bg);
        ImageUtils.INSTANCE.loadImage(getContext(), IDENTIFY_A == mRightItem ? bean.getBackupPicture() : bean.getPicture(), mIvPicSecond, R.drawable.curriculum_shape_default_gray_bg);

        audioPath = bean.getAudio();
        playAudio();
    }

    @Override
    public void completeSelect(List<ClassPassBean> resultList) {
        // The listener is null once the fragment is detached, and then the results are dropped.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    private void playAudio() {
        playUtils.startPlay(audioPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending replay and releases the player, so no audio plays after the fragment
        // is destroyed.
        cancelDelay();
        if (null != playUtils) {
            playUtils.onDestroy();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Receives the pass results once the presenter reports that selection is complete.
         */
        void onNext(List<ClassPassBean> resultList);
    }
}
