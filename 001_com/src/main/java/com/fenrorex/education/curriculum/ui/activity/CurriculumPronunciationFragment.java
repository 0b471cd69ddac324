/*
 * Runs one pronunciation step of a class: it shows a word with its picture and two phonetic parts,
 * plays audio the presenter picks, records the learner and shows the scored result. The presenter
 * drives the order by calling playAudio with an audio state. mState keeps that state and decides
 * which item is unshadowed, which replay button works, which play icon animates and whether the
 * record button may appear. PlayUtils callbacks report each clip's start and end, and the end
 * hands control back to the presenter through onNextAudio. Recording goes through a permission
 * request, RecordingDialog and presenter.startEvaluate, and the outcome comes back in
 * showEvaluateResult; the final pass list goes to the host activity.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementPhoneticSymbolBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.model.EvaluateModel;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.ui.dialog.RecordingDialog;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumPronunciationContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumPronunciationModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumPronunciationPresenter;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CurriculumPronunciationFragment extends BaseMvpFragment<CurriculumPronunciationContract.Presenter>
        implements CurriculumPronunciationContract.View, PlayUtils.OnPlayListener, View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the class info and onCreate reads it back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    private ClassInfoBean mClassInfo;
    /**
     * Subscription of the latest permission request, kept so a new button tap or onDestroy can
     * dispose it.
     */
    private Disposable disposable;

    private RelativeLayout mHeadLayout;//整个头部元素
    private TextView mTvWordHead;//头部元素
    private ImageView mIvPlayHead;//播放头部音频
    private ImageView mIvPic;//图片
    private ImageView mIvShadowHead;//单词头部阴影

    private LinearLayout mMarkLayout;//音标
    private TextView mTvWordLeft;//左边音标
    private ImageView mIvPlayLeft;//播放左边音标
    private ImageView mIvShadowLeft;//左边阴隐藏
    private TextView mTvWordRight;//右边音标
    private ImageView mIvPlayRight;//播放右边音标
    private ImageView mIvShadowRight;//右边阴隐藏
    private TextView mTvWordFoot;//尾部元素
    private ImageView mIvPlayFoot;//播放尾部音标
    private ImageView mIvShadowFoot;//尾部元素阴影
    private RelativeLayout mFootLayout;//整个尾部元素
    private ImageView mIvYes;//答对
    private ImageView mIvNo;//答错
    /**
     * Last audio state given to playAudio, holding the int default 0 before the first call;
     * showItem, showRecordBtn and setAudioAnim compare it against the presenter's AUDIO_
     * constants.
     */
    private int mState;//检查跟读状态

    private RecordingDialog mRecordingDialog;//录音对话框
    private Button mBtnRecord;//录音按钮
    private TextView mTvHint;//点击重读提示语
    private PlayUtils playUtils;//音频工具类

    public CurriculumPronunciationFragment() {
    }

    /*** 创建一个新的实例 CurriculumPronunciationFragment*/
    public static CurriculumPronunciationFragment newInstance(ClassInfoBean classInfo) {
        // The class info travels as a Parcelable in the fragment arguments, which Android keeps
        // when it recreates the fragment.
        CurriculumPronunciationFragment fragment = new CurriculumPronunciationFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mClassInfo stays null, and initData then passes null to the presenter.
        if (getArguments() != null) {
            mClassInfo = getArguments().getParcelable(ARG_CLASS_INFO);
        }
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is not attached.
     */
    private OnFragmentInteractionListener mListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a RuntimeException
        // instead of silently losing the results later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @NotNull
    @Override
    public View initView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum_pronunciation, container, false);
    }

    @Override
    public void setupFragmentComponent() {
        // The presenter gets the lesson model, an evaluation model built on the current context,
        // and this fragment as its view; PlayUtils reports back here through onPrepared,
        // onCompletion and onError.
        mPresenter = new CurriculumPronunciationPresenter(new CurriculumPronunciationModel(),new EvaluateModel(getContext()), this);
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mHeadLayout = view.findViewById(R.id.pronunciation_rl_head);
        mTvWordHead = view.findViewById(R.id.pronunciation_tv_word_head);
        mIvPlayHead = view.findViewById(R.id.pronunciation_iv_play_head);
        mIvPic = view.findViewById(R.id.pronunciation_iv_pic);
        mIvShadowHead = view.findViewById(R.id.pronunciation_iv_shadow_head);
        mMarkLayout = view.findViewById(R.id.pronunciation_ll_mark);
        mTvWordLeft = view.findViewById(R.id.pronunciation_tv_word_left);
        mIvPlayLeft = view.findViewById(R.id.pronunciation_iv_play_left);
        mIvShadowLeft = view.findViewById(R.id.pronunciation_iv_shadow_left);
        mTvWordRight = view.findViewById(R.id.pronunciation_tv_word_right);
        mIvPlayRight = view.findViewById(R.id.pronunciation_iv_play_right);
        mIvShadowRight = view.findViewById(R.id.pronunciation_iv_shadow_right);
        mFootLayout = view.findViewById(R.id.pronunciation_rl_foot);
        mTvWordFoot = view.findViewById(R.id.pronunciation_tv_word_foot);
        mIvPlayFoot = view.findViewById(R.id.pronunciation_iv_play_foot);
        mIvShadowFoot = view.findViewById(R.id.pronunciation_iv_shadow_foot);

        mIvYes = view.findViewById(R.id.pronunciation_iv_yes);
        mIvNo = view.findViewById(R.id.pronunciation_iv_no);

        mBtnRecord = view.findViewById(R.id.pronunciation_btn_record);
        mTvHint = view.findViewById(R.id.pronunciation_tv_hint);

        // Only the three lower items get click handlers; the head play icon is animated by
        // setAudioAnim but has no click handler.
        mIvPlayLeft.setOnClickListener(this);
        mIvPlayRight.setOnClickListener(this);
        mIvPlayFoot.setOnClickListener(this);

        //录音DialogInfo
        mRecordingDialog = new RecordingDialog(getContext(), R.style.recording_dialog);
        mRecordingDialog.setMaxRecordTime(30);
        mRecordingDialog.setRemainedTime(10);
        mRecordingDialog.setMinRecordTime(1000);//最少录音时间
        // Recording is set up for English through CourseHelper's language id.
        mRecordingDialog.setLangId(CourseHelper.CLASS_LANGUAGE_EN);

        //录音状态变化回调
        mRecordingDialog.setStatusChangeListener(new RecordingDialog.OnRecordingStatusChangeListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() { //停止录音时显示加载
                // The loading shown here is hidden again by onSuccess with an empty result or by
                // onError; with a non-empty result it is left for the evaluation flow to end.
                showLoading();
            }

            @Override
            public void onCancel() {
            }
        });
        //录音评测返回结果
        mRecordingDialog.setOnRecordingResultCallback(new RecordingDialog.OnRecordingResultCallback() {
            @Override
            public void onSuccess(String result, String recordPath, int duration) {
                // An empty recognition result means nothing was heard, so evaluation is skipped
                // and the learner is told to speak; otherwise the recorded file and its duration
                // go to the presenter.
                if (!TextUtils.isEmpty(result)) {
                    mPresenter.startEvaluate(recordPath, duration);
                } else {
                    hideLoading();
                    showMessage(R.string.curriculum_record_no_talk);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideLoading();
                // Error code 20001 is shown to the learner as a network problem; every other code
                // is only logged.
                if (error == 20001) {//无网络
                    showMessage(R.string.network_not_to_force);
                } else {
                    Logger.e("RecordAudioModel  onRecognizerError：" + error);
                }
            }
        });

        mBtnRecord.setOnClickListener(v -> {
            // A request still pending is disposed first so that repeated taps do not each open the
            // dialog.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            //检查权限
            disposable = new RxPermissions((FragmentActivity) getContext())
                    .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            mRecordingDialog.show();
                            mRecordingDialog.startRecord();
                        }
                    });
        });
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Starts the presenter's work on the class info read in onCreate, which may be null if no
        // arguments were set.
        mPresenter.initData(mClassInfo);
    }



    @Override
    public void showWordData(ElementInfoBean bean) {
        // The word and picture are shown even when the phonetic data is unusable. The symbol row
        // and showItem run only with exactly two symbols; for example, a list of one or three
        // leaves the row's visibility and the item shadows untouched.
        mHeadLayout.setVisibility(View.VISIBLE);
        mFootLayout.setVisibility(View.VISIBLE);
        //图片
        ImageUtils.INSTANCE.loadImage(getContext(), bean.getPicture(), mIvPic, R.drawable.curriculum_shape_default_gray_bg);
        mTvWordHead.setText(bean.getElement());
        mTvWordFoot.setText(bean.getElement());
        List<ElementPhoneticSymbolBean> phoneticSymbol = bean.getElementPhoneticSymbol();
        if (phoneticSymbol == null || phoneticSymbol.size() != 2) {
            return;
        }
        mMarkLayout.setVisibility(View.VISIBLE);
        mTvWordLeft.setText(phoneticSymbol.get(0).getElement());
        mTvWordRight.setText(phoneticSymbol.get(1).getElement());
        showItem();
    }

    /**
     * 显示items
     */
    private void showItem() {
        // One item is unshadowed per state: head for A or B, left for C, right for D, foot for E.
        // Only that item's play button is enabled, and A or B enable none. A state matching no
        // constant changes nothing.
        if (mState == CurriculumPronunciationPresenter.AUDIO_A || mState == CurriculumPronunciationPresenter.AUDIO_B) {//初始状态 正在播放整个单词
            mIvShadowHead.setVisibility(View.GONE);
            mIvShadowLeft.setVisibility(View.VISIBLE);
            mIvShadowRight.setVisibility(View.VISIBLE);
            mIvShadowFoot.setVisibility(View.VISIBLE);

            mIvPlayLeft.setEnabled(false);
            mIvPlayRight.setEnabled(false);
            mIvPlayFoot.setEnabled(false);

        } else if (mState == CurriculumPronunciationPresenter.AUDIO_C) {//播放开头音标
            mIvShadowLeft.setVisibility(View.GONE);
            mIvShadowHead.setVisibility(View.VISIBLE);
            mIvShadowRight.setVisibility(View.VISIBLE);
            mIvShadowFoot.setVisibility(View.VISIBLE);

            mIvPlayLeft.setEnabled(true);
            mIvPlayRight.setEnabled(false);
            mIvPlayFoot.setEnabled(false);
        } else if (mState == CurriculumPronunciationPresenter.AUDIO_D) {//播放结尾音标
            mIvShadowRight.setVisibility(View.GONE);
            mIvShadowHead.setVisibility(View.VISIBLE);
            mIvShadowLeft.setVisibility(View.VISIBLE);
            mIvShadowFoot.setVisibility(View.VISIBLE);

            mIvPlayRight.setEnabled(true);
            mIvPlayLeft.setEnabled(false);
            mIvPlayFoot.setEnabled(false);
        } else if (mState == CurriculumPronunciationPresenter.AUDIO_E) {//播放整个单词
            mIvShadowFoot.setVisibility(View.GONE);
            mIvShadowHead.setVisibility(View.VISIBLE);
            mIvShadowLeft.setVisibility(View.VISIBLE);
            mIvShadowRight.setVisibility(View.VISIBLE);

            mIvPlayFoot.setEnabled(true);
            mIvPlayLeft.setEnabled(false);
            mIvPlayRight.setEnabled(false);
        }
    }


    @Override
    public void playAudio(String audioUrl, int state) {
        // mState is set before playback starts because the PlayUtils callbacks and showItem read
        // it to choose the icon and buttons.
        mState = state;
        playUtils.startPlay(audioUrl);
        showItem();
    }


    @Override
    public void showEvaluateResult(EvaluateEntity evaluateBean, int count) {
        // A null result counts as failed. The record button returns only when count is above zero
        // and the attempt failed; for example, count 2 with a failed score shows it again, while a
        // pass or a count of zero hides it.
        boolean isPass = evaluateBean != null && EvaluateUtils.isPassEvaluation(evaluateBean);
        showRecordBtn(count > 0 && !isPass);
        // Fades the tick or cross from transparent to opaque and back over 2000 ms, so the icon
        // ends invisible again.
        ObjectAnimator anim = ObjectAnimator.ofFloat(isPass ? mIvYes : mIvNo, "alpha", 0f, 1f, 0f);
        anim.setDuration(2000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
        if (evaluateBean != null) {
            EvaluateUtils.showToast(mContext, evaluateBean);
        }
        // The feedback sound is read from the app's assets by file name, chosen by the same pass
        // flag as the icon.
        playUtils.playAssetsAudio(getContext(),isPass?"curriculum_yes.wav": "curriculum_no.wav");
    }

    private void showRecordBtn(boolean isShow) {
        // The button can only appear in states C, D and E, so during the head audio of A and B it
        // stays hidden even when asked. INVISIBLE keeps its layout space.
        if(isShow && (mState == CurriculumPronunciationPresenter.AUDIO_C || mState == CurriculumPronunciationPresenter.AUDIO_D || mState == CurriculumPronunciationPresenter.AUDIO_E)) {
            mBtnRecord.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
        }else{
            mBtnRecord.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean checkNetWork() {
        return NetworkUtils.hasNetwork(getContext());
    }


    /*** 跟读检查完成 回传结果*/
    @Override
    public void completePronunciation(List<ClassPassBean> resultList) {
        // Results are dropped when the fragment is no longer attached.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    @Override
    public void onPrepared() {
        // While a clip plays, its icon animates and recording is blocked by hiding the button.
        setAudioAnim(true);
        showRecordBtn(false);
    }

    @Override
    public void onCompletion() {
        // After a clip ends, the icon resets, the record button may return under showRecordBtn's
        // state rule, and the presenter is asked for the next audio.
        setAudioAnim(false);
        showRecordBtn(true);
        if (mPresenter != null) {
            mPresenter.onNextAudio(false);
        }
    }

    @Override
    public void onError(String error) {
        // Runs the same steps as onCompletion, so a clip that fails still advances the presenter
        // as if it had finished.
        setAudioAnim(false);
        showRecordBtn(true);
        if (mPresenter != null) {
            mPresenter.onNextAudio(false);
        }
    }

    private void setAudioAnim(boolean isPlay) {
        // Picks the play icon of the current state. Its background must be an AnimationDrawable or
        // the cast throws; an unknown state leaves it null and nothing happens.
        AnimationDrawable animation = null;
        if (mState == CurriculumPronunciationPresenter.AUDIO_A || mState == CurriculumPronunciationPresenter.AUDIO_B) {
            animation = (AnimationDrawable) mIvPlayHead.getBackground();
        } else if (mState == CurriculumPronunciationPresenter.AUDIO_C) {
            animation = (AnimationDrawable) mIvPlayLeft.getBackground();
        } else if (mState == CurriculumPronunciationPresenter.AUDIO_D) {
            animation = (AnimationDrawable) mIvPlayRight.getBackground();
        } else if (mState == CurriculumPronunciationPresenter.AUDIO_E) {
            animation = (AnimationDrawable) mIvPlayFoot.getBackground();
        }
        if (animation == null) {
            return;
        }
        if (isPlay) {
            animation.start();
        } else {
            // Stopping also rewinds to frame 0 so the icon rests on its first image; a stop for an
            // animation that is not running is ignored.
            if (animation.isRunning()) {
                animation.stop();
                animation.selectDrawable(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, the permission subscription and the recording dialog; each is
        // null-checked in case its setup never ran.
        if (playUtils != null) {
            playUtils.onDestroy();
        }
        // A permission request still pending would show and start the destroyed dialog.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mRecordingDialog != null) {
            mRecordingDialog.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Replay taps need a network; without one a message is shown and the presenter is not
        // called.
        if (!NetworkUtils.hasNetwork(getContext())) {
            showMessage(R.string.network_not_to_force);
            return;
        }
        // All three buttons call the same clickPlay, so which audio replays is decided by the
        // presenter; showItem keeps only the current state's button enabled.
        if (v.getId() == R.id.pronunciation_iv_play_left) {//点击重读头音标
            mPresenter.clickPlay();
        } else if (v.getId() == R.id.pronunciation_iv_play_right) { //点击重读尾音标
            mPresenter.clickPlay();
        } else if (v.getId() == R.id.pronunciation_iv_play_foot) { //点击重读整个单词
            mPresenter.clickPlay();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that completePronunciation no longer reaches the old activity after detach.
        mListener = null;
    }

    /**
     * Host contract: onNext receives the pass results once the pronunciation check completes.
     */
    public interface OnFragmentInteractionListener {
        void onNext(List<ClassPassBean> resultList);
    }
}
