/*
 * Lists volumes page by page and saves the volume the user picks. Both calls post a fresh
 * parameter map through ApiClient and return its Disposable. Results reach only the callback, and
 * no state is kept.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.entity.ClassVolumeBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumVolumeContract;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class CurriculumVolumeModel implements CurriculumVolumeContract.Model {

    @Override
    public Disposable getClassVolume(long monoId, int pageNo, int pageSize, ApiCallback<ClassVolumeBean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        // pageNo is sent under the key curPage, the same paging keys the schedule model uses for
        // its class list.
        params.put("curPage", pageNo);
        params.put("pageSize", pageSize);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryVolume", params, apiCallback);
    }

    @Override
    public Disposable setClassVolume(long monoId, String volumeId, ApiCallback<Boolean> apiCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        // The chosen volume id goes out under the key tid.
        params.put("tid", volumeId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/settingVolume", params, apiCallback);
    }


    public void onDestroy() {

    }


}
