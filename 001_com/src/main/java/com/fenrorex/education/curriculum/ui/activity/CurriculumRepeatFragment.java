/*
 * Runs one listen-and-repeat step. The presenter supplies an element through showData, which shows
 * its text with a play icon and its picture and plays its audio at once; tapping the text replays
 * that audio. The record button opens a RecordingDialog, recognized speech goes to the presenter
 * for evaluation, and showEvaluateResult flashes a yes or no mark, shows a toast and plays a
 * feedback sound. PlayUtils callbacks animate the text's icon and hide the record button during
 * playback, and completeRepeat forwards the results to the host activity.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumRepeatContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumRepeatModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumRepeatPresenter;
import com.fenrorex.education.curriculum.ui.widget.TailIconTextView;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * description: 点读跟读
 */
public class CurriculumRepeatFragment extends BaseMvpFragment<CurriculumRepeatContract.Presenter> implements CurriculumRepeatContract.View, PlayUtils.OnPlayListener {

    /**
     * Key under which newInstance stores the ClassInfoBean and onCreate reads it back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    private ClassInfoBean mClassInfo;

    private OnFragmentInteractionListener mListener;

    private RelativeLayout mLayout;
    private TailIconTextView mTvText;
    private ImageView mIvPic;
    private Button mBtnRecord;
    private ImageView mIvYes;
    private ImageView mIvNo;
    /**
     * Pixel size of the play icon; showSentence sets it, and showData uses it as both width and
     * height.
     */
    private int playWidth;
    private TextView mTvHint;
    private RecordingDialog mRecordingDialog;
    private PlayUtils playUtils;
    /**
     * Audio of the element last passed to showData; both the automatic play and taps on the text
     * play this path.
     */
    private String audioPath;
    private Disposable disposable;//录音权限动态获取


    public CurriculumRepeatFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classInfo The class info of this step.
     * @return A new instance of fragment CurriculumRepeatFragment.
     */
    public static CurriculumRepeatFragment newInstance(ClassInfoBean classInfo) {
        CurriculumRepeatFragment fragment = new CurriculumRepeatFragment();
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
    public void onDestroy() {
        super.onDestroy();
        if (playUtils != null) {
            // Releases the player but keeps the field, unlike the read fragment.
            playUtils.onDestroy();
        }
    }

    @Override
    public void setupFragmentComponent() {
        // The presenter gets this view plus both models, and PlayUtils reports playback events
        // back to this fragment.
        mPresenter = new CurriculumRepeatPresenter(new CurriculumRepeatModel(), this, new EvaluateModel(getContext()));
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curriculum_repeat, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayout = view.findViewById(R.id.repeat_rl_layout);
        mTvText = view.findViewById(R.id.repeat_tv_text);
        mIvPic = view.findViewById(R.id.repeat_iv_pic);
        mBtnRecord = view.findViewById(R.id.repeat_btn_record);
        mIvYes = view.findViewById(R.id.repeat_iv_yes);
        mIvNo = view.findViewById(R.id.repeat_iv_no);
        mTvHint = view.findViewById(R.id.repeat_tv_hint);

        // Until the first showData call, audioPath has not been set by this class.
        mTvText.setOnClickListener(v -> {
            //播放音频
            playAudio();
        });
        //录音弹框
        mRecordingDialog = new RecordingDialog(getContext(), R.style.recording_dialog);
        mRecordingDialog.setMaxRecordTime(30);
        mRecordingDialog.setRemainedTime(10);
        mRecordingDialog.setMinRecordTime(1000L);
        mRecordingDialog.setLangId(CourseHelper.CLASS_LANGUAGE_EN);

        // Only onStop acts: it shows loading while the recording is recognized and evaluated.
        mRecordingDialog.setStatusChangeListener(new RecordingDialog.OnRecordingStatusChangeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                showLoading();
            }

            @Override
            public void onCancel() {

            }
        });

