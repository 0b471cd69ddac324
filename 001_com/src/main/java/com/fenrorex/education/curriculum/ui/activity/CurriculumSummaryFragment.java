/*
 * Shows the summary of one finished class and lets the user go on to the next class or back to the
 * schedule. The class comes in through the fragment arguments. setupFragmentComponent builds the
 * presenter with this fragment as its view. initData asks that presenter for the class's summary
 * when a network is available, and otherwise reveals a retry control. showData turns a
 * ClassSummaryBean into text, grade and visibility changes, and stores the next class id that the
 * next button later hands to the hosting activity through OnFragmentInteractionListener.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumSummaryContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumSummaryModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumSummaryPresenter;

import java.util.List;

public class CurriculumSummaryFragment extends BaseMvpFragment<CurriculumSummaryContract.Presenter> implements CurriculumSummaryContract.View, View.OnClickListener {
    private static final String ARG_CLASS_INFO = "param1";
    private ClassInfoBean mClassInfo;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so the click handlers check
     * it for null before use.
     */
    private OnFragmentInteractionListener mListener;
    private TextView mTvName;
    private ImageView mIvGrade;
    private RatingBar mRatingBar;
    private TextView mTvTime;
    private TextView mTvPoint;
    private LinearLayout mLearnLayout;
    private TextView mTvLearnWord;
    private LinearLayout mReinforceLayout;
    private LinearLayout mWordLayout;
    private TextView mTvWord;
    private LinearLayout mSentenceLayout;
    private TextView mTvSentence;
    private LinearLayout mBtnNext;
    private TextView mTvRetry;
    private TextView mTvLine;
    private LinearLayout mPointLayout;
    /**
     * Filled only by showData; until a summary has been shown, the next button passes null to the
     * listener.
     */
    private String nextClassTid;
    /**
     * Stores the class under ARG_CLASS_INFO for onCreate to read back. initData calls getClasstid on
     * it, so a null argument fails when data loads.
     */
    public static CurriculumSummaryFragment newInstance(ClassInfoBean classInfo) {
        CurriculumSummaryFragment fragment = new CurriculumSummaryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CLASS_INFO, classInfo);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mClassInfo stays null, and initData then fails when it reads the class
        // id.
        if (getArguments() != null) {
            mClassInfo = getArguments().getParcelable(ARG_CLASS_INFO);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_curriculum_summary, container, false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context stops the attach with a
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvName = view.findViewById(R.id.summary_tv_name);
        mIvGrade = view.findViewById(R.id.summary_iv_grade);
        mRatingBar = view.findViewById(R.id.summary_ratingBar);
        mTvTime = view.findViewById(R.id.summary_tv_time);
        mTvPoint = view.findViewById(R.id.summary_tv_point);
        mTvLine = view.findViewById(R.id.summary_tv_line);
        mPointLayout = view.findViewById(R.id.summary_ll_point);
        mLearnLayout = view.findViewById(R.id.summary_ll_learn);
        mTvLearnWord = view.findViewById(R.id.summary_tv_learn_word);
        mReinforceLayout = view.findViewById(R.id.summary_ll_reinforce);
        mWordLayout = view.findViewById(R.id.summary_ll_word);
        mTvWord = view.findViewById(R.id.summary_tv_word_list);
        mSentenceLayout = view.findViewById(R.id.summary_ll_sentence);
        mTvSentence = view.findViewById(R.id.summary_tv_sentence_list);
        mBtnNext = view.findViewById(R.id.summary_ll_next);
        mTvRetry = view.findViewById(R.id.tv_retry);
        mBtnNext.setOnClickListener(this);
        // The retry view is null-checked here, but initData and showData use it without a check,
        // so the layout is expected to contain it.
        if (mTvRetry != null) {
            mTvRetry.setOnClickListener(this);
        }
        view.findViewById(R.id.summary_ll_back).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.summary_ll_next) {
            // The network is checked before handing over nextClassTid, so the listener is never
            // asked to open the next class while offline.
            if(!NetworkUtils.hasNetwork(getContext())){
                showMessage(getString(R.string.network_not_to_force));
                return;
            }
            if (null != mListener) {
                mListener.onNextClassProcess(nextClassTid);
            }
        } else if (v.getId() == R.id.summary_ll_back) {
            if (null != mListener) {
                mListener.onBackSchedule();
            }
        }else if(v.getId() == R.id.tv_retry){
            // Retry runs the same network check and request as the first load; the bundle is not
            // read by initData.
            initData(null);
        }
    }
    @Override
    public void setupFragmentComponent() {
        mPresenter = new CurriculumSummaryPresenter(new CurriculumSummaryModel(), this);
    }
    @Override
    public View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_curriculum_summary, viewGroup, false);
    }
    @Override
    public void initData(Bundle bundle) {
        if(!NetworkUtils.hasNetwork(getContext())){
            showMessage(getString(R.string.network_not_to_force));
            // Offline, the fetch is skipped and the retry view appears; showData hides it again
            // once a summary arrives.
            mTvRetry.setVisibility(View.VISIBLE);
            return;
        }
        mPresenter.getClassSummary(mClassInfo.getClasstid());
    }
    public void showData(ClassSummaryBean body) {
        // A null body leaves every view as it is, including a visible retry control.
        if(body == null){
            return;
        }
        mTvRetry.setVisibility(View.GONE);
        List<String> learnWords = body.getLearnWords();
        List<String> masterWords = body.getMasterWords();
        List<String> masterSentences = body.getMasterSentences();
        List<String> notes = body.getNotes();

        // Learn words are joined with single spaces, and the last trailing space is cut off:
        // ["cat","dog"] builds "cat dog " and shows "cat dog". The length check always passes for
        // a non-empty list, since each word adds a space.
        String learnWord = "";
        if (learnWords != null && !learnWords.isEmpty()) {
            StringBuilder learnWordBuilder = new StringBuilder();
            for (String word : learnWords) {
                learnWordBuilder.append(word).append(" ");
            }
            if (learnWordBuilder.length() > 0)
                learnWord = learnWordBuilder.substring(0, learnWordBuilder.length() - 1);
            mTvLearnWord.setText(learnWord);
        } else {
            mLearnLayout.setVisibility(View.GONE);
        }
        String word = "";
        // Becomes true if either mastered words or mastered sentences are present; the parent
        // reinforce section is hidden only when both are missing.
        boolean reinforceFlag = false;
        // Mastered words are comma-joined with no space, so ["a","b"] shows "a,b".
        if (masterWords != null && !masterWords.isEmpty()) {
            reinforceFlag = true;
            StringBuilder wordBuilder = new StringBuilder();
            for (String entity : masterWords) {
                wordBuilder.append(entity).append(",");
            }
            if (wordBuilder.length() > 0)
                word = wordBuilder.substring(0, wordBuilder.length() - 1);
            mTvWord.setText(word);
        } else {
            mWordLayout.setVisibility(View.GONE);
        }
        if (masterSentences != null && !masterSentences.isEmpty()) {
            reinforceFlag = true;
            StringBuilder sentenceBuilder = new StringBuilder();
            // Sentences are joined with a newline between entries and none after the last, so each
            // sentence gets its own line.
            for (int i = 0; i < masterSentences.size(); i++) {
                sentenceBuilder.append(masterSentences.get(i));
                if (i != masterSentences.size() - 1) {
                    sentenceBuilder.append("\n");
                }
            }
            mTvSentence.setText(sentenceBuilder.toString());
        } else {
            mSentenceLayout.setVisibility(View.GONE);
        }
        // Visibility in this method is only ever set to GONE, so nothing here makes a section
        // visible again if a later summary has data for it.
        if (!reinforceFlag) {
            mReinforceLayout.setVisibility(View.GONE);
        }
        String point = "";
        if (notes != null && !notes.isEmpty()) {
            StringBuilder pointBuilder = new StringBuilder();
            for (String s : notes) {
                pointBuilder.append(s).append(" ");
            }
            if (pointBuilder.length() > 0)
                point = pointBuilder.substring(0, pointBuilder.length() - 1);
            mTvPoint.setText(point);
        } else {
            // With no notes, the divider line is hidden together with the notes section.
            mPointLayout.setVisibility(View.GONE);
            mTvLine.setVisibility(View.GONE);
        }
        // Rate 0 maps to 2 stars and grade C, 1 to 3 stars and B, 2 to 4 stars and A. Every other
        // value, negatives included, falls into the last branch with 5 stars and A+.
        int throughputRate = body.getThroughputRate();
        if (throughputRate == 0) {
            mRatingBar.setRating(2);
            mIvGrade.setImageResource(R.mipmap.curriculum_ic_grade_c);
        } else if (throughputRate == 1) {
            mRatingBar.setRating(3);
            mIvGrade.setImageResource(R.mipmap.curriculum_ic_grade_b);
        } else if (throughputRate == 2) {
            mRatingBar.setRating(4);
            mIvGrade.setImageResource(R.mipmap.curriculum_ic_grade_a);
        } else {
            mRatingBar.setRating(5);
            mIvGrade.setImageResource(R.mipmap.curriculum_ic_grade_a_plus);
        }
        // stayTime is read as seconds and split into day, hour, minute and second parts. The
        // leading unit is always shown, and later parts only when they are non-zero. 125 shows 2
        // minutes 5 seconds, 3600 shows just 1 hour, and 0 or a negative value shows as seconds.
        int stayTime = body.getStayTime();
        StringBuilder time = new StringBuilder();
        if (stayTime < 60) {
            time.append(stayTime).append(getString(R.string.text_second));
        } else if (stayTime < 3600) {
            int minute = stayTime / 60;
            int second = stayTime % 60;
            time.append(minute).append(getString(R.string.text_minute));
            if (second != 0)
                time.append(second).append(getString(R.string.text_second));
        } else if (stayTime < 86400) {
            int hour = stayTime / 3600;
            // 3725 gives hour 1, minute (3725-3600)/60 = 2 and second 125%60 = 5.
            int minute = (stayTime - hour * 60 * 60) / 60;
            int second = (stayTime - hour * 60 * 60) % 60;
            time.append(hour).append(getString(R.string.text_hour));
            if (minute != 0)
                time.append(minute).append(getString(R.string.text_minute));
            if (second != 0)
                time.append(second).append(getString(R.string.text_second));
        } else {
            int day = stayTime / 86400;
            // 90061 gives day 1, leaving 3661 seconds, which is 1 hour, 1 minute and 1 second.
            int hour = (stayTime - day * 24 * 60 * 60) / 3600;
            int minute = (stayTime - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
            int second = ((stayTime - day * 24 * 60 * 60) - hour * 60 * 60) % 60;
            time.append(day).append(getString(R.string.text_day));
            if (hour != 0)
                time.append(hour).append(getString(R.string.text_hour));
            if (minute != 0)
                time.append(minute).append(getString(R.string.text_minute));
            if (second != 0)
                time.append(second).append(getString(R.string.text_second));
        }
        mTvTime.setText(time.toString());

        String typeName = body.getClassTypeName();
        String languageName = body.getClassLanguageName();
        String volumnName = body.getVolumeName();
        String lessonName = body.getLessonName();
        StringBuilder builder = new StringBuilder();
        // The four name parts are joined with no separator, and a null or empty part adds nothing.
        builder.append(TextUtils.isEmpty(typeName) ? "" : typeName)
                .append(TextUtils.isEmpty(languageName) ? "" : languageName)
                .append(TextUtils.isEmpty(volumnName) ? "" : volumnName)
                .append(TextUtils.isEmpty(lessonName) ? "" : lessonName);
        mTvName.setText(builder.toString());
        nextClassTid = body.getNextClasstid();
        // With no next class id the next button is hidden, so the click handler is never reached
        // without one.
        if (TextUtils.isEmpty(nextClassTid)) {
            mBtnNext.setVisibility(View.GONE);
        }
        // Each non-null summary that is shown sends this local broadcast, so receivers registered
        // for the action can refresh their course data.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(EducationConstant.ACTION_REFRESH_COURSE));
    }

    /**
     * Implemented by the host activity. onNextClassProcess receives the id stored by showData, and
     * onBackSchedule carries no data.
     */
    public interface OnFragmentInteractionListener {
        void onNextClassProcess(String classTid);
        void onBackSchedule();
    }
}
