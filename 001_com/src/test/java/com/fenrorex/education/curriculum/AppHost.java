package com.fenrorex.education.curriculum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorex.education.stub.backend.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in the Robolectric host: the stub backend on a free port of this machine, the main
 * looper turned while the app's requests travel, and what a screen shows read back as text.
 */
public final class AppHost {

    private AppHost() {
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

    /** Turns the main looper until the condition holds; false after timeoutMs. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
