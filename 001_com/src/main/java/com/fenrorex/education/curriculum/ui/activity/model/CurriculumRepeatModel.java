/*
 * Uploads a repeat-after-me recording. The path is wrapped in a File and posted through ApiClient
 * with monoid and the audio-use and source tags, and the Disposable is returned. Results reach
 * only the callback, and the model keeps no state between calls.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumRepeatContract;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CurriculumRepeatModel implements CurriculumRepeatContract.Model {

    @Override
    public Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> apiCallback) {
        File item = new File(audioFile);
        Map<String, Object> params = new HashMap<>();
        params.put("monoid", monoId);
        params.put("use", EducationConstant.UPLOAD_FILE_AUDIO);
        params.put("sourceapp", EducationConstant.UPLOAD_SOURCE);
        return ApiClient.Companion.getInstance().post(params, item, apiCallback);
    }

    public void onDestroy() {

    }


}
