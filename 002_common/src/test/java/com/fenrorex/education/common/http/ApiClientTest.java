/*
 * Drives the shared ApiClient against the Backend rule and checks which callback methods run, in
 * what order and with what code. Each Recorder writes its calls to mEvents, so a string such as
 * "failed 9001 finish" records the whole path. await blocks until "finish" appears. The cases are
 * a JSON post whose user data must stay out of OkHttp's log, a file upload read back through its
 * URL, a reply code other than 8000, a port that never answers, a closed port, and an ApiException
 * handed straight to ApiError.
 */
package com.fenrorex.education.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrorex.education.common.entity.UploadBean;
import com.fenrorex.education.common.entity.curriculum.MonoBean;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;

/** Requests to the backend and how their outcomes reach the callback. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    /**
     * JUnit builds a new test instance per test, so this starts empty; within a test it is cleared
     * by hand between requests.
     */
    private final StringBuilder mEvents = new StringBuilder();

    /** Records what reaches it; the failure text shows as the app's default does. */
    private class Recorder<T> extends ApiCallback<T> {
        T mResult;

        @Override
        public void onSuccess(T t) {
            mResult = t;
            mEvents.append("success ");
        }

        @Override
        public void onFailed(int code) {
            mEvents.append("failed ").append(code).append(' ');
            super.onFailed(code);
        }

        @Override
        public void onFinish() {
            mEvents.append("finish");
        }
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    private void await() {
        // Fails the test if no onFinish arrives within 10 seconds.
        assertTrue(AppHost.waitUntil(() -> mEvents.toString().endsWith("finish"), 10000));
    }

    @Test
    public void jsonPostAndFileUploadReachTheBackend() throws Exception {
        // The empty braces make an anonymous subclass whose generic superclass is
        // Recorder<MonoBean>, so ApiCallback.mType is MonoBean; without them it would be the type
        // variable T.
        Recorder<MonoBean> mono = new Recorder<MonoBean>() {
        };
        // The app is not debuggable: its requests and their user data stay out of the log.
        StringBuilder log = new StringBuilder();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.append(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger okhttp = Logger.getLogger(OkHttpClient.class.getName());
        // The host's root logger drops INFO, which a device's log keeps.
        okhttp.setLevel(Level.INFO);
        okhttp.addHandler(handler);
        try {
            ApiClient.Companion.getInstance().post(ApiURL.GET_MONO_ID, params("username", "learner"), mono);
            await();
        } finally {
            okhttp.removeHandler(handler);
            // A null level makes the logger inherit its parent's level again.
            okhttp.setLevel(null);
        }
        assertEquals("10001", mono.mResult.getMonoid());
        // The log text is the failure message, so a failing run shows what was logged.
        assertFalse(log.toString(), log.toString().contains("learner"));

        // Cleared so the upload's events are checked on their own.
        mEvents.setLength(0);
        File take = new File(FileUtils.createFile(FileUtils.PATH_TEMP, "take.wav"));
        byte[] data = "RIFF recorded words".getBytes();
        Files.write(take.toPath(), data);
        Recorder<UploadBean> upload = new Recorder<UploadBean>() {
        };
        ApiClient.Companion.getInstance().post(params("monoid", "10001"), take, upload);
        await();
        assertEquals("success finish", mEvents.toString());
        try (InputStream in = new URL(upload.mResult.getHttpUrl()).openStream()) {
            // The file at the returned URL must hold exactly the bytes written to take.wav.
            assertArrayEquals(data, in.readAllBytes());
        }
    }

    @Test
    public void aCodeOtherThan8000ReachesOnFailedWithTheErrorText() {
        ApiClient.Companion.getInstance().post(ApiURL.GET_CLASS_TYPE, params("monoid", "nobody"), new Recorder<Object>() {
        });
        await();
        assertEquals("failed 9001 finish", mEvents.toString());
        // The text comes from the default onFailed, which Recorder reaches through super.
        assertEquals("请求失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBackendThatDoesNotAnswerTimesOutWith52001() throws Exception {
        // connections are taken into the backlog and never answered
        try (ServerSocket silent = new ServerSocket(0)) {
            // The listening socket stays open for the whole try block, so the request waits for a
            // reply until it gives up.
            System.setProperty("api.base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            long sent = System.currentTimeMillis();
            ApiClient.Companion.getInstance().post(ApiURL.GET_MONO_ID, params("username", "learner"), new Recorder<MonoBean>() {
            });
            await();
            assertEquals("failed 52001 finish", mEvents.toString());
            // At least 5.5 seconds passed, so the failure came from waiting, not from a refused
            // connection.
            assertTrue(System.currentTimeMillis() - sent >= 5500);
        }
    }

    @Test
    public void otherFailuresGive9000AndApiExceptionsKeepTheirCode() throws Exception {
        int closed;
        // Port 0 yields a free port; closing it at once leaves nothing listening there, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + closed + "/");
        ApiClient.Companion.getInstance().post(ApiURL.GET_MONO_ID, params("username", "learner"), new Recorder<MonoBean>() {
        });
        await();
        assertEquals("failed 9000 finish", mEvents.toString());

        mEvents.setLength(0);
        new ApiError<>(new Recorder<Object>() {
        }).accept(new ApiException(52003, "refused"));
        assertEquals("failed 52003 finish", mEvents.toString());
    }
}
