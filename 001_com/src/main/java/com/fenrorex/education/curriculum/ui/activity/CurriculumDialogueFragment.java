/*
 * Runs one spoken dialogue step. The presenter feeds elements through showData, which alternates
 * prompt rows (left, whose audio plays at once) with answer rows (right) that the user must say
 * aloud. The record button requests audio and storage permissions, then opens a RecordingDialog.
 * Its recognized audio goes to the presenter for evaluation, and showEvaluateResult marks the
 * answer row passed or failed and plays a yes or no sound. mData is shared by the adapter and by
 * isVisibleRecord, which decides both whether the record button shows and whether a finished sound
 * calls nextAudio. completeDialogue hands the pass results to the host activity, which must
 * implement OnFragmentInteractionListener.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.model.EvaluateModel;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.ui.dialog.RecordingDialog;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassDialogueBean;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumDialogueContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumDialogueModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumDialoguePresenter;
import com.fenrorex.education.curriculum.ui.adapter.DialogueAdapter;
import com.fenrorex.education.curriculum.ui.widget.TranslateItemDecoration;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CurriculumDialogueFragment extends BaseMvpFragment<CurriculumDialogueContract.Presenter>
        implements CurriculumDialogueContract.View, PlayUtils.OnPlayListener {

    /**
     * Bundle key under which newInstance stores the ClassInfoBean that onCreate reads back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    private ClassInfoBean mClassInfo;

    private OnFragmentInteractionListener mListener;
    private PlayUtils playUtils;

    private LinearLayoutManager linearLayoutManager;
    private Button mBtnRecord;
    private DialogueAdapter mAdapter;
    private RecordingDialog mRecordingDialog;
    private TextView mTvHint;
    /**
     * DialogueAdapter is built with this list. showData and updateAudioPath change it and then
     * notify the adapter.
     */
    private List<ClassDialogueBean> mData = new ArrayList<>();
    /**
     * Pending permission request from the record button; kept so it can be disposed on a second
     * tap or when the view is destroyed.
     */
    private Disposable disposable;
    /**
     * Shown while recording and hidden again on success, cancel or error.
     */
    private TextView mTvPlaceHolder;

    public CurriculumDialogueFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classInfo The class info of this step.
     * @return A new instance of fragment CurriculumDialogueFragment.
     */
    public static CurriculumDialogueFragment newInstance(ClassInfoBean classInfo) {
        CurriculumDialogueFragment fragment = new CurriculumDialogueFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mClassInfo stays null and is passed to the presenter as null in
        // initData.
        if (getArguments() != null) {
            mClassInfo = getArguments().getParcelable(ARG_CLASS_INFO);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once instead of when
        // the dialogue completes.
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
        // Cleared so that completeDialogue after detach does nothing.
        mListener = null;
    }

    @Override
    public void setupFragmentComponent() {
        mPresenter = new CurriculumDialoguePresenter(new CurriculumDialogueModel(), this,
                new EvaluateModel(getContext()));

        // This fragment listens to the player: onPrepared, onCompletion and onError drive the
        // record button, the row animation and moving on to the next element.
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, then nulls it so a second onDestroy call skips the release.
        if (playUtils != null) {
            playUtils.onDestroy();
            playUtils = null;
        }
    }

    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curriculum_dialogue, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecyclerView = view.findViewById(R.id.dialogue_recyclerView);
        mRecyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new TranslateItemDecoration(UIUtils.INSTANCE.dp2px(getContext(), 50.0F)));
        mRecyclerView.setAdapter(mAdapter = new DialogueAdapter(getContext(), mData));
        // Tapping a child view in a row replays that row's audio, if it has any.
        mAdapter.setOnItemChildClickListener(itemChildClickListener);

        mBtnRecord = view.findViewById(R.id.dialogue_btn_record);
        mTvHint = view.findViewById(R.id.dialogue_tv_hint);
        mTvPlaceHolder = view.findViewById(R.id.dialogue_placeholder);
        mRecordingDialog = new RecordingDialog(getContext(), R.style.recording_dialog);
        mRecordingDialog.setMaxRecordTime(30);
        mRecordingDialog.setRemainedTime(10);
        mRecordingDialog.setMinRecordTime(1000L);
        // Recognition is fixed to English for every dialogue.
        mRecordingDialog.setLangId(CourseHelper.CLASS_LANGUAGE_EN);
        mRecordingDialog.setStatusChangeListener(new RecordingDialog.OnRecordingStatusChangeListener() {
            @Override
            public void onStart() {
                // Scrolls to the last row so the user's turn is in view while the placeholder
                // shows; with one row or none, no scroll is done.
                if (mAdapter.getItemCount() > 1)
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);

                mTvPlaceHolder.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStop() {
                // Loading stays shown through evaluation when the result has text. It is hidden in
                // onSuccess only for an empty result, and always in onError.
                showLoading();
            }

            @Override
            public void onCancel() {
                if (getActivity() != null) {
                    // runOnUiThread puts the view change on the main thread whichever thread the
                    // dialog calls back on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvPlaceHolder.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        mRecordingDialog.setOnRecordingResultCallback(new RecordingDialog.OnRecordingResultCallback() {
            @Override
            public void onSuccess(String result, String audioPath, int duration) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvPlaceHolder.setVisibility(View.GONE);
                        }
                    });
                }

                // An empty recognition result means nothing was said, so the audio is not
                // evaluated.
                if (!TextUtils.isEmpty(result)) {
                    // Only the audio path and duration reach the presenter; the recognized text is
                    // not passed.
                    mPresenter.startEvaluate(audioPath, duration);
                } else {
                    hideLoading();
                    showMessage(R.string.curriculum_record_no_talk);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvPlaceHolder.setVisibility(View.GONE);
                        }
                    });
                }
                hideLoading();
                // 20001: network error
                if (error == 20001) {
                    showMessage(R.string.network_not_to_force);
                } else {
                    showMessage(R.string.curriculum_recognizer_failed);
                    Logger.e("RecordAudioModel  onRecognizerError：" + error);
                }
            }
        });
        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disposes an earlier request still waiting, so repeated taps keep a single
                // subscription.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                disposable = new RxPermissions((FragmentActivity) getContext())
                        .request(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            // If permission is denied, nothing is shown and no recording starts.
                            if (granted) {
                                mRecordingDialog.show();
                                mRecordingDialog.startRecord();
                            }
                        });
            }
        });
    }

    @Override
    public void initData(Bundle bundle) {
        mPresenter.setProcessData(mClassInfo);
    }

    @Override
    public void onPrepared() {
        // The record button and hint hide while any audio plays.
        showRecordBtn(false);
    }

    @Override
    public void onCompletion() {
        // setAnimIndex(-1) stops every row animation. nextAudio is asked for only when the last
        // row is not the user's turn, for example after a prompt finishes playing.
        showRecordBtn(true);
        mAdapter.setAnimIndex(-1);
        if (mPresenter != null && !isVisibleRecord()) {
            mPresenter.nextAudio();
        }
    }

    @Override
    public void onError(String s) {
        // A failed playback is handled like a finished one, so a bad prompt audio does not stop
        // the dialogue from moving on.
        showRecordBtn(true);
        mAdapter.setAnimIndex(-1);
        if (mPresenter != null && !isVisibleRecord()) {
            mPresenter.nextAudio();
        }
    }

    private void showRecordBtn(boolean show) {
        // The button shows only when showing is asked for and the last row is the user's turn;
        // every other case hides it.
        if (show && isVisibleRecord()) {
            mBtnRecord.setVisibility(View.VISIBLE);
            mTvHint.setVisibility(View.VISIBLE);
        } else {
            mBtnRecord.setVisibility(View.INVISIBLE);
            mTvHint.setVisibility(View.INVISIBLE);
        }
    }

    // True when the last item is the user's (right side) turn
    private boolean isVisibleRecord() {
        return !mData.isEmpty() && mData.get(mData.size() - 1).getItemType() == ClassDialogueBean.ITEM_RIGHT;
    }

    private final BaseQuickAdapter.OnItemChildClickListener itemChildClickListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Answer rows start with empty audio, so tapping them does nothing until
            // updateAudioPath stores the recording path.
            ClassDialogueBean adapterItem = mAdapter.getItem(position);
            if (!TextUtils.isEmpty(adapterItem.getAudio())) {
                playAudio(adapterItem.getAudio(), position);
            }
        }
    };

    @Override
    public void showData(ElementInfoBean entity) {
        // An empty list or a last row of the user's turn adds a prompt. A last row that is a
        // prompt adds an answer, so rows alternate left, right, left, starting with left.
        boolean isPrompt = mData.isEmpty() || isVisibleRecord();
        ClassDialogueBean dialogueBean = new ClassDialogueBean();
        dialogueBean.setItemType(isPrompt ? ClassDialogueBean.ITEM_LEFT : ClassDialogueBean.ITEM_RIGHT);
        // Prompt rows carry the dialogue audio and text; answer rows carry the expected answer
        // text with no audio yet.
        dialogueBean.setAudio(isPrompt ? entity.getDialogueAudio() : "");
        dialogueBean.setElement(isPrompt ? entity.getDialogue() : entity.getDialogueAnswer());
        // PASS_NULL marks the row as not yet evaluated.
        dialogueBean.setPassType(CourseHelper.PASS_NULL);
        mData.add(dialogueBean);
        mAdapter.notifyDataSetChanged();

        // Scrolls so the new row is visible.
        linearLayoutManager.scrollToPosition(mData.size() - 1);
        if (isPrompt) {
            // 播放音频
            playAudio(entity.getDialogueAudio(), mData.size() - 1);
        }

        // After a prompt is added this hides the button, because the last row is not the user's
        // turn; after an answer row it shows the button.
        showRecordBtn(true);
    }

    @Override
    public void showEvaluateResult(@Nullable EvaluateEntity data, int tryTimes, String audioPath) {
        // A null result counts as a failure and shows no toast.
        boolean passEvaluation = data != null && EvaluateUtils.isPassEvaluation(data);
        updateAudioPath(passEvaluation, audioPath);

        if (data != null) EvaluateUtils.showToast(mContext, data);
        // The feedback sound goes through the same player, so its end also reaches onCompletion or
        // onError.
        playUtils.playAssetsAudio(getContext(), passEvaluation ?
                "curriculum_yes.wav" : "curriculum_no.wav");
    }

    private void updateAudioPath(boolean pass, String audioPath) {
        // Only the last row is updated, and only when it is the user's turn; otherwise the
        // recording path is dropped.
        if (isVisibleRecord()) {
            ClassDialogueBean dialogueBean = mData.get(mData.size() - 1);
            dialogueBean.setAudio(audioPath);
            dialogueBean.setPassType(pass ? CourseHelper.PASS_YES : CourseHelper.PASS_NO);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void completeDialogue(List<ClassPassBean> passBeans) {
        // If the fragment is already detached, the pass results are not delivered.
        if (mListener != null) {
            mListener.onNext(passBeans);
        }
    }

    private void playAudio(String audio, int index) {
        // The row is marked as animating before playback starts; the player callbacks clear it
        // with -1.
        mAdapter.setAnimIndex(index);
        playUtils.startPlay(audio);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A permission request still pending would show and start the destroyed dialog.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The dialog is tied to this view and is recreated in onViewCreated if the view is built
        // again.
        if (mRecordingDialog != null) {
            mRecordingDialog.destroy();
        }
    }

    /**
     * Host callback that receives the pass results when the dialogue step completes.
     */
    public interface OnFragmentInteractionListener {
        void onNext(List<ClassPassBean> passBeans);
    }
}
