/*
 * Wraps two entrance-test requests for the exam screen. One fetches the list of test entries for a
 * monoId, and the other records the class, by its classtid, that the user starts with. Both build
 * a fresh parameter map, post it through the shared ApiClient and hand back the Disposable, with
 * results coming only through the callback.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.entity.ClassExamBean;
import com.fenrorex.education.curriculum.entity.ClassSettingBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumExamContract;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurriculumExamModel implements CurriculumExamContract.Model {

    @Override
    public Disposable getClassExam(long monoId, ApiCallback<List<ClassExamBean>> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        // monoId is a long here, so it goes into the map as a Long, unlike the String id sent by
        // the choice model.
        params.put("monoid", monoId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryEntranceTest", params, apiCallback);
    }

    @Override
    public Disposable setClassSetting(long monoId, String classTId, ApiCallback<ClassSettingBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("classtid", classTId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/settingStartClass", params, apiCallback);
    }

    public void onDestroy() {

    }

}
