package com.fenrorex.education.curriculum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.common.http.ApiCallback;
import com.fenrorex.education.curriculum.entity.ClassPassBean;
import com.fenrorex.education.curriculum.ui.activity.CurriculumChoiceActivity;
import com.fenrorex.education.curriculum.ui.activity.CurriculumProcessActivity;
import com.fenrorex.education.curriculum.ui.activity.CurriculumScheduleActivity;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumProcessModel;
import com.fenrorex.education.curriculum.ui.activity.model.CurriculumScheduleModel;
import com.fenrorex.education.stub.backend.StubBackend;
import com.fenrorex.universal.utils.Utils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in the Robolectric host: the stub backend on a free port of this machine, the main
 * looper turned while the app's requests travel, and what a screen shows read back as text.
 */
public final class AppHost {

    private AppHost() {
    }

    /** A JUnit rule: a backend of its own for each test, with the app pointed at it. */
    public static class Backend extends ExternalResource {
        private StubBackend mServer;

        @Override
        protected void before() throws Exception {
            mServer = startBackend();
        }

        @Override
        protected void after() {
            mServer.stop();
        }

        /** Takes the backend away mid-test. */
        public void stop() {
            mServer.stop();
        }
    }

    /** A backend of its own for one test, with the app pointed at it. */
    public static StubBackend startBackend() throws Exception {
        StubBackend backend = new StubBackend().start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + backend.getPort() + "/");
        return backend;
    }

    /** Gives the media player a short clip for every source, as a device plays what it is given. */
    public static void giveClips() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Gives the microphone a voice (a 440 Hz tone) or silence, read at the pace a device's
     * microphone delivers its samples.
     */
    public static void speak(boolean voice) {
        speak(voice ? Double.MAX_VALUE : 0);
    }

    /** A voice for the first seconds of each recording, then silence. */
    public static void speak(double seconds) {
        // The host asks for a source on every read, so the samples read are counted per recording.
        Map<AudioRecord, Long> read = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                long first = read.merge(record, (long) size / 2, Long::sum) - size / 2;
                for (int i = 0; i + 1 < size; i += 2) {
                    boolean voice = first + i / 2 < seconds * record.getSampleRate();
                    int sample = voice ? (int) (Math.sin(2 * Math.PI * 440 * i / 2 / record.getSampleRate()) * 8000) : 0;
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                try {
                    Thread.sleep(size * 500L / record.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * Turns the main looper until the condition holds; false after timeoutMs. Its clock runs with
     * the wall clock, as on a device (so media clips play to their end).
     */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * A lesson (one section, or sidtype -1 for the whole) as the backend's queryClassLearnProcess
     * gives it, through the app's own calls; the learner's id is fetched first as on a first start.
     */
    public static ClassInfoBean lesson(String classtid, int sidtype) {
        Application app = RuntimeEnvironment.getApplication();
        CurriculumScheduleModel model = new CurriculumScheduleModel();
        AtomicReference<Integer> id = new AtomicReference<>(model.getLocalMonoId() == -1 ? null : model.getLocalMonoId());
        if (id.get() == null) {
            model.getMonoId(Utils.INSTANCE.getDeviceId(app), new ApiCallback<Integer>() {
                @Override
                public void onSuccess(Integer monoId) {
                    id.set(monoId);
                }
            });
            waitUntil(() -> id.get() != null, 10000);
        }
        AtomicReference<ClassInfoBean> lesson = new AtomicReference<>();
        model.getClassInfo(id.get(), classtid, sidtype, new ApiCallback<ClassInfoBean>() {
            @Override
            public void onSuccess(ClassInfoBean bean) {
                lesson.set(bean);
            }
        });
        waitUntil(() -> lesson.get() != null, 10000);
        return lesson.get();
    }

    /** Opens the process screen with the extras its ARouter route "/education1/process" carries. */
    public static CurriculumProcessActivity openProcess(ClassInfoBean lesson, int from, int sidType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumProcessActivity.class)
                .putExtra("params_word", JSON.toJSONString(lesson))
                .putExtra("params_from", from)
                .putExtra("params_sid_type", sidType);
        return Robolectric.buildActivity(CurriculumProcessActivity.class, intent).setup().get();
    }

    /**
     * Sends the results of the lesson's sections 1 to last, as their steps do when done: passed,
     * but for the items whose text is among failed.
     */
    public static void passSections(String classtid, int last, String... failed) {
        for (int sidtype = 1; sidtype <= last; sidtype++) {
            ClassInfoBean section = lesson(classtid, sidtype);
            List<ClassPassBean> results = new ArrayList<>();
            for (ElementInfoBean element : section.getElementInfo()) {
                ClassPassBean result = new ClassPassBean();
                result.setSid(element.getSid());
                result.setClasstid(classtid);
                result.setSidtype(sidtype);
                result.setSubtype(element.getSubtype());
                result.setPassSign(Arrays.asList(failed).contains(element.getElement()) ? 1 : 0);
                result.setDuration(10);
                results.add(result);
            }
            AtomicReference<Boolean> sent = new AtomicReference<>();
            long monoId = new CurriculumScheduleModel().getLocalMonoId();
            new CurriculumProcessModel().setClassResult(monoId, 1, section.getLearnId(), results, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean ok) {
                    sent.set(ok);
                }
            });
            waitUntil(() -> sent.get() != null, 10000);
        }
    }

    /**
     * Points ARouter at this test's Application: it keeps the first one it is given in a static,
     * which lives as long as the process on a device but across tests here.
     */
    public static void freshRouter() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the app on a fresh install and picks the class type in the given row of the choice
     * screen it opens; returns the launcher screen once it lists that type's lessons (the entrance
     * exam the choice started is taken off the started list, unbuilt).
     */
    public static CurriculumScheduleActivity chooseType(int row) {
        CurriculumScheduleActivity schedule = Robolectric.buildActivity(CurriculumScheduleActivity.class).setup().get();
        waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000);
        CurriculumChoiceActivity choice = follow(schedule, CurriculumChoiceActivity.class);
        RecyclerView types = choice.findViewById(R.id.recyclerView);
        waitUntil(() -> types.findViewHolderForAdapterPosition(row) != null, 10000);
        types.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitUntil(choice::isFinishing, 10000);
        shadowOf(choice).getNextStartedActivity(); // the entrance exam
        RecyclerView rows = schedule.findViewById(R.id.schedule_recyclerView);
        waitUntil(() -> rows.findViewById(R.id.rl_lesson) != null, 10000);
        return schedule;
    }

    /** Turns the main looper for the given wall time. */
    public static void idleFor(long ms) {
        waitUntil(() -> false, ms);
    }

    /** Builds the activity that the given one started last, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown text views under the given view, one per line. */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                builder.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }
}
