/*
 * Uploads a read-aloud recording for the reading screen. The file at audioFile is posted through
 * ApiClient's file overload with monoid, the audio-use tag and the source tag, and the Disposable
 * is returned so the caller can cancel the upload.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumReadContract;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class CurriculumReadModel implements CurriculumReadContract.Model {


    @Override
    public Disposable updateAudioFile(String monoId, String audioFile, ApiCallback<UploadBean> apiCallback) {
        File item = new File(audioFile);
        Map<String, Object> params = new HashMap<>();
        // monoId is sent as the String it arrives as, under the same three keys that the dialogue,
        // pronunciation and repeat models use.
        params.put("monoid", monoId);
        params.put("use", EducationConstant.UPLOAD_FILE_AUDIO);
        params.put("sourceapp", EducationConstant.UPLOAD_SOURCE);
        return ApiClient.Companion.getInstance().post(params, item, apiCallback);
    }

    /**
     * 获取文件类型
     */
    private String judgeType(String file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(file);
        if (type == null) {
            type = "application/octet-stream";
        }
        return type;
    }

    public void onDestroy() {

    }

}