        mRecordingDialog.setOnRecordingResultCallback(new RecordingDialog.OnRecordingResultCallback() {
            @Override
            public void onSuccess(String text, String localPath, int timeLength) {
                // In this callback, the loading shown by onStop is hidden only on the failure
                // paths; non-empty text goes on to evaluation with loading still shown.
                if (!TextUtils.isEmpty(text)) {
                    if (mPresenter != null) {
                        mPresenter.startEvaluate(localPath, timeLength);
                    }
                } else {
                    //识别不成功
                    hideLoading();
                    //未辨识出内容
                    showMessage(R.string.curriculum_record_no_talk);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger.e("setOnRecordingResultCallback  onError：" + errorCode);
                hideLoading();
                // Error code 20001 gets the network message; every other code gets the generic
                // recognizer message.
                if (errorCode == 20001) {
                    showMessage(R.string.network_not_to_force);
                } else {
                    showMessage(R.string.curriculum_recognizer_failed);
                }
            }
        });

        mBtnRecord.setOnClickListener(v -> {
            //检查权限
            if (disposable != null && !disposable.isDisposed()) disposable.dispose();
            // The cast requires the host to be a FragmentActivity; recording starts only when the
            // combined result is granted.
            disposable = new RxPermissions((FragmentActivity) getContext()).request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)//多个权限一起，只要有一个拒绝，就不执行
                    .subscribe(granted -> {
                        if (granted) {
                            mRecordingDialog.show();
                            mRecordingDialog.startRecord();
                        }
                    });
        });
        // mClassInfo must be non-null here. Sidtype 3 gets 20sp text and anything else 24sp. This
        // call also sets playWidth, which showData needs.
        showSentence(mClassInfo.getSidtype() == CourseHelper.TYPE_SID_SENTENCE);
    }

    private void showSentence(boolean isSentence) {
        mTvText.setTextSize(isSentence ? 20 : 24);
        // 24dp converted to pixels, independent of the text size chosen above.
        playWidth = UIUtils.INSTANCE.dp2px(mContext, 24);
    }

    @Override
    public void initData(Bundle bundle) {
        mPresenter.setProcessData(mClassInfo);
    }

    @Override
    public void onPrepared() {
        // The text's icon animates and the record button hides while audio plays; onCompletion and
        // onError undo both.
        setAudioAnim(true);
        showRecordBtn(false);
    }

    @Override
    public void onCompletion() {
        setAudioAnim(false);
        showRecordBtn(true);
    }

    @Override
    public void onError(String errMsg) {
        setAudioAnim(false);
        showRecordBtn(true);
    }

    /**
     * 设置动画
     */
    public void setAudioAnim(boolean isPlay) {
        if (isPlay) {
            mTvText.startImageAnim();
        } else {
            mTvText.stopImageAnim();
        }
    }

    @Override
    public void showData(ElementInfoBean element) {
        // Re-enables the text, which showEvaluateResult may have disabled, and reveals the layout.
        mTvText.setEnabled(true);
        mLayout.setVisibility(View.VISIBLE);
        mTvText.setText(element.getElement(), ContextCompat.getDrawable(mContext, R.drawable.curriculum_anim_play_big)
                , playWidth, playWidth);
        //加载图片
        ImageUtils.INSTANCE.loadImage(mContext, element.getPicture(), mIvPic, R.drawable.curriculum_shape_default_gray_bg);
        // Stores the element's audio and then plays it straight away.
        audioPath = element.getAudio();
        //播放文本音频
        playAudio();
    }

    @Override
    public void showEvaluateResult(EvaluateEntity result, int chance) {
        // A null result counts as a fail.
        boolean isPass = result != null && EvaluateUtils.isPassEvaluation(result);
        // For example, a fail with chance 1 keeps the record button and text usable; a pass or
        // chance 0 hides the button and disables the text.
        showRecordBtn(chance > 0 && !isPass);
        mTvText.setEnabled(chance > 0 && !isPass);

        //对错标记淡入淡出
        ObjectAnimator animator = ObjectAnimator.ofFloat(isPass ? mIvYes : mIvNo, "alpha", 0f, 1f, 0f);
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        // The toast is shown only for a non-null result; the feedback sound below plays either
        // way.
        if (result != null)
            EvaluateUtils.showToast(mContext, result);
        playUtils.playAssetsAudio(getContext(), isPass ? "curriculum_yes.wav" : "curriculum_no.wav");
    }

    private void showRecordBtn(boolean isShow) {
        if (isShow) {
            mBtnRecord.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
        } else {
            mBtnRecord.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void completeRepeat(List<ClassPassBean> resultList) {
        // The listener is null after onDetach, so results that arrive then are dropped.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    /**
     * 播放音频
     */
    private void playAudio() {
        // The outcome of playback arrives through onPrepared, onCompletion or onError.
        playUtils.startPlay(audioPath);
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
