/*
 * Tests the hold-to-record button with both recorder types, using shadows of MediaRecorder for the
 * AMR path. A helper builds a button on a fresh activity and routes its two listeners into fields:
 * status events as words in order, the result URL and seconds, and the error state. WAV takes
 * cover the stop at max time, the too-short discard and cancel. AMR takes cover a device-like
 * recorder that writes frames, the default shadow that writes no file, and one whose prepare
 * fails. Cancelled and failed takes must leave the temp folder's listing as it was.
 */
package com.fenrorex.education.common.ui.widget.audiorecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;
import android.view.View;

import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hold-to-record button with its AMR and WAV recorders. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioButtonTest {

    private final StringBuilder mEvents = new StringBuilder();
    private String mUrl;
    /**
     * Starts at -1 so that a reported 0 seconds is distinguishable from no result.
     */
    private int mSeconds = -1;
    /**
     * Boxed and null until onError, so no error differs from state -1.
     */
    private Integer mError;

    /**
     * Every call builds its own activity and button, and the listeners write into this test's
     * fields.
     */
    private RecordAudioButton button(int type) {
        RecordAudioButton button = new RecordAudioButton(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        button.setRecordAudioListener(type, new RecordAudioButton.OnAudioCallback() {
            @Override
            public void onResult(String url, int duration) {
                mUrl = url;
                mSeconds = duration;
            }

            @Override
            public void onError(int state) {
                mError = state;
            }
        });
        button.setOnRecordChangeListener(new RecordAudioButton.OnRecordListener() {
            @Override
            public void onStart(View btnAudio) {
                mEvents.append("start ");
            }

            @Override
            public void onStop(View btnAudio) {
                mEvents.append("stop ");
            }

            @Override
            public void onCancel(View btnAudio) {
                mEvents.append("cancel ");
            }

            @Override
            public void tooShort(View btnAudio) {
                mEvents.append("short ");
            }
        });
        return button;
    }

    @Test
    public void wavRecorderStopsAtMaxTimeWithFileAndSeconds() throws IOException {
        AppHost.speak(true);
        RecordAudioButton button = button(RecordAudioButton.TYPE_WAV);
        // No stop call follows, so only the 2-second maximum can end this take.
        button.setMaxRecordTime(2);
        assertTrue(button.startAudio());

        assertTrue(AppHost.waitUntil(() -> mUrl != null, 5000));
        // A take ended by the maximum of 2 reports 2 seconds.
        assertEquals(2, mSeconds);
        assertTrue(mUrl.endsWith(".wav"));
        byte[] wav = Files.readAllBytes(new File(mUrl).toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        // more than 1 s of 16 kHz 16-bit samples
        assertTrue(wav.length > 44 + 32000);
        // Stopping at max time logs a single stop after start.
        assertEquals("start stop ", mEvents.toString());
        assertFalse(button.isRecording());
    }

    @Test
    @Config(shadows = DeviceMediaRecorder.class)
    public void amrRecorderGivesFileAndSeconds() throws IOException {
        // DeviceMediaRecorder writes the header and frames on stop, so a real file with content
        // comes back.
        RecordAudioButton button = button(RecordAudioButton.TYPE_AMR);
        button.startAudio();
        AppHost.idleFor(1500);
        button.stopRecord();

        assertNull(mError);
        assertTrue(mUrl.endsWith(".amr"));
        // The AMR file is created in the shared temp folder.
        assertTrue(mUrl.startsWith(FileUtils.PATH_TEMP));
        byte[] amr = Files.readAllBytes(new File(mUrl).toPath());
        assertArrayEquals("#!AMR-WB\n".getBytes(), Arrays.copyOf(amr, 9));
        // 1500 ms of recording is reported as 1 second.
        assertEquals(1, mSeconds);
        assertEquals("start stop ", mEvents.toString());
    }

    @Test
    public void recorderThatWroteNothingGivesMinusOneAndNoFile() {
        // the host's MediaRecorder writes no file
        RecordAudioButton button = button(RecordAudioButton.TYPE_AMR);
        // A minimum of 0 keeps the 50 ms take from being discarded as too short, so the missing
        // output is what leads to state -1.
        button.setMinRecordTime(0);
        List<String> before = files();
        button.startAudio();
        AppHost.idleFor(50);
        button.stopRecord();

        assertEquals(Integer.valueOf(-1), mError);
        assertNull(mUrl);
        // An identical listing shows no file was left behind.
        assertEquals(before, files());
    }

    @Test
    @Config(shadows = UnwritableMediaRecorder.class)
    public void recorderThatCannotStartSaysSoAndLeavesNothingToStop() {
        RecordAudioButton button = button(RecordAudioButton.TYPE_AMR);
        // The prepare failure makes startAudio return false and report -1 right away.
        assertFalse(button.startAudio());
        assertEquals(Integer.valueOf(-1), mError);

        // This shadow throws on stop outside the recording state; the test passes only if
        // stopRecord neither lets that out nor logs any event.
        button.stopRecord();
        assertEquals("", mEvents.toString());
        assertFalse(button.isRecording());
    }

    @Test
    public void tooShortIsDiscarded() {
        AppHost.speak(true);
        // With the default minimum, a 300 ms take counts as too short.
        RecordAudioButton button = button(RecordAudioButton.TYPE_WAV);
        button.startAudio();
        AppHost.idleFor(300);
        button.stopRecord();

        // A too-short take logs short and then cancel, and neither a result nor an error follows.
        assertEquals("start short cancel ", mEvents.toString());
        assertFalse(button.isRecording());
        assertNull(mUrl);
        assertNull(mError);
    }

    @Test
    public void cancelDropsTheRecording() {
        AppHost.speak(true);
        RecordAudioButton button = button(RecordAudioButton.TYPE_WAV);
        button.setMaxRecordTime(2);
        List<String> before = files();
        button.startAudio();
        AppHost.idleFor(1200);
        // Cancelled at 1.2 s; the extra second of idling runs past the 2 s maximum, so a max-time
        // stop would have been logged had the take still been running.
        button.cancelRecord();
        AppHost.idleFor(1000);

        assertEquals("start cancel ", mEvents.toString());
        assertNull(mUrl);
        assertNull(mError);
        assertEquals(before, files());
    }

    /**
     * File names in the temp folder; list gives null when the folder is missing, which is treated
     * as an empty listing.
     */
    private static List<String> files() {
        String[] names = new File(FileUtils.PATH_TEMP).list();
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    /** A device's MediaRecorder that cannot open its output file: prepare fails, and a stop without a start throws. */
    @Implements(MediaRecorder.class)
    public static class UnwritableMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // The IOException carries the output path set on the recorder.
            RecordAudioButtonTest.<RuntimeException>raise(new IOException("cannot open " + getOutputPath()));
        }

        @Implementation
        @Override
        protected void stop() {
            // Only a recorder in the recording state may stop; any other state throws before the
            // shadow's own stop runs.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("stop called in state " + getState());
            }
            super.stop();
        }
    }

    /** Throws the checked exception that MediaRecorder.prepare declares. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void raise(Throwable e) throws E {
        // E is erased, so the cast does nothing at run time and the checked IOException itself is
        // thrown; inferring E as RuntimeException spares the caller a throws clause.
        throw (E) e;
    }

    /** The host's MediaRecorder writing its output file as a device's does: AMR-WB frames while it records. */
    @Implements(MediaRecorder.class)
    public static class DeviceMediaRecorder extends ShadowMediaRecorder {
        /**
         * Wall-clock start time, used on stop to write one frame per 20 ms elapsed.
         */
        private long mStarted;

        @Implementation
        @Override
        protected void start() {
            super.start();
            mStarted = System.currentTimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR-WB\n".getBytes());
                // one 20 ms frame of the 23.85 kbit/s mode each
                byte[] frame = new byte[61];
                // Only the first byte is set, as the frame header; the data bytes stay zero.
                frame[0] = 0x44;
                // A 1500 ms take writes about 75 frames, roughly 4575 bytes after the 9-byte magic
                // line.
                for (long ms = mStarted; ms < System.currentTimeMillis(); ms += 20) {
                    out.write(frame);
                }
            } catch (IOException e) {
                // stop declares no checked exception, so a write failure is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
