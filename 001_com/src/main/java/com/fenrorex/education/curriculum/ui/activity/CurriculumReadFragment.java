/*
 * Runs one read-aloud step. It shows the first element's text, plays a reference recording (only
 * when there is a network) or the learner's own recording, records speech through a
 * RecordingDialog and passes that recording to the presenter for evaluation. The presenter calls
 * back into the view through showData, gradeResult and completeRead, and completeRead forwards the
 * results to the host activity's onNext. PlayUtils reports playback through onPrepared,
 * onCompletion and onError, which switch the two play icons and hide the record button while audio
 * plays. isPlaySelf records which source is playing so those callbacks update the right icon, and
 * isEnd, set by gradeResult, closes the step to further recording.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.model.EvaluateModel;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.ui.dialog.RecordingDialog;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumReadContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumReadModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumReadPresenter;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.education.curriculum.util.CurriculumUtils;
import com.fenrorex.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class CurriculumReadFragment extends BaseMvpFragment<CurriculumReadContract.Presenter> implements CurriculumReadContract.View, PlayUtils.OnPlayListener {

    /**
     * Key under which newInstance stores the ClassInfoBean and onCreate reads it back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    private ClassInfoBean mClassInfo;

    private OnFragmentInteractionListener mListener;

    private TextView mTvContent;
    private ImageView mIvPlay;
    private ImageView mIvSelf;
    private Button mBtnRecord;
    private RecordingDialog mRecordingDialog;
    private TextView mTvHint;
    private PlayUtils playUtils;
    /**
     * True when the clip started last is the learner's recording and false for the reference
     * audio; the playback callbacks branch on it to pick the icon to update.
     */
    private boolean isPlaySelf;
    /**
     * Set only by gradeResult; from then on, taps on the record button are ignored.
     */
    private boolean isEnd;
    private Disposable disposable;//录音权限动态获取


    public CurriculumReadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classInfo The class info of this step.
     * @return A new instance of fragment CurriculumReadFragment.
     */
    public static CurriculumReadFragment newInstance(ClassInfoBean classInfo) {
        CurriculumReadFragment fragment = new CurriculumReadFragment();
        Bundle args = new Bundle();
        // Passing the bean through the arguments Bundle lets the framework restore it when it
        // recreates the fragment.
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
        // The host activity must implement the listener; any other context fails at once with a
        // RuntimeException.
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
        // The presenter gets this view plus both models, and PlayUtils reports playback events
        // back to this fragment's OnPlayListener methods.
        mPresenter = new CurriculumReadPresenter(new CurriculumReadModel(), this, new EvaluateModel(getContext()));
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playUtils != null) {
            // Nulled after release so the null checks in clickPlay see the player as gone.
            playUtils.onDestroy();
            playUtils = null;
        }
    }

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curriculum_read, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvContent = view.findViewById(R.id.read_tv_content);
        mIvPlay = view.findViewById(R.id.read_iv_play);
        mIvSelf = view.findViewById(R.id.read_iv_self);
        mBtnRecord = view.findViewById(R.id.read_btn_record);
        mTvHint = view.findViewById(R.id.read_tv_hint);

        // The left button plays the reference audio and the right button plays the learner's
        // recording; both go through clickPlay.
        mIvPlay.setOnClickListener(v -> clickPlay(false));
        mIvSelf.setOnClickListener(v -> clickPlay(true));
        //evaluation
        mRecordingDialog = new RecordingDialog(getContext(), R.style.recording_dialog);
        mRecordingDialog.setMaxRecordTime(20);
        mRecordingDialog.setRemainedTime(10);
        mRecordingDialog.setMinRecordTime(1000L);
        mRecordingDialog.setLangId(CourseHelper.CLASS_LANGUAGE_EN);

        mRecordingDialog.setOnRecordingResultCallback(new RecordingDialog.OnRecordingResultCallback() {
            @Override
            public void onSuccess(String text, String localPath, int timeLength) {
                // Empty recognized text means nothing was heard, so no evaluation starts;
                // otherwise the local file and its length go to the presenter.
                if (!TextUtils.isEmpty(text)) {
                    if (mPresenter != null) {
                        mPresenter.startEvaluate(localPath, timeLength);
                    }
                } else {
                    //未辨识出声音
                    showMessage(R.string.curriculum_record_no_talk);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Error code 20001 gets the network message; any other code gets the generic
                // recognizer message and is also logged.
                if (errorCode == 20001) {
                    showMessage(R.string.network_not_to_force);
                } else {
                    showMessage(R.string.curriculum_recognizer_failed);
                    Logger.e("RecordAudioModel  onRecognizerError：" + errorCode);
                }
            }
        });

        mBtnRecord.setOnClickListener(v -> {
            if (isEnd) return;
            //检查权限
            if (disposable != null && !disposable.isDisposed()) disposable.dispose();
            // The cast requires the host context to be a FragmentActivity; the dialog opens only
            // when the combined result is granted.
            disposable = new RxPermissions((FragmentActivity) getContext()).request(Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//多个权限一起，只要有一个拒绝，就不执行
                    .subscribe(granted -> {
                        if (granted) {
                            mRecordingDialog.show();
                            mRecordingDialog.startRecord();
                        }
                    });
        });
    }

    /**
     * 点击播放
     */
    private void clickPlay(boolean isSelf) {
        if (mPresenter == null) return;
        // Each button toggles. A tap while its own source plays only stops it, and a tap while the
        // other source plays stops that one and starts this one.
        if (isSelf) {
            if (playUtils != null && playUtils.isPlaying()) {
                playUtils.stopPlay();
                setPlaySelf(false);
                setPlayAudio(false);
                // isPlaySelf still holds the old value here. For example, if the reference is
                // playing (false), a tap stops it and starts the learner's clip; if the learner's
                // clip is playing (true), a tap only stops it.
                if (!isPlaySelf) {
                    playAudio(mPresenter.getMyAudio(false));
                    isPlaySelf = true;
                }
            } else {
                playAudio(mPresenter.getMyAudio(false));
                isPlaySelf = true;
            }
        } else {
            // The network check comes first, so without a network nothing is stopped or started.
            if (!NetworkUtils.hasNetwork(mContext)) {
                showMessage(R.string.network_not_to_force);
                return;
            }
            if (playUtils != null && playUtils.isPlaying()) {
                playUtils.stopPlay();
                setPlaySelf(false);
                setPlayAudio(false);
                // Mirrors the self branch: the reference starts only when the stopped clip was the
                // learner's.
                if (isPlaySelf) {
                    playAudio(mPresenter.getAudioPath());
                    isPlaySelf = false;
                }
            } else {
                playAudio(mPresenter.getAudioPath());
                isPlaySelf = false;
            }
        }
    }

    /**
     * 播放音频
     */
    private void playAudio(String audioPath) {
        // The outcome of starting playback arrives later through onPrepared, onCompletion or
        // onError.
        playUtils.startPlay(audioPath);
    }

    @Override
    public void initData(Bundle bundle) {
        // mClassInfo must be non-null here; it comes only from the newInstance arguments.
        mPresenter.setProcessData(mClassInfo);
        // Only the first element's text is shown. A null or empty list, or a null first element,
        // leaves the layout's text unchanged, although the presenter has already received the
        // data.
        List<ElementInfoBean> elementInfos = mClassInfo.getElementInfo();
        if (elementInfos == null || elementInfos.isEmpty())
            return;
        ElementInfoBean elementInfoBean = elementInfos.get(0);
        if (elementInfoBean == null)
            return;
        if (!TextUtils.isEmpty(elementInfoBean.getElement()))
            mTvContent.setText(elementInfoBean.getElement());
    }

    /**
     * 显示高亮文本
     */
    @Override
    public void showData(String element, int start, int end) {
        // Requires 0 <= start <= end <= element.length(), otherwise setSpan throws; for example,
        // "apple pie" with 0 and 5 colours "apple".
        SpannableStringBuilder builder = new SpannableStringBuilder(element);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_color_black));
        builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvContent.setText(builder);
        // Refreshes the self button, because a recording may exist by now.
        setPlaySelf(false);
    }

    @Override
    public void gradeResult(EvaluateEntity result) {
        // A null result counts as a fail.
        boolean isPass = result != null && EvaluateUtils.isPassEvaluation(result);
        //评测结果提示
        EvaluateUtils.showToast(mContext, result);
        //评测音频反馈
        playUtils.playAssetsAudio(getContext(), isPass ? "curriculum_yes.wav" : "curriculum_no.wav");
        // Together with isEnd this ends all interaction: neither clip can be played again and
        // recording is blocked.
        mIvPlay.setEnabled(false);
        mIvSelf.setEnabled(false);
        isEnd = true;
        //设置背景
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
            mIvSelf.setBackgroundResource(isPass ? R.mipmap.curriculum_btn_circle_read_green : R.mipmap.curriculum_btn_circle_read_red);
        } else {
            mIvSelf.setBackgroundResource(isPass ? R.drawable.curriculum_layer_circle_read_green : R.drawable.curriculum_layer_circle_read_red);
        }
    }

    @Override
    public void completeRead(List<ClassPassBean> resultList) {
        // The listener is null after onDetach, so results that arrive then are dropped.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    private void setPlaySelf(boolean isPlay) {
        // The button is disabled only when the presenter exists and reports no recording; both
        // branches below enable it, so isPlay never changes the enabled state.
        if (mPresenter != null && !mPresenter.hasMyAudio(false)) {//没有音频时
            mIvSelf.setEnabled(false);
        } else {//有音频时
            if (isPlay) {
                mIvSelf.setEnabled(true);
            } else {
                mIvSelf.setEnabled(true);
            }
        }
        // On T3 the button is hidden when there is no recording; otherwise its AnimationDrawable
        // background runs while playing and is reset to frame 0 when stopped.
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
            if (mPresenter != null && mPresenter.hasMyAudio(false)) {
                mIvSelf.setVisibility(View.VISIBLE);
                Drawable drawable = mIvSelf.getBackground();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    if (isPlay) {
                        animationDrawable.start();
                    } else {
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    }
                }
            } else {
                mIvSelf.setVisibility(View.INVISIBLE);
            }
        } else {
            // Other channels swap the background instead: the stop icon while playing, the play
            // icon when idle, and an orange circle when there is no recording.
            if (mPresenter != null) {
                mIvSelf.setBackgroundResource(mPresenter.hasMyAudio(false) ?
                        (isPlay ? R.drawable.curriculum_layer_circle_read_stop : R.drawable.curriculum_layer_circle_read_play) : R.drawable.curriculum_shape_circle_orange);
            }
        }
    }

    public void setPlayAudio(boolean isPlay) {
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
            // T3 swaps the stop and play images; other channels need an AnimationDrawable
            // background for this cast to succeed.
            mIvPlay.setBackgroundResource(isPlay ? R.mipmap.curriculum_btn_stop : R.mipmap.curriculum_btn_play);
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvPlay.getBackground();
            if (isPlay) {
                animationDrawable.start();
            } else {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        // isPlaySelf picks which icon animates, and the record button stays hidden for as long as
        // any audio plays.
        if (!isPlaySelf) {
            setPlayAudio(true);
        } else {
            setPlaySelf(true);
        }
        showRecordBtn(false);
    }

    @Override
    public void onCompletion() {
        // Only a finished reference clip calls presenter.startRead.
        if (!isPlaySelf) {
            setPlayAudio(false);
            if (mPresenter != null) {
                mPresenter.startRead();
            }
        } else {
            setPlaySelf(false);
        }
        showRecordBtn(true);
        // After the learner's clip ends, the clip from getMyAudio(true) is played next whenever
        // hasMyAudio(true) reports one.
        if (isPlaySelf && mPresenter != null && mPresenter.hasMyAudio(true)) {
            playAudio(mPresenter.getMyAudio(true));
        }
    }

    @Override
    public void onError(String errMsg) {
        // Resets icons and the record button the same way as onCompletion, but never calls
        // startRead.
        if (!isPlaySelf) {
            setPlayAudio(false);
        } else {
            setPlaySelf(false);
        }
        showRecordBtn(true);
        if (isPlaySelf && mPresenter != null && mPresenter.hasMyAudio(true)) {
            playAudio(mPresenter.getMyAudio(true));
        }
    }

    private void showRecordBtn(boolean isShow) {
        mBtnRecord.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        mTvHint.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A permission request still pending would show and start the destroyed dialog.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mRecordingDialog != null) {
            mRecordingDialog.destroy();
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
