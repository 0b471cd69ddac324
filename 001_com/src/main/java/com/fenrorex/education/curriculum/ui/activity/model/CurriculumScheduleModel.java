/*
 * Loads schedule data and resolves the user's numeric monoId. Paged class lists and a class's
 * progress are single posts that return their Disposable. getMonoId chains two requests, first
 * mapping a device id to a monoId and then querying the class settings, and saves the id to shared
 * preferences only after both succeed. getLocalMonoId reads that saved value back. The second
 * chained request's Disposable is kept in a field so that onDestroy can cancel it.
 */
package com.fenrorex.education.curriculum.ui.activity.model;

import android.text.TextUtils;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.MonoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.http.ApiClient;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.entity.ClassSyllabusBean;
import com.fenrorex.education.curriculum.ui.activity.contract.CurriculumScheduleContract;
import com.fenrorex.education.curriculum.util.CourseHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.universal.app.FenrorexApplication;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class CurriculumScheduleModel implements CurriculumScheduleContract.Model {

    /**
     * Holds only the class-settings request started from getMonoId, because the other requests are
     * cancelled through the Disposables they return.
     */
    private Disposable disposable;


    public void onDestroy() {
        // The null and already-disposed checks make repeated onDestroy calls harmless, and
        // clearing the field leaves room for a later request.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public Disposable getClassSchedule(long monoId, int pageNo, int pageSize, ApiCallback<ClassSyllabusBean> apiCallback) {
        Map<String, Object> ob = new HashMap<>();
        ob.put("monoid", monoId);
        ob.put("curPage", pageNo);
        ob.put("pageSize", pageSize);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryMyClass", ob, apiCallback);
    }

    @Override
    public Disposable getClassInfo(long monoId, String tid, int type, ApiCallback<ClassInfoBean> apiCallback) {
        Map<String, Object> ob = new HashMap<>();
        ob.put("monoid", monoId);
        ob.put("classtid", tid);
        // As in the progress model, sidtype is left out for TYPE_SID_LESSON.
        if (type != CourseHelper.TYPE_SID_LESSON) {
            ob.put("sidtype", type);
        }
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/queryClassLearnProcess", ob, apiCallback);
    }

    @Override
    public int getLocalMonoId() {
        String monoId = SharePreUtils.INSTANCE.getMonoId(FenrorexApplication.getFenrorexContext());
        // -1 is returned when nothing is stored or when the stored text is not an int. For
        // example, "123" gives 123, while "12a" or "3000000000" (beyond int range) throws, is
        // logged and leaves -1.
        int mMonoId = -1;
        if (!TextUtils.isEmpty(monoId)) {
            try {
                mMonoId = Integer.parseInt(monoId);
            } catch (Exception e) {
                Logger.e("getMonoId error:" + e.toString());
            }

        }
        return mMonoId;
    }

    /**
     * Resolves deviceId in two steps: it looks up the id, then queries the class settings for it.
     * The id is cached and passed to apiCallback only when both steps succeed.
     */
    @Override
    public Disposable getMonoId(String deviceId, ApiCallback<Integer> apiCallback) {
        Map<String, Object> ob = new HashMap<>();
        ob.put("username", deviceId);
        return ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/eduUser/getDevId", ob, new ApiCallback<MonoBean>() {
            @Override
            public void onSuccess(MonoBean entity) {
                if (null != entity) {
                    String monoId = entity.getMonoid();
                    if (!TextUtils.isEmpty(monoId)) {
                        try {
                            int mMonoId = Integer.parseInt(monoId);
                            // Save the id locally only after the class settings query succeeds
                            getSettingClass(mMonoId, new ApiCallback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    SharePreUtils.INSTANCE.setMonoId(FenrorexApplication.getFenrorexContext(), monoId);
                                    apiCallback.onSuccess(mMonoId);
                                }

                                @Override
                                public void onFailed(int error) {
                                    apiCallback.onFailed(error);
                                }
                            });
                            // Returning here stops the 9000 failure below from firing once the
                            // settings request is under way, so the inner callback reports the
                            // outcome instead.
                            return;
                        } catch (Exception e) {
                            Logger.e("getMonoId error:" + e.toString());
                        }
                    }
                }
                // Reached for a null response, an empty monoid or a parse error, so the caller
                // sees code 9000 and nothing is saved.
                apiCallback.onFailed(9000);
            }

            @Override
            public void onFailed(int error) {
                apiCallback.onFailed(error);

            }
        });
    }

    private void getSettingClass(long monoId, ApiCallback<String> apiCallback) {
        Map<String, Object> ob = new HashMap<>();
        ob.put("monoid", monoId);
        // The field is replaced on each call, so onDestroy reaches the most recent settings
        // request.
        disposable = ApiClient.Companion.getInstance().post("https://api.example/mono-biz-app/educationclass/querySettingClass", ob, apiCallback);
    }


}
