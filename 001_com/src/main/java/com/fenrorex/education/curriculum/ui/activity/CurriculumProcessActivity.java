/*
 * Hosts one lesson step at a time in the frame layout and acts as the listener for every step
 * fragment. switchFragment, a View callback, picks the step fragment: the bean's subtype is
 * matched first; otherwise a dialogue or read sidtype, then the summary flag, decides. A null bean
 * or no match closes the activity. A step's onNext results go to the presenter's setClassResult,
 * and onNextClassProcess asks the presenter for the next step's data.
 */
package com.fenrorex.education.curriculum.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.ui.BaseMvpActivity;
import com.fenrorex.education.common.ui.BaseMvpFragment;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumProcessContract;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumProcessModel;
import com.fenrorex.education.curriculum.ui.activity.presenter.CurriculumProcessPresenter;
import com.fenrorex.education.curriculum.util.CourseHelper;

import java.util.List;

/**
 * 课程过程Activity
 */
@Route(path = "/education1/process")
public class CurriculumProcessActivity extends BaseMvpActivity<CurriculumProcessContract.Presenter> implements CurriculumProcessContract.View,
        CurriculumPronunciationFragment.OnFragmentInteractionListener,
        CurriculumIdentifyFragment.OnFragmentInteractionListener,
        CurriculumRepeatFragment.OnFragmentInteractionListener,
        CurriculumSelectFragment.OnFragmentInteractionListener,
        CurriculumHearingFragment.OnFragmentInteractionListener,
        CurriculumFillingFragment.OnFragmentInteractionListener,
        CurriculumDialogueFragment.OnFragmentInteractionListener,
        CurriculumReadFragment.OnFragmentInteractionListener,
        CurriculumSummaryFragment.OnFragmentInteractionListener {

    /**
     * The presenter gets its model and this activity as its view.
     */
    public void setupActivityComponent() {
        mPresenter = new CurriculumProcessPresenter(new CurriculumProcessModel(), this);
    }

    public int initContextView(Bundle savedInstanceState) {
        return R.layout.activity_curriculum_process;
    }

    /**
     * Left empty: no loading starts here.
     */
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void switchFragment(ClassInfoBean classInfoBean) {
        // A null bean means there is no step to show, so the activity closes.
        if (null == classInfoBean) {
            killMyself();
            return;
        }
        BaseMvpFragment fragment = null;
        // Each recognised subtype gets its own fragment; any other subtype leaves fragment null
        // for the fallback below.
        switch (classInfoBean.getSubtype()) {
            case CourseHelper.TYPE_SUB_PRONUNCIATION:
                //发音课程
                fragment = CurriculumPronunciationFragment.newInstance(classInfoBean);
                break;
            case CourseHelper.TYPE_SUB_IDENTIFY:
                //识别课程
                fragment = CurriculumIdentifyFragment.newInstance(classInfoBean);
                break;
            case CourseHelper.TYPE_SUB_REPEAT:
                //复读课程
                fragment = CurriculumRepeatFragment.newInstance(classInfoBean);
                break;
            case CourseHelper.TYPE_SUB_SELECT:
                //选择内容
                fragment = CurriculumSelectFragment.newInstance(classInfoBean);
                break;
            case CourseHelper.TYPE_SUB_HEARING:
                //听力课程
                fragment = CurriculumHearingFragment.newInstance(classInfoBean);
                break;
            case CourseHelper.TYPE_SUB_FINLLING:
                //填空课程
                fragment = CurriculumFillingFragment.newInstance(classInfoBean);
                break;
        }
        // Fallback order matters: dialogue is tested before read, and both before the summary
        // flag. So a dialogue bean with the summary flag still gets the dialogue fragment.
        if (fragment == null) {
            if (classInfoBean.getSidtype() == CourseHelper.TYPE_SID_DIALOGUE) {//对话课
                fragment = CurriculumDialogueFragment.newInstance(classInfoBean);
            } else if (classInfoBean.getSidtype() == CourseHelper.TYPE_SID_READ) {//阅读课
                fragment = CurriculumReadFragment.newInstance(classInfoBean);
            } else if (classInfoBean.getClassSummary() == CourseHelper.TYPE_SUMMARY_YES) {//总结课
                fragment = CurriculumSummaryFragment.newInstance(classInfoBean);
            }
        }
        if (null != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace with the same tag swaps out the previous step's fragment.
            // commitAllowingStateLoss commits even after state is saved, at the cost of losing
            // that change if state is later restored.
            fragmentTransaction.replace(R.id.frameLayout, fragment, CurriculumProcessActivity.class.getSimpleName()).commitAllowingStateLoss();
            // The title is set only when a fragment was actually shown.
            initTitle(classInfoBean);
        } else {
            killMyself();
        }
    }

    @Override
    public void setOk() {
        // Only marks the result for the caller; the activity stays open.
        setResult(Activity.RESULT_OK);
    }

    /**
     * Follows the same decision order as switchFragment. Identify, repeat, select and hearing pick
     * a sentence or word title by sidtype; if nothing matches, the title is left as it was.
     */
    private void initTitle(ClassInfoBean classInfoBean) {
        switch (classInfoBean.getSubtype()) {
            case CourseHelper.TYPE_SUB_PRONUNCIATION:
                setTitleStr(R.string.pronunciation_title);
                break;
            case CourseHelper.TYPE_SUB_IDENTIFY:
                setTitleStr(classInfoBean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE ? R.string.identify_sentence_title : R.string.identify_en_title);
                break;
            case CourseHelper.TYPE_SUB_REPEAT:
                setTitleStr(classInfoBean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE ? R.string.repeat_sentence_title : R.string.repeat_en_title);
                break;
            case CourseHelper.TYPE_SUB_SELECT:
                setTitleStr(classInfoBean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE ? R.string.select_sentence_title : R.string.select_en_title);
                break;
            case CourseHelper.TYPE_SUB_HEARING:
                setTitleStr(classInfoBean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE ? R.string.hearing_sentence_title : R.string.hearing_en_title);
                break;
            case CourseHelper.TYPE_SUB_FINLLING:
                setTitleStr(R.string.filling_word_title);
                break;
            default:
                if (classInfoBean.getSidtype() == CourseHelper.TYPE_SID_DIALOGUE) {//对话课
                    setTitleStr(R.string.dialogue_title);
                } else if (classInfoBean.getSidtype() == CourseHelper.TYPE_SID_READ) {//阅读课
                    setTitleStr(R.string.read_title);
                } else if (classInfoBean.getClassSummary() == CourseHelper.TYPE_SUMMARY_YES) { //总结课
                    setTitleStr(R.string.summary_title);
                }
        }
    }

    @Override
    public void onNext(List<ClassPassBean> classPassBeans) {
        // Without a network the activity closes and the results are not submitted.
        if (!NetworkUtils.hasNetwork(this)) {
            killMyself();
            return;
        }
        // Null results also close the activity instead of reaching the presenter.
        if (classPassBeans == null) {
            killMyself();
            return;
        }

        if (null != mPresenter) {
            mPresenter.setClassResult(classPassBeans);
        }

    }

    @Override
    public void onBackSchedule() {
        // Going back to the schedule simply closes this activity.
        killMyself();
    }

    @Override
    public void onNextClassProcess(String classTid) {
        // An empty id is ignored, and the current step stays on screen.
        if (TextUtils.isEmpty(classTid)) {
            return;
        }
        // The presenter fetches the next step, which arrives back through switchFragment.
        if (null != mPresenter) {
            mPresenter.getNextClassProcessData(classTid);
        }
    }
}
