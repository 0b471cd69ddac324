package com.fenrorex.education.curriculum.ui.activity.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.mvp.BasePresenter;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumProcessContract;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks which step of a class to show, uploads each step's results, and moves to the next step,
 * reloads the class or closes the screen, depending on the intent values.
 */
public class CurriculumProcessPresenter extends BasePresenter<CurriculumProcessContract.Model, CurriculumProcessContract.View>
        implements CurriculumProcessContract.Presenter {
    private long monoId;
    private ClassInfoBean bean;
    private int from;
    private int sidType;

    public CurriculumProcessPresenter(CurriculumProcessContract.Model model, CurriculumProcessContract.View rootView) {
        super(model, rootView);
        String monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        // monoId stays 0 when none is stored. A stored value that is not numeric makes parseLong
        // throw.
        if (!TextUtils.isEmpty(monoId)) {
            this.monoId = Long.parseLong(monoId);
        }
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        try {
            // A parse failure is only logged; bean then stays null and the screen closes below.
            // Without extras, from defaults to 1 and sidType to -1.
            bean = JSON.parseObject(intent.getStringExtra("params_word"), ClassInfoBean.class);
        } catch (Exception e) {
            Logger.e("CurriculumProcessPresenter ClassInfoBean error:" + e.toString());
        }
        from = intent.getIntExtra("params_from", 1);
        sidType = intent.getIntExtra("params_sid_type", -1);
        if (bean == null) {
            mRootView.killMyself();
            return;
        }
        mRootView.switchFragment(getClassProcessData(bean.getSubtype()));
    }

    private ClassInfoBean getClassProcessData(int subtype) {
        // A summary class and sidtype 4 or 5 are shown whole, with no filtering by subtype.
        if (bean.getClassSummary() == 1) {
            return bean;
        }
        if (bean.getSidtype() == 4 || bean.getSidtype() == 5) {
            return bean;
        }
        List<ElementInfoBean> elementInfoBeanList = bean.getElementInfo();
        if (elementInfoBeanList == null || elementInfoBeanList.isEmpty()) {
            return null;
        }
        // This must run before newClassProcessData, which copies the subtype from bean. Recursion
        // therefore leaves bean on the step actually chosen.
        bean.setSubtype(subtype);
        if (subtype == 1 || subtype == 2 || subtype == 3
                || subtype == 4 || subtype == 5 || subtype == 6) {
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
     * Always returns a new list, never null.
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
        // When from is 5, nothing is uploaded; the results only update the wrong-word flag.
        if (from == 5) {
            setWrongResult(resultList);
            return;
        }
        mRootView.showLoading();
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
        // isRight becomes 1 once any result has passSign 1. In either case the flow moves on.
        if (bean.getIsWrongWord() == 1 && bean.getIsRight() == 0) {
            for (ClassPassBean classPassBean : resultList) {
                if (classPassBean.getPassSign() == 1) {
                    bean.setIsRight(1);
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
        // Checks the sidType passed in the intent first, then the sidtype of the current bean.
        if (sidType == 1 || sidType == 4 || sidType == 5) {
            getClassProcessData(bean.getClasstid());
            return;
        }
        if (bean.getSidtype() == 2 || bean.getSidtype() == 3) {
            // A null here means no later step has elements, so the code falls through to the exit
            // handling below.
            ClassInfoBean classProcessBean = getClassProcessData(getNextSubType(bean.getSubtype()));
            if (classProcessBean != null) {
                if (mRootView != null) {
                    mRootView.switchFragment(classProcessBean);
                }
                return;
            }
        }
        if (from == 2) {
            if (mRootView != null) {
                mRootView.killMyself();
            }
        } else if (from == 5) {
            // If setWrongResult already set isRight to 1, no wrong-word report is sent.
            if (bean.getIsWrongWord() == 1 && bean.getIsRight() == 0) {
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
        addDisposable(mModel.getClassProcess(monoId, classId, sidType, new ApiCallback<ClassInfoBean>() {
            @Override
            public void onSuccess(ClassInfoBean classInfoBean) {
                if (mRootView != null) {
                    mRootView.hideLoading();
                    if (classInfoBean == null) {
                        mRootView.killMyself();
                    } else if (sidType == -1 || classInfoBean.getClassSummary() == 1) {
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
     * Steps run 1 to 5 in order. Step 6 follows only when the intent's sidType is 2, not the
     * bean's. Any other input gives -1.
     */
    private int getNextSubType(int subType) {
        Log.d("cz", "2222sidType:" + sidType + " subType:" + subType);
        int result = -1;
        if (subType == 1) {
            result = 2;
        } else if (subType == 2) {
            result = 3;
        } else if (subType == 3) {
            result = 4;
        } else if (subType == 4) {
            result = 5;
        } else if (subType == 5 && sidType == 2) {
            result = 6;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileUtils.deleteDir(FileUtils.PATH_TEMP, false);
    }
}
