/*
 * Shows one element of a recognition lesson in two phases. First a read view shows the element's
 * text, picture and definitions while its audio plays. Then a choice view shows two pictures: the
 * element's own picture and its backup picture, in random order. showData, showChoose and
 * completeIdentify are the contract's View callbacks, and taps feed back into the presenter
 * through chooseItem. PlayUtils reports playback events here; they start or stop the play
 * animation on whichever text view is visible and, on completion or error, ask the presenter for
 * nextAudio.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.DefsBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumIdentifyContract;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumIdentifyPresenter;
import com.fenrorex.education.curriculum.ui.widget.TextPlayView;
import com.fenrorex.education.curriculum.util.CourseHelper;

import java.util.List;
import java.util.Random;

/**
 * 识别Fragment
 */
public class CurriculumIdentifyFragment extends BaseMvpFragment<CurriculumIdentifyContract.Presenter>
        implements CurriculumIdentifyContract.View,
        PlayUtils.OnPlayListener {

    /**
     * Bundle key under which newInstance stores the ClassInfoBean and onCreate reads it back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    /**
     * Lesson info taken from the arguments; its sidtype picks the text size, and initData passes
     * it to the presenter.
     */
    private ClassInfoBean mClassInfo;
    private TextView mTvDictionary;
    private LinearLayout mReadLayout;
    private TextPlayView mReadText;
    private ImageView mReadPic;
    /**
     * Audio of the current element, set by showData and replayed whenever the choice text is
     * tapped.
     */
    private String audioPath;
    private LinearLayout mChoiceLayout;
    private TextPlayView mChoiceText;
    private ImageView mPicFirst;
    private ImageView mYesFirst;
    private ImageView mNoFirst;
    private ImageView mPicSecond;
    private ImageView mYesSecond;
    private ImageView mNoSecond;

    /**
     * Index, 0 or 1, of the choice slot holding the element's own picture; drawn at random in
     * showData and compared against the tapped slot in clickItem.
     */
    private int mRightItem;
    /**
     * Pixel width handed to both TextPlayView.setText calls; set in showSentence, so it must run
     * before showData.
     */
    private int playWidth;
    private PlayUtils playUtils;
    /**
     * Hosting activity, set in onAttach and cleared in onDetach, which is why completeIdentify
     * checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    public CurriculumIdentifyFragment() {
        // Required empty public constructor
    }

    /**
     * Create this fragment only through here. onViewCreated reads mClassInfo without a null check.
     */
    public static CurriculumIdentifyFragment newInstance(ClassInfoBean classInfo) {
        CurriculumIdentifyFragment fragment = new CurriculumIdentifyFragment();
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

    /**
     * Must run before showData or any tap, since playAudio and clickItem use playUtils without a
     * null check; registering this fragment as listener routes prepare, completion and error
     * events back here.
     */
    public void setupFragmentComponent() {
        mPresenter = new CurriculumIdentifyPresenter(this);
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum_identify, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mReadLayout = view.findViewById(R.id.identify_ll_read);
        mReadText = view.findViewById(R.id.identify_tv_read_text);
        mReadPic = view.findViewById(R.id.identify_iv_pic_read);

        //选择界面
        mChoiceLayout = view.findViewById(R.id.identify_ll_choice);
        mChoiceText = view.findViewById(R.id.identify_tv_choice_text);
        mPicFirst = view.findViewById(R.id.identify_iv_pic_a);
        mYesFirst = view.findViewById(R.id.identify_iv_yes_a);
        mNoFirst = view.findViewById(R.id.identify_iv_no_a);
        mPicSecond = view.findViewById(R.id.identify_iv_pic_b);
        mYesSecond = view.findViewById(R.id.identify_iv_yes_b);
        mNoSecond = view.findViewById(R.id.identify_iv_no_b);

        mTvDictionary = view.findViewById(R.id.tv_dictionary);

        // Tapping the choice text replays the current element's audio.
        mChoiceText.setOnClickListener(v -> {
            playAudio();
        });
        view.findViewById(R.id.identify_ll_first).setOnClickListener(v -> {
            // A tap that TimeUtils.dblClick(2100) flags is dropped before scoring, so a quick
            // second tap does not report another chooseItem.
            if (TimeUtils.INSTANCE.dblClick(2100)) {
                return;
            }
            // clickItem scores the tap, plays the feedback sound and reports it; its result picks
            // whether the yes or no overlay on the first picture flashes.
            choiceResult(clickItem(0) ? mYesFirst : mNoFirst);
        });
        view.findViewById(R.id.identify_ll_second).setOnClickListener(v -> {
            if (TimeUtils.INSTANCE.dblClick(2100)) {
                return;
            }
            // Same as the first slot, but scores index 1 and flashes the second slot's overlay.
            choiceResult(clickItem(1) ? mYesSecond : mNoSecond);
        });
        // Sentence lessons get the smaller text size.
        showSentence(mClassInfo.getSidtype() == CourseHelper.TYPE_SID_SENTENCE);
    }

    /**
     * Stops the play animation, then fades the overlay from alpha 0 up to 1 and back to 0 over
     * 2000, so the icon ends hidden again.
     */
    private void choiceResult(ImageView imageView) {
        setAudioAnim(false);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1f, 0f);
        alphaAnim.setDuration(2000);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other host fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Hands the lesson info to the presenter, which drives the element sequence from here.
     */
    public void initData(Bundle savedInstanceState) {
        mPresenter.initProcessData(mClassInfo);
    }

    private void showSentence(boolean isSentence) {
        // setTextSize(float) is in sp: 20 for sentences, 24 otherwise.
        mReadText.setTextSize(isSentence ? 20f : 24f);
        mChoiceText.setTextSize(isSentence ? 20f : 24f);
        // The play width is 24dp whatever the lesson type.
        playWidth = UIUtils.INSTANCE.dp2px(mContext, 24f);
    }

    private boolean clickItem(int item) {
        // The tap is right only when it hits the slot drawn in showData; for example, with
        // mRightItem 1, tapping the second slot (1) gives true.
        boolean result = mRightItem == item;
        setAudioAnim(false);
        playUtils.playAssetsAudio(mContext, result ? "curriculum_yes.wav"
                : "curriculum_no.wav");
        // The presenter gets the result before the caller chooses which overlay to flash.
        mPresenter.chooseItem(result);
        return result;
    }

    public void onPrepared() {
        setAudioAnim(true);
    }

    /**
     * Completion and error both stop the animation and advance through nextAudio, so a failed
     * playback does not stall the sequence.
     */
    public void onCompletion() {
        setAudioAnim(false);
        if (null != mPresenter) {
            mPresenter.nextAudio();
        }
    }

    public void onError(String s) {
        setAudioAnim(false);
        if (null != mPresenter) {
            mPresenter.nextAudio();
        }
    }

    /**
     * While the read layout is visible the read text animates; after showChoose hides it, the
     * choice text does.
     */
    public void setAudioAnim(boolean isPlay) {
        if (isPlay) {
            if (mReadLayout.getVisibility() == View.VISIBLE) {
                mReadText.startImageAnim();
            } else {
                mChoiceText.startImageAnim();
            }
        } else {
            if (mReadLayout.getVisibility() == View.VISIBLE) {
                mReadText.stopImageAnim();
            } else {
                mChoiceText.stopImageAnim();
            }
        }
    }

    @Override
    public void showData(ElementInfoBean elementInfoBean) {
        // Parses the highlight. For "go (home)", pos is 3 (the index of "("), end is 8, and high
        // is "home". With no parentheses pos stays -1 and high null. With an empty highlight pos
        // stays 0 and high null.
        String highlight = elementInfoBean.getHighElement();
        String high = null;
        int pos = 0;
        if (!TextUtils.isEmpty(highlight)) {
            pos = highlight.indexOf("(");
            int end = highlight.indexOf(")");
            if (pos != -1 && end != -1) {
                high = highlight.substring(pos + 1, end);
            }
        }
        // The choice text is filled now while hidden, so it is ready when showChoose switches
        // phases.
        mChoiceText.setText(elementInfoBean.getElement(), playWidth, pos, high);
        mChoiceLayout.setVisibility(View.GONE);

        // Each new element starts in the read phase.
        mReadLayout.setVisibility(View.VISIBLE);
        mReadText.setText(elementInfoBean.getElement(), playWidth, pos, high);

        ImageUtils.INSTANCE.loadImage(getContext(), elementInfoBean.getPicture(), mReadPic, R.drawable.curriculum_shape_default_gray_bg);
        // nextInt(2) gives 0 or 1: 0 puts the real picture first and the backup second, and 1
        // swaps them.
        mRightItem = new Random().nextInt(2);
        if (null != mPicFirst) {
            ImageUtils.INSTANCE.loadImage(getContext(), mRightItem == 0 ? elementInfoBean.getPicture() : elementInfoBean.getBackupPicture(), mPicFirst, R.drawable.curriculum_shape_default_gray_bg);
        }
        if (null != mPicSecond) {
            ImageUtils.INSTANCE.loadImage(getContext(), mRightItem == 0 ? elementInfoBean.getBackupPicture() : elementInfoBean.getPicture(), mPicSecond, R.drawable.curriculum_shape_default_gray_bg);
        }
        // Joins the definitions as pos followed by def, one per line with no trailing newline; two
        // entries give "pos1def1\npos2def2".
        StringBuilder stringBuilder = new StringBuilder();
        List<DefsBean> defsBeans = elementInfoBean.getDefs();
        if (defsBeans != null && !defsBeans.isEmpty()) {
            for (int i = 0; i < defsBeans.size(); i++) {
                DefsBean defsBean = defsBeans.get(i);
                stringBuilder.append(defsBean.getPos())
                        .append(defsBean.getDef());
                if (i != defsBeans.size() - 1) {
                    stringBuilder.append("\n");
                }
            }
        }
        // With no definitions the view is hidden, so no earlier element's definitions show.
        if (stringBuilder.length() > 0) {
            mTvDictionary.setVisibility(View.VISIBLE);
            mTvDictionary.setText(stringBuilder.toString());
        } else {
            mTvDictionary.setVisibility(View.GONE);
        }

        // The audio is stored for replays and started at once; onPrepared then starts the play
        // animation.
        audioPath = elementInfoBean.getAudio();
        playAudio();
    }

    @Override
    public void playAudio() {
        playUtils.startPlay(audioPath);
    }

    @Override
    public void showChoose() {
        mReadLayout.setVisibility(View.GONE);
        mChoiceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player; the null check covers a destroy before setupFragmentComponent ran.
        if (null != playUtils) {
            playUtils.onDestroy();
        }
    }

    @Override
    public void completeIdentify(List<ClassPassBean> classPassBeans) {
        // Once detached the listener is null and the results are dropped.
        if (mListener != null) {
            mListener.onNext(classPassBeans);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onNext(List<ClassPassBean> classPassBeans);
    }
}
