/*
 * Runs one fill-in-the-blank step. showData shows the sentence, picture and audio, underlines a
 * run of spaces at the blank, and puts the right and wrong answers on the left and right cards in
 * random order. A card tap compares its position with mRightItem and flies the chosen word from
 * the card into the blank. It then colors the word and the card green or red, flashes a yes or no
 * icon, plays a sound and passes the result to the presenter. The fields start, replaceText and
 * mRightItem carry the blank and answer state from showData to the tap handlers. When the
 * presenter calls completeFilling, the list goes to the host activity through
 * OnFragmentInteractionListener.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrorex.education.common.entity.curriculum.BlanksAnswerBean;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.ImageUtils;
import com.fenrorex.education.common.util.PlayUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumFillingContract;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumFillingPresenter;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.education.curriculum.util.CurriculumUtils;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CurriculumFillingFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 */
public class CurriculumFillingFragment extends BaseMvpFragment<CurriculumFillingContract.Presenter> implements CurriculumFillingContract.View, PlayUtils.OnPlayListener {

    /**
     * Bundle key under which newInstance stores the ClassInfoBean and onCreate reads it back.
     */
    private static final String ARG_CLASS_INFO = "param1";

    private ClassInfoBean mClassInfo;

    /**
     * The playback callbacks keep the play button's frame animation running only while audio
     * plays; an error stops it the same way a normal end does.
     */
    @Override
    public void onPrepared() {
        setAudioAnim(true);
    }

    @Override
    public void onCompletion() {
        setAudioAnim(false);
    }

