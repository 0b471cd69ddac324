/*
 * Builds request parameters for the course-choice screen and posts them through the shared
 * ApiClient instance, returning the Disposable so the caller can cancel the request. One call
 * reads the class type for a monoId and the other saves a chosen type, with results arriving only
 * through the passed ApiCallback. No state is kept, so the two calls may run in any order.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.entity.ClassTypeBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumChoiceContract;
import com.fenrorex.education.curriculum.util.CurriculumUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程选择model
 */
public class CurriculumChoiceModel implements CurriculumChoiceContract.Model {


    @Override
    public Disposable getClassType(String monoId, ApiCallback<ClassTypeBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        // The type flag of 1 is added only when the channel name equals CHANNEL_T3, so on any
        // other channel the query carries monoid alone.
        if (CurriculumUtils.CHANNEL_T3.equals(CurriculumUtils.INSTANCE.getChannelName())) {
            params.put("type", 1);
        }
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryClassType", params, apiCallback);
    }

    @Override
    public Disposable updateClassType(String monoId, int type, ApiCallback<ClassSettingBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("classType", type);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/settingClassType", params, apiCallback);
    }


    public void onDestroy() {

    }
}
