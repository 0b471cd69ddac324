/*
 * Exercises the recording dialog on Robolectric: each test shows it, starts a take, ends it by the
 * record button, by stopRecord or not at all, and checks what reached the two listeners. Status
 * events are logged as words in order; the result callback stores text, file and seconds, and the
 * error callback stores code and message as one string. Cases cover a spoken take, silence, no
 * active network, and a microphone read that blocks until the dialog's recognition wait runs out.
 */
package com.fenrorex.education.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fenrorex.education.common.R;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * The recording dialog as the pronunciation and dialogue steps set it up: record, recognise, hand
 * back text, file and seconds, or an error.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingDialogTest {

    private Activity mActivity;
    private RecordingDialog mDialog;
    /**
     * Status events in arrival order, for example "start stop cancel ".
     */
    private final StringBuilder mEvents = new StringBuilder();
    private String mText;
    private String mFile;
    private int mSeconds;
    /**
     * Error code and message joined by a space, for example "20001 停止超时"; null while no error was
     * reported.
     */
    private String mError;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new RecordingDialog(mActivity, com.fenrorex.education.curriculum.R.style.recording_dialog);
        mDialog.setMaxRecordTime(30);
        mDialog.setRemainedTime(10);
        // The silence test stops after 300 ms with this minimum in place and still expects a
        // result, so this setting does not make that take an error.
        mDialog.setMinRecordTime(1000);
        mDialog.setLangId(3);
        mDialog.setStatusChangeListener(new RecordingDialog.OnRecordingStatusChangeListener() {
            @Override
            public void onStart() {
                mEvents.append("start ");
            }

            @Override
            public void onStop() {
                mEvents.append("stop ");
            }

            @Override
            public void onCancel() {
                mEvents.append("cancel ");
            }
        });
        mDialog.setOnRecordingResultCallback(new RecordingDialog.OnRecordingResultCallback() {
            @Override
            public void onSuccess(String text, String outFile, int duration) {
                mText = text;
                mFile = outFile;
                mSeconds = duration;
            }

            @Override
            public void onError(int code, String msg) {
                mError = code + " " + msg;
            }
        });
    }

    @Test
    public void recordsVoiceAndHandsBackTextFileAndSeconds() {
        AppHost.speak(true);
        mDialog.show();
        // True once recording has begun; without a network it returns false instead.
        assertTrue(mDialog.startRecord());
        AppHost.idleFor(1500);
        // Clicking the dialog's record button is what ends the take in this test.
        mDialog.findViewById(R.id.recording_iv_record).performClick();

        assertTrue(AppHost.waitUntil(() -> mText != null, 5000));
        assertFalse(mText.isEmpty());
        assertTrue(mFile.endsWith(".wav"));
        // 16 kHz 16-bit samples behind the header, most of the 1.5 s
        assertTrue(new File(mFile).length() > 44 + 16000);
        // 1500 ms of recording is reported as 1 second, so part seconds are dropped.
        assertEquals(1, mSeconds);
        // One take logs onStop twice between its start and the result.
        assertEquals("start stop stop ", mEvents.toString());
        // A successful result closes the dialog.
        assertFalse(mDialog.isShowing());
        assertNull(mError);
    }

    @Test
    public void silenceGivesEmptyTextAndAtLeastOneSecond() {
        AppHost.speak(false);
        mDialog.show();
        mDialog.startRecord();
        AppHost.idleFor(300);
        mDialog.stopRecord();

        assertTrue(AppHost.waitUntil(() -> mText != null, 5000));
        // Silence gives an empty string, not null, and the recorded file is still kept.
        assertEquals("", mText);
        assertTrue(new File(mFile).exists());
        // no whole second has passed: reported as 1, never 0
        assertEquals(1, mSeconds);
    }

    @Test
    public void withoutNetworkReports20001AndDoesNotRecord() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, startRecord refuses before any recording starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        mDialog.show();

        assertFalse(mDialog.startRecord());
        assertEquals("20001 没有网络", mError);
        assertFalse(mDialog.isShowing());
        // No start event is logged, so the refusal happens before the status listener is told
        // anything.
        assertEquals("", mEvents.toString());
    }

    @Test
    public void noRecognitionWithinSixSecondsReports20001() {
        // a microphone that stalls, so the recognizer never finishes
        CountDownLatch stalled = new CountDownLatch(1);
        CountDownLatch reading = new CountDownLatch(1);
        // The replaced microphone source signals on its first read and then blocks there until the
        // test releases it, so recognition can never finish.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reading.countDown();
                try {
                    stalled.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return 0;
            }
        });
        try {
            mDialog.show();
            mDialog.startRecord();
            // Waiting for the first read ensures stopRecord arrives while the reader is blocked.
            AppHost.waitUntil(() -> reading.getCount() == 0, 5000);
            mDialog.stopRecord();
            // Timing starts right after the stop so the length of the dialog's wait can be
            // checked.
            long stopped = System.currentTimeMillis();

            assertTrue(AppHost.waitUntil(() -> mError != null, 9000));
            // At least 5.5 s pass between stop and the error, which allows for scheduling slack
            // around the six-second wait named in the test.
            assertTrue(System.currentTimeMillis() - stopped >= 5500);
            assertEquals("20001 停止超时", mError);
            // When the wait runs out, cancel follows stop and no success callback runs.
            assertEquals("start stop cancel ", mEvents.toString());
            assertFalse(mDialog.isShowing());
            assertNull(mText);
        } finally {
            // Releasing the latch frees the blocked reader even when an assertion fails, so it
            // does not outlive the test.
            stalled.countDown();
        }
    }
}
