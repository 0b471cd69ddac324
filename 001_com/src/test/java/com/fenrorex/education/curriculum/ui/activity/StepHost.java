package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.waitUntil;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.common.ui.dialog.RecordingDialog;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumScheduleModel;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumSummaryModel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The lesson screen's steps as a learner runs them in the Robolectric host. */
final class StepHost {

    static final String LESSON = "10101";

    private StepHost() {
    }

    /** Opens a part of the first lesson (sidType, -1 for the lesson row) as the schedule does. */
    static CurriculumProcessActivity open(int sidType) {
        freshStart();
        AppHost.giveClips();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return AppHost.openProcess(AppHost.lesson(LESSON, sidType), 1, sidType);
    }

    /**
     * Forgets the last tap of an earlier test: a device starts the app in a new process, while the
     * host keeps the app's static state, here the double-tap guard's time, between tests.
     */
    static void freshStart() {
        try {
            Field time = TimeUtils.class.getDeclaredField("time");
            time.setAccessible(true);
            time.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the step shown is of the given type, with its view up; null if it never is. */
    static <T extends Fragment> T await(CurriculumProcessActivity process, Class<T> type) {
        waitUntil(() -> type.isInstance(shown(process)) && shown(process).getView() != null, 10000);
        Fragment shown = shown(process);
        return type.isInstance(shown) ? type.cast(shown) : null;
    }

    static Fragment shown(CurriculumProcessActivity process) {
        return process.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Ends the shown step as its fragment does when every element is passed. */
    static void pass(CurriculumProcessActivity process) {
        ClassInfoBean step = shown(process).getArguments().getParcelable("param1");
        List<ClassPassBean> results = new ArrayList<>();
        for (ElementInfoBean element : step.getElementInfo()) {
            ClassPassBean result = new ClassPassBean();
            result.setSid(element.getSid());
            result.setClasstid(element.getClasstid());
            result.setSidtype(step.getSidtype());
            result.setSubtype(step.getSubtype());
            results.add(result);
        }
        process.onNext(results);
    }

    /** The slot (0 or 1) holding the right picture or answer: the learner sees it, the host can't. */
    static int rightSlot(Fragment step) {
        try {
            Field field = step.getClass().getDeclaredField("mRightItem");
            field.setAccessible(true);
            return field.getInt(step);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the record button, speaks for ms (see AppHost.speak), taps stop; the dialog closes. */
    static void record(View button, long ms) {
        button.performClick();
        AppHost.idleFor(ms);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof RecordingDialog) || !dialog.isShowing()) {
            throw new AssertionError("no recording dialog: " + dialog);
        }
        dialog.findViewById(com.fenrorex.education.common.R.id.recording_iv_record).performClick();
        waitUntil(() -> !dialog.isShowing(), 10000);
    }

    /** The backend's summary of the lesson, made from the results sent so far. */
    static ClassSummaryBean summary() {
        AtomicReference<ClassSummaryBean> summary = new AtomicReference<>();
        new CurriculumSummaryModel().getClassSummary(new CurriculumScheduleModel().getLocalMonoId(), LESSON,
                new ApiCallback<ClassSummaryBean>() {
                    @Override
                    public void onSuccess(ClassSummaryBean bean) {
                        summary.set(bean);
                    }
                });
        waitUntil(() -> summary.get() != null, 10000);
        return summary.get();
    }
}
