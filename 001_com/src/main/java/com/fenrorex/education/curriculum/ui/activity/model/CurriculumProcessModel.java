/*
 * Sends learning-progress requests for a class in progress: posting completion results, reading a
 * class's progress, and removing a word from the wrong-word list. Each method builds its own
 * parameter map and returns the Disposable from ApiClient. Results are delivered only to the
 * callback, and no state is shared between the calls.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumProcessContract;
import com.fenrorex.education.curriculum.util.CourseHelper;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurriculumProcessModel implements CurriculumProcessContract.Model {

    @Override
    public Disposable setClassResult(long monoId, int mode, String sourceId, List<ClassPassBean> list, ApiCallback<Boolean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        // mode is sent under the key from, and the list goes into the map unchanged as
        // completeList, so an empty list is passed through as it is.
        params.put("from", mode);
        params.put("sourceId", sourceId);
        params.put("completeList", list);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/settingSpecialCompletion", params, apiCallback);
    }

    @Override
    public Disposable getClassProcess(long monoId, String classTid, int mode, ApiCallback<ClassInfoBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("classtid", classTid);
        // sidtype is sent only for modes other than TYPE_SID_LESSON, so a lesson request carries
        // just monoid and classtid. The schedule model's class-info query to the same endpoint
        // keeps the same rule.
        if (mode != CourseHelper.TYPE_SID_LESSON) {
            params.put("sidtype", mode);
        }
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryClassLearnProcess", params, apiCallback);
    }

    @Override
    public Disposable setWrongWord(long monoId, String wordId, ApiCallback<String> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("wordId", wordId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/removeWrongWord", params, apiCallback);
    }

    public void onDestroy() {

    }
}