    @Override
    public void onError(String info) {
        setAudioAnim(false);
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach; completeFilling skips the call while
     * it is null.
     */
    private OnFragmentInteractionListener mListener;

    private RelativeLayout mLeftLayout;
    private TextView mTvLeft;
    private RelativeLayout mRightLayout;
    private TextView mTvRight;
    private TextView mTvText;
    private ImageView mIvPlay;
    private ImageView mIvPic;
    private ImageView mIvYes;
    private ImageView mIvNo;
    private TextView mTvAnim;
    /**
     * Card that holds the right answer: 0 for the left card, 1 for the right, picked at random in
     * showData.
     */
    private int mRightItem;
    /**
     * Current content of the blank: first a run of spaces as long as the right answer, then the
     * last word placed there, so each new pick replaces what is shown now.
     */
    private String replaceText = " ";
    /**
     * Index of the blank in the sentence, or -1 when no underscore was found or the answers were
     * unusable; then picks show no fly-in and no card colors.
     */
    private int start = -1;
    private String audioPath;
    private PlayUtils playUtils;

    public CurriculumFillingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param classInfo The class info of this step.
     * @return A new instance of fragment CurriculumFillingFragment.
     */
    public static CurriculumFillingFragment newInstance(ClassInfoBean classInfo) {
        CurriculumFillingFragment fragment = new CurriculumFillingFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mClassInfo stays null and initData hands that null to the presenter.
        if (getArguments() != null) {
            mClassInfo = getArguments().getParcelable(ARG_CLASS_INFO);
        }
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setupFragmentComponent() {
        // Creates the presenter and the player and registers this fragment for playback callbacks;
        // the click handlers, showData and initData all rely on these two objects.
        mPresenter = new CurriculumFillingPresenter(this);
        playUtils = new PlayUtils();
        playUtils.setPlayListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before setupFragmentComponent created the
        // player.
        if(playUtils != null){
            playUtils.onDestroy();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum_filling, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLeftLayout = view.findViewById(R.id.filling_rl_left);
        mTvLeft = view.findViewById(R.id.filling_tv_left);
        mRightLayout = view.findViewById(R.id.filling_rl_right);
        mTvRight = view.findViewById(R.id.filling_tv_right);
        mTvText = view.findViewById(R.id.filling_tv_text);
        mIvPlay = view.findViewById(R.id.filling_iv_play);
        mIvPic = view.findViewById(R.id.filling_iv_pic);
        mIvYes = view.findViewById(R.id.filling_iv_yes);
        mIvNo = view.findViewById(R.id.filling_iv_no);
        mTvAnim = view.findViewById(R.id.filling_tv_anim);
        // Both cards go through clickItem with their position, 0 for left and 1 for right,
        // matching the meaning of mRightItem.
        mIvPlay.setOnClickListener(v -> playAudio());
        mLeftLayout.setOnClickListener(v -> {
            clickItem(0);
        });
        mRightLayout.setOnClickListener(v -> {
            clickItem(1);
        });
    }

    private void clickItem(int position){
        // A true result from TimeUtils.dblClick(2100L) ignores the tap; 2100 ms is just over the
        // 2000 ms icon fade in choiceResult.
        if (TimeUtils.INSTANCE.dblClick(2100L)) {
            return;
        }
        // Example: with mRightItem 1, a tap on the left card (0) gives isPass false, so the word
        // and the card turn red, the no icon flashes and the presenter is told false.
        boolean isPass = mRightItem == position;
        startTranslate(position);
        choiceResult(isPass);
        mPresenter.chooseItem(isPass);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter.setProcessData(mClassInfo);
    }

    @Override
    public void showData(ElementInfoBean bean) {
        // Reset so that a bean without a usable blank leaves start at -1, and picks do not reuse
        // the previous sentence's blank index.
        start = -1;
        // Both cards get their neutral background back, undoing the green or red from the previous
        // pick; the drawable depends on the channel name.
        if(CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())){
            mLeftLayout.setBackgroundResource(R.drawable.curriculum_selector_filling_bg);
            mRightLayout.setBackgroundResource(R.drawable.curriculum_selector_filling_bg);
        }else{
            mLeftLayout.setBackgroundResource(R.drawable.curriculum_layer_round_bg);
            mRightLayout.setBackgroundResource(R.drawable.curriculum_layer_round_bg);
        }
        String text = bean.getElement();
        // Font size shrinks with sentence length: empty or under 10 characters gives 33, 10 to 19
        // gives 20, 20 to 29 gives 14, and 30 or more gives 10; a 25-character sentence gets 14.
        if (!TextUtils.isEmpty(text) && text.length() >= 10) {
            if (text.length() < 20) {
                mTvText.setTextSize(20);
            } else if (text.length() < 30) {
                mTvText.setTextSize(14);
            } else {
                mTvText.setTextSize(10);
            }
        } else {
            mTvText.setTextSize(33);
        }
        mTvText.setText(text);
        ImageUtils.INSTANCE.loadImage(getContext(), bean.getPicture(), mIvPic, R.drawable.curriculum_shape_default_gray_bg);
        // 0 puts the right answer on the left card, 1 puts it on the right.
        mRightItem = new Random().nextInt(2);
        List<BlanksAnswerBean> answerBeans = bean.getElementBlanksAnswer();
        // Answers are used only when there are exactly two: FILLING_STATE_YES marks the right one
        // and FILLING_STATE_NO the wrong one. If either is missing or the blank pattern is empty,
        // the cards keep their old text and start stays -1.
        if(answerBeans!=null && answerBeans.size() == 2){
            String choiceRight = null;
            String choiceWrong = null;
            for(BlanksAnswerBean blanksAnswerBean : answerBeans){
                if(blanksAnswerBean.getState() == CourseHelper.FILLING_STATE_YES){
                    choiceRight = blanksAnswerBean.getElement();
                }else if( blanksAnswerBean.getState() == CourseHelper.FILLING_STATE_NO){
                    choiceWrong = blanksAnswerBean.getElement();
                }
            }
            String rightBlank = bean.getElementBlanks();
            if(choiceRight != null && choiceWrong != null && !TextUtils.isEmpty(rightBlank)){
                mTvLeft.setText(mRightItem == 0 ? choiceRight : choiceWrong);
                mTvRight.setText(mRightItem == 0 ? choiceWrong : choiceRight);
                // The blank position comes from the first underscore in the blank pattern but is
                // applied to the displayed text, so both strings must line up character for
                // character up to that point.
                start = rightBlank.indexOf("_");
                // The blank becomes a run of spaces as long as the right answer, e.g. three spaces
                // for "cat".
                StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < choiceRight.length(); i++){
                    stringBuilder.append(" ");
                }
                replaceText = stringBuilder.toString();
                if(start != -1){
                    stringBuilder.delete(0, stringBuilder.length());
                    String before = text.substring(0, start);
                    String after = text.substring(start);
                    stringBuilder.append(before).append(replaceText).append(after.substring(replaceText.length()));
                    SpannableString mspString = new SpannableString(stringBuilder.toString());
                    mspString.setSpan(new UnderlineSpan(), start, start + replaceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvText.setText(mspString);
                }

            }
        }
        // The step's audio plays as soon as the data is shown; the play button replays the same
        // path.
        audioPath = bean.getAudio();
        playAudio();
    }

    @Override
    public void completeFilling(List<ClassPassBean> resultList) {
        // Skipped once the fragment is detached and mListener is null.
        if (mListener != null) {
            mListener.onNext(resultList);
        }
    }

    private void playAudio(){
        playUtils.startPlay(audioPath);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onNext(List<ClassPassBean> resultList);
    }

    /**
     * With no blank, the sentence and the card backgrounds stay unchanged, and only the icon and
     * sound from choiceResult show.
     */
    private void startTranslate(int position){
        if(start == -1){
            return;
        }
        boolean isPass = mRightItem == position;
        String result = (position == 0 ? mTvLeft.getText().toString() : mTvRight.getText().toString());
        mTvAnim.setText(result);
        // This local array shadows the start field, so the blank index is read below as
        // this.start.
        int[] start = new int[2];
        if(position == 0){
            mTvLeft.getLocationInWindow(start);
        }else{
            mTvRight.getLocationInWindow(start);
        }
        int end[] = new int[2];
        mTvText.getLocationInWindow(end);
        int endX = end[0];
        String content = mTvText.getText().toString();
        // The blank's x is estimated from its share of the characters. With start 9 in a
        // 12-character text on a 240-pixel-wide view, 180 pixels are added. This assumes a single
        // line of evenly wide glyphs, and the compound assignment truncates the float sum to int.
        endX += (float)this.start/(float)content.length() * mTvText.getWidth();

        int text[] = new int[2];
        mTvAnim.getLocationInWindow(text);
        // TranslateAnimation takes offsets from mTvAnim's own position, so window coordinates
        // become deltas running from the card's corner to the blank over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(start[0] - text[0], endX - text[0], start[1] - text[1], end[1] - text[1]);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flying copy is emptied, and the word is then written into the sentence
                // itself.
                mTvAnim.setText("");
                // A right pick shows green and a wrong pick red, both on the word and on the
                // tapped card.
                int color = (isPass ? Color.GREEN : Color.RED);
                String text = mTvText.getText().toString();
                String before = text.substring(0, CurriculumFillingFragment.this.start);
                String after = text.substring(CurriculumFillingFragment.this.start, text.length());
                // replaceText and result are taken literally, and only the text from the blank
                // onward is searched, so earlier text with the same characters is left alone.
                text = before + after.replaceFirst(Pattern.quote(replaceText), Matcher.quoteReplacement(result));
                SpannableString mspString = new SpannableString(text);
                // replaceText now holds the placed word, so a later pick finds and replaces that
                // word instead of the spaces.
                replaceText = result;
                // Color and underline cover exactly the placed word, from start to start plus its
                // length; that length can differ from the blank's width when the wrong answer is
                // longer or shorter.
                mspString.setSpan(new ForegroundColorSpan(color), CurriculumFillingFragment.this.start, CurriculumFillingFragment.this.start + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mspString.setSpan(new UnderlineSpan(), CurriculumFillingFragment.this.start, CurriculumFillingFragment.this.start + result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvText.setText(mspString);
                // The tapped card turns green or red and the other card gets its neutral,
                // channel-dependent background back, so only the latest pick stays marked.
                if(position == 0){
                    mLeftLayout.setBackgroundResource(isPass ? R.drawable.curriculum_layer_round_green : R.drawable.curriculum_layer_round_red);
                    if(CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())){
                        mRightLayout.setBackgroundResource(R.drawable.curriculum_selector_filling_bg);
                    }else{
                        mRightLayout.setBackgroundResource(R.drawable.curriculum_layer_round_bg);
                    }
                }else{
                    if(CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())){
                        mLeftLayout.setBackgroundResource(R.drawable.curriculum_selector_filling_bg);
                    }else{
                        mLeftLayout.setBackgroundResource(R.drawable.curriculum_layer_round_bg);
                    }
                    mRightLayout.setBackgroundResource(isPass ? R.drawable.curriculum_layer_round_green : R.drawable.curriculum_layer_round_red);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTvAnim.startAnimation(translateAnimation);
    }

    private void choiceResult(boolean isPass){
        // The play button animation stops before the feedback sound plays through the same
        // PlayUtils instance.
        setAudioAnim(false);
        // The yes or no icon fades from 0 to 1 and back to 0 over 2000 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(isPass ? mIvYes : mIvNo, "alpha", 0, 1, 0);
        alpha.setDuration(2000);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.start();
        playUtils.playAssetsAudio(getContext(), isPass ? "curriculum_yes.wav" : "curriculum_no.wav");
    }

    public void setAudioAnim(boolean play){
        // The play button's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable anim = (AnimationDrawable)mIvPlay.getBackground();
        if(play) {
            anim.start();
        } else {
            anim.stop();
        }
    }
}
