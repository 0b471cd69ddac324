/*
 * Drives one curriculum class screen. initData parses the class from the intent JSON and hands the
 * view the first sub-step that has elements. setClassResult takes each step's answers and either
 * uploads them or, for word review, checks them against the word's flags; both paths then call
 * nextProcess. For word and sentence classes, nextProcess advances through the subtype chain
 * pronunciation, identify, repeat, select, hearing, and filling for words only. When no step
 * remains it closes the screen, reports the wrong word, or fetches the next class. bean is the
 * current class and is replaced when a fetched class is accepted; from and sidType come once from
 * the intent.
 */
package com.fenrorex.education.curriculum.ui.activity.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumProcessContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import java.util.ArrayList;
import java.util.List;

public class CurriculumProcessPresenter extends BasePresenter<CurriculumProcessContract.Model, CurriculumProcessContract.View>
        implements CurriculumProcessContract.Presenter {
    /**
     * Stays 0 when no id is stored; a stored non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    private long monoId;
    private ClassInfoBean bean;
    private int from;
    private int sidType;

    public CurriculumProcessPresenter(CurriculumProcessContract.Model model, CurriculumProcessContract.View rootView) {
        super(model, rootView);
        String monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        if (!TextUtils.isEmpty(monoId)) {
            this.monoId = Long.parseLong(monoId);
        }
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // A parse failure is only logged and leaves bean null, which the check below turns into
        // closing the screen.
        try {
            bean = JSON.parseObject(intent.getStringExtra(EducationConstant.PARAMS_CURRICULUM_PROCESS1), ClassInfoBean.class);
        } catch (Exception e) {
            Logger.e("CurriculumProcessPresenter ClassInfoBean error:" + e.toString());
        }
        from = intent.getIntExtra(EducationConstant.PARAMS_CURRICULUM_PROCESS2, CourseHelper.DATA_FROM_CLASS);
        sidType = intent.getIntExtra(EducationConstant.PARAMS_CURRICULUM_PROCESS3, CourseHelper.TYPE_SID_LESSON);
        if (bean == null) {
            mRootView.killMyself();
            return;
        }
        // The view can receive null here when no step with elements is found.
        mRootView.switchFragment(getClassProcessData(bean.getSubtype()));
    }

    private ClassInfoBean getClassProcessData(int subtype) {
        // Summary classes are passed through whole, as are dialogue and read classes, without
        // splitting by subtype.
        if (bean.getClassSummary() == CourseHelper.TYPE_SUMMARY_YES) {
            return bean;
        }
        if (bean.getSidtype() == CourseHelper.TYPE_SID_DIALOGUE || bean.getSidtype() == CourseHelper.TYPE_SID_READ) {
            return bean;
        }
        List<ElementInfoBean> elementInfoBeanList = bean.getElementInfo();
        if (elementInfoBeanList == null || elementInfoBeanList.isEmpty()) {
            return null;
        }
        // The subtype is written into bean first so that newClassProcessData copies it and
        // nextProcess later continues from it.
        bean.setSubtype(subtype);
        if (subtype == CourseHelper.TYPE_SUB_PRONUNCIATION || subtype == CourseHelper.TYPE_SUB_IDENTIFY
                || subtype == CourseHelper.TYPE_SUB_REPEAT || subtype == CourseHelper.TYPE_SUB_SELECT
                || subtype == CourseHelper.TYPE_SUB_HEARING || subtype == CourseHelper.TYPE_SUB_FINLLING) {
            List<ElementInfoBean> elementData = getElementData(subtype);
            if (!elementData.isEmpty()) {
                ClassInfoBean classProcessBean = newClassProcessData();
                classProcessBean.setElementInfo(elementData);
                return classProcessBean;
            }
            // no elements for this step, fall through to the next one
            subtype = getNextSubType(subtype);
            return getClassProcessData(subtype);
        }
        return null;
    }

    /**
     * Copies only the identifying fields; the caller sets the filtered elements. The subtype is
     * read after setSubtype, so it is the chosen one.
     */
    private ClassInfoBean newClassProcessData() {
        ClassInfoBean classProcessBean = new ClassInfoBean();
        classProcessBean.setLearnId(bean.getLearnId());
        classProcessBean.setClasstid(bean.getClasstid());
        classProcessBean.setSidtype(bean.getSidtype());
        classProcessBean.setSubtype(bean.getSubtype());
        classProcessBean.setClassSummary(bean.getClassSummary());
        return classProcessBean;
    }

    /**
     * Keeps the original order of the elements whose subtype matches; returns an empty list, never
     * null.
     */
    private List<ElementInfoBean> getElementData(int subtype) {
        List<ElementInfoBean> data = new ArrayList<>();
        List<ElementInfoBean> elementInfoBeanList = bean.getElementInfo();
        if (elementInfoBeanList == null || elementInfoBeanList.isEmpty()) {
            return data;
        }
        for (ElementInfoBean elementInfoBean : elementInfoBeanList) {
            if (elementInfoBean.getSubtype() == subtype) {
                data.add(elementInfoBean);
            }
        }
        return data;
    }

    @Override
    public void setClassResult(List<ClassPassBean> resultList) {
        // Word-review answers are not uploaded; they only affect the local isRight flag.
        if (from == CourseHelper.DATA_FROM_WORD) {
            setWrongResult(resultList);
            return;
        }
        mRootView.showLoading();
        // A successful upload advances; a failure hides the loading view and closes the screen.
        addDisposable(mModel.setClassResult(monoId, from, bean.getLearnId(), resultList, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                }
                nextProcess();
            }

            @Override
            public void onFailed(int errorCode) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.killMyself();
                }
                super.onFailed(errorCode);
            }
        }));
    }

    private void setWrongResult(List<ClassPassBean> resultList) {
        // One failed item clears isRight on bean. Because nextProcess tests the same two flags,
        // that closes the screen without setWrongWord; if every item passed, setWrongWord runs.
        if (bean.getIsWrongWord() == CourseHelper.COURSE_WORD_WRONG_YES && bean.getIsRight() == CourseHelper.COURSE_WORD_RIGHT_YES) {
            for (ClassPassBean classPassBean : resultList) {
                if (classPassBean.getPassSign() == CourseHelper.PASS_NO) {
                    bean.setIsRight(CourseHelper.COURSE_WORD_RIGHT_NO);
                    break;
                }
            }
            nextProcess();
        } else {
            nextProcess();
        }
    }

    @Override
    public void getNextClassProcessData(String classId) {
        getClassProcessData(classId);
    }

    private void nextProcess() {
        // For these intent types the next step is always a fresh fetch of the current class id,
        // never a local subtype step.
        if (sidType == CourseHelper.TYPE_SID_PRONUNCIATION || sidType == CourseHelper.TYPE_SID_DIALOGUE || sidType == CourseHelper.TYPE_SID_READ) {
            getClassProcessData(bean.getClasstid());
            return;
        }
        // Word and sentence classes first try the next subtype of the same class; only when none
        // has elements does the code below decide how to leave.
        if (bean.getSidtype() == CourseHelper.TYPE_SID_WORD || bean.getSidtype() == CourseHelper.TYPE_SID_SENTENCE) {
            ClassInfoBean classProcessBean = getClassProcessData(getNextSubType(bean.getSubtype()));
            if (classProcessBean != null) {
                if (mRootView != null) {
                    mRootView.switchFragment(classProcessBean);
                }
                return;
            }
        }
        // DATA_FROM_LEARN ends here. Word review may report the word. Any other source loads the
        // class again by its id.
        if (from == CourseHelper.DATA_FROM_LEARN) {
            if (mRootView != null) {
                mRootView.killMyself();
            }
        } else if (from == CourseHelper.DATA_FROM_WORD) {
            if (bean.getIsWrongWord() == CourseHelper.COURSE_WORD_WRONG_YES && bean.getIsRight() == CourseHelper.COURSE_WORD_RIGHT_YES) {
                setWrongWord();
            } else {
                if (mRootView != null) {
                    mRootView.killMyself();
                }
            }
        } else {
            getClassProcessData(bean.getClasstid());
        }
    }

    private void setWrongWord() {
        mRootView.showLoading();
        // On success the view gets setOk before it closes; on failure it just closes.
        addDisposable(mModel.setWrongWord(monoId, bean.gettId(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.setOk();
                    mRootView.killMyself();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.killMyself();
                }
                super.onFailed(errorCode);
            }
        }));
    }

    private void getClassProcessData(String classId) {
        mRootView.showLoading();
        // A fetched class is accepted only when the intent's sidType is TYPE_SID_LESSON or the
        // class is a summary. It then replaces bean and starts at its own subtype; anything else,
        // including null, closes the screen.
        addDisposable(mModel.getClassProcess(monoId, classId, sidType, new ApiCallback<ClassInfoBean>() {
            @Override
            public void onSuccess(ClassInfoBean classInfoBean) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    if (classInfoBean == null) {
                        mRootView.killMyself();
                    } else if (sidType == CourseHelper.TYPE_SID_LESSON || classInfoBean.getClassSummary() == CourseHelper.TYPE_SUMMARY_YES) {
                        bean = classInfoBean;
                        mRootView.switchFragment(getClassProcessData(bean.getSubtype()));
                    } else {
                        mRootView.killMyself();
                    }
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    mRootView.killMyself();
                }
                super.onFailed(errorCode);
            }
        }));
    }

    /**
     * Maps each step to the next. It returns -1 after the last step or for an unknown value, and
     * HEARING leads to FINLLING only when the intent's sidType is TYPE_SID_WORD.
     */
    private int getNextSubType(int subType) {
        Log.d("cz", "2222sidType:" + sidType + " subType:" + subType);
        int result = -1;
        if (subType == CourseHelper.TYPE_SUB_PRONUNCIATION) {
            result = CourseHelper.TYPE_SUB_IDENTIFY;
        } else if (subType == CourseHelper.TYPE_SUB_IDENTIFY) {
            result = CourseHelper.TYPE_SUB_REPEAT;
        } else if (subType == CourseHelper.TYPE_SUB_REPEAT) {
            result = CourseHelper.TYPE_SUB_SELECT;
        } else if (subType == CourseHelper.TYPE_SUB_SELECT) {
            result = CourseHelper.TYPE_SUB_HEARING;
        } else if (subType == CourseHelper.TYPE_SUB_HEARING && sidType == CourseHelper.TYPE_SID_WORD) {
            result = CourseHelper.TYPE_SUB_FINLLING;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the temporary file directory when the screen's presenter is destroyed.
        FileUtils.deleteDir(FileUtils.PATH_TEMP, false);
    }
}
