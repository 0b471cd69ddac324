/*
 * Fetches the summary for a class by posting monoid and the class's classtid through the shared
 * ApiClient. The Disposable is returned, and the result is left to the callback. Nothing is stored
 * between calls.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumSummaryContract;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class CurriculumSummaryModel implements CurriculumSummaryContract.Model {

    @Override
    public Disposable getClassSummary(long monoId, String classTId, ApiCallback<ClassSummaryBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("classtid", classTId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryClassSummary", params, apiCallback);
    }

    public void onDestroy() {

    }

}
