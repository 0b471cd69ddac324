/*
 * Drives the synthesis model twice with one callback that logs each reply as text. A word must
 * come back as a result carrying its session, the WAV encoding constant and the requested path,
 * with audio in the file. An empty text must come back as error state 1 for its own session.
 */
package com.fenrorex.education.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorex.education.common.listener.ISynthesisAudioCallback;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.model.ai.AIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Speech synthesis of a text into a file on the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class SynthesisAudioModelTest {

    /**
     * One entry per callback, so the kind, count and order of replies are compared as one string.
     */
    private final StringBuilder mEvents = new StringBuilder();

    @Test
    public void textGivesItsAudioFileAndNoTextAnError() {
        SynthesisAudioModel model = new SynthesisAudioModel(RuntimeEnvironment.getApplication());
        model.setCallback(new ISynthesisAudioCallback() {
            @Override
            public void onSynthesisResult(int session, int audioType, String audioPath) {
                mEvents.append("result ").append(session).append(' ').append(audioType).append(' ').append(audioPath).append(' ');
            }

            @Override
            public void onSynthesisError(int state, int session) {
                mEvents.append("error ").append(state).append(' ').append(session).append(' ');
            }
        });
        String path = FileUtils.PATH_TEMP + "apple.wav";

        // Session 4 is echoed in the reply, which is how the result is matched to this call.
        model.start(4, "apple", 3, path, false);
        assertTrue(AppHost.waitUntil(() -> mEvents.length() > 0, 5000));
        assertEquals("result 4 " + AIConstants.INSTANCE.getAUDIO_ENCODE_WAV() + " " + path + " ", mEvents.toString());
        // More than the 44-byte WAV header means samples were actually written.
        assertTrue(new File(path).length() > 44);

        // Clearing the log lets the second wait see only the reply to session 5.
        mEvents.setLength(0);
        model.start(5, "", 3, FileUtils.PATH_TEMP + "nothing.wav", false);
        assertTrue(AppHost.waitUntil(() -> mEvents.length() > 0, 5000));
        // No result entry is logged, so an empty text gives only the error.
        assertEquals("error 1 5 ", mEvents.toString());
    }
}
