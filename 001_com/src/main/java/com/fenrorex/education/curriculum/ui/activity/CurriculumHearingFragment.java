/*
 * Runs one listening step: showData puts the step's picture in a random slot, A or B, with the
 * backup picture in the other, and plays the step's audio. When the first play ends or fails, the
 * audio replays once after one second, and a tap on either slot cancels that pending replay. A tap
 * compares the slot with mRightItem, plays a yes or no sound, fades the matching icon over that
 * slot and passes the result to the presenter. The presenter's completeSelect call forwards the
 * list to the host activity.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumHearingContract;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumHearingPresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CurriculumHearingFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 */
public class CurriculumHearingFragment extends BaseMvpFragment<CurriculumHearingContract.Presenter>
        implements CurriculumHearingContract.View, PlayUtils.OnPlayListener {

    private static final String ARG_CLASS_INFO = "param1";
    /**
     * These two values name slot A and slot B for mRightItem; in mAudioIndex they mark whether the
     * automatic replay is still pending.
     */
    private static final int IDENTIFY_A = 0;
    private static final int IDENTIFY_B = 1;

    private ClassInfoBean mClassInfo;

    private OnFragmentInteractionListener mListener;

    private PlayUtils playUtils;

    private ImageView mIvPlay;
    private ImageView mIvPicFirst;
    private ImageView mIvYesFirst;
    private ImageView mIvNoFirst;
    private ImageView mIvPicSecond;
    private ImageView mIvYesSecond;
    private ImageView mIvNoSecond;

    /**
     * IDENTIFY_A from showData until the first play ends, then IDENTIFY_B, which limits the
     * automatic replay to one.
     */
    private int mAudioIndex;
    private String audioPath;
    private int mRightItem;

    /**
     * Handle of the one-second delayed replay, disposed by cancelDelay.
     */
    private Disposable disposable;

    public CurriculumHearingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classInfo The class info of this step.
     * @return A new instance of fragment CurriculumHearingFragment.
     */
    public static CurriculumHearingFragment newInstance(ClassInfoBean classInfo) {
        CurriculumHearingFragment fragment = new CurriculumHearingFragment();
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
        // The host must implement the listener, or attaching fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setupFragmentComponent() {
        mPresenter = new CurriculumHearingPresenter(this);
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum_hearing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvPlay = view.findViewById(R.id.hearing_iv_play);
        mIvPicFirst = view.findViewById(R.id.hearing_iv_pic_a);
        mIvYesFirst = view.findViewById(R.id.hearing_iv_yes_a);
        mIvNoFirst = view.findViewById(R.id.hearing_iv_no_a);
        mIvPicSecond = view.findViewById(R.id.hearing_iv_pic_b);
        mIvYesSecond = view.findViewById(R.id.hearing_iv_yes_b);
        mIvNoSecond = view.findViewById(R.id.hearing_iv_no_b);
        mIvPlay.setOnClickListener(v -> playAudio());
        view.findViewById(R.id.hearing_rl_a).setOnClickListener(v -> {
            // A true result from TimeUtils.dblClick(2100L) ignores the tap; 2100 ms is just over
            // the 2000 ms icon fade.
            if (TimeUtils.INSTANCE.dblClick(2100L)) {
                return;
            }
            // clickItem runs first, and its pass flag picks the yes or no icon of the tapped slot.
            choiceResult(clickItem(IDENTIFY_A) ? mIvYesFirst : mIvNoFirst);
        });
        view.findViewById(R.id.hearing_rl_b).setOnClickListener(v -> {
            if (TimeUtils.INSTANCE.dblClick(2100L)) {
                return;
            }
            choiceResult(clickItem(IDENTIFY_B) ? mIvYesSecond : mIvNoSecond);
        });
    }

    private void choiceResult(ImageView imageView){
        setAudioAnim(false);
        // Fades the given icon from 0 to 1 and back to 0 over 2000 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1, 0);
        alpha.setDuration(2000);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.start();
    }

    private boolean clickItem(int index) {
        // A pick cancels the pending replay, so the clip does not start again over the feedback
        // sound.
        cancelDelay();
        boolean isPass = mRightItem == index;
        setAudioAnim(false);
        playUtils.playAssetsAudio(getContext(), isPass ? "curriculum_yes.wav" : "curriculum_no.wav");
        mPresenter.chooseItem(isPass);
        return isPass;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter.setProcessData(mClassInfo);
    }

    @Override
    public void onPrepared() {
        setAudioAnim(true);
    }

    @Override
    public void onCompletion() {
        // End and error both lead to nextAudio, so a failed first play also gets its one replay.
        setAudioAnim(false);
        nextAudio();
    }

    @Override
    public void onError(String info) {
        setAudioAnim(false);
        nextAudio();
    }

    public void setAudioAnim(boolean play) {
        // The play button's background must be an AnimationDrawable, or the cast throws.
        AnimationDrawable anim = (AnimationDrawable) mIvPlay.getBackground();
        if (play) {
            anim.start();
        } else {
            anim.stop();
        }
    }

    private void nextAudio(){
        // Only the first end switches to IDENTIFY_B and schedules playAudio one second later on
        // the main thread; any later end, including one after a manual replay, does nothing more.
        if (mAudioIndex == IDENTIFY_A) {
            mAudioIndex = IDENTIFY_B;
            disposable = Observable.just(true).delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> playAudio());
        }
    }

    private void cancelDelay(){
        // Does nothing when no replay was scheduled or when it has already been disposed.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    @Override
    public void showData(ElementInfoBean bean) {
        // Resets the replay state for the new element before the slot for the right picture is
        // picked.
        mAudioIndex = IDENTIFY_A;
        mRightItem = new Random().nextInt(2);
        // With mRightItem 1, slot A gets the backup picture and slot B the step's picture, so a
        // tap on B passes.
        ImageUtils.INSTANCE.loadImage(getContext(), mRightItem == IDENTIFY_A ? bean.getPicture() : bean.getBackupPicture(), mIvPicFirst, R.drawable.curriculum_shape_default_gray_bg);
        ImageUtils.INSTANCE.loadImage(getContext(), mRightItem == IDENTIFY_B ? bean.getPicture() : bean.getBackupPicture(), mIvPicSecond, R.drawable.curriculum_shape_default_gray_bg);
        audioPath = bean.getAudio();
        playAudio();
    }

    @Override
    public void completeSelect(List<ClassPassBean> resultList) {
        // Skipped once the fragment is detached and mListener is null.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    private void playAudio(){
        playUtils.startPlay(audioPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending replay is disposed so that playAudio cannot run after the fragment is
        // destroyed.
        cancelDelay();
        if(playUtils != null){
            playUtils.onDestroy();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onNext(List<ClassPassBean> resultList);
    }
}
