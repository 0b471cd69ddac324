/*
 * Checks that the recognizer model picks its output format from the file name's extension,
 * whatever its letter case: a name ending in .AAC yields ADTS audio and one ending in .mp3 yields
 * a WAV file. Each take is started, stopped once data has reached the file, and then the source
 * path the recognizer reports must equal the path it was given.
 */
package com.fenrorex.education.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrorex.education.common.listener.IRecordAudioCallback;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The recognizer model under the recording dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecordAudioModelTest {

    /**
     * Source path from the latest recognizer result; it is reset to null before each take so a
     * value left from the first take cannot satisfy the second take's wait.
     */
    private String mSource;

    @Test
    public void encodesAacOnlyForAnAacFileName() throws IOException {
        AppHost.speak(true);
        byte[] aac = record(FileUtils.createFile(FileUtils.PATH_TEMP, "take.AAC"));
        byte[] other = record(FileUtils.createFile(FileUtils.PATH_TEMP, "take.mp3"));

        // ADTS frames for AAC, a RIFF WAV file for any other name
        assertEquals((byte) 0xFF, aac[0]);
        // Masking with 0xF6 keeps the last four bits of the ADTS sync word and the two layer bits,
        // so 0xF0 means the sync bits are all set and the layer is 0.
        assertEquals(0xF0, aac[1] & 0xF6);
        assertEquals("RIFF", new String(other, 0, 4));
    }

    private byte[] record(String path) throws IOException {
        RecordAudioModel model = new RecordAudioModel(RuntimeEnvironment.getApplication());
        mSource = null;
        model.setCallback(new IRecordAudioCallback() {
            @Override
            public void onRecognizerResult(int session, int langId, boolean stream, String text, String source) {
                mSource = source;
            }

            @Override
            public void onRecognizerError(int state) {
            }

            @Override
            public void onRecognizeEncodeFile(String encodeFile) {
            }
        });
        model.start(3, path);
        // stopped once the first samples are in the file
        AppHost.waitUntil(() -> new File(path).length() > 44, 5000);
        model.stop();
        // The result arrives after stop on its own schedule, so the source is polled for up to 5
        // s.
        assertTrue(AppHost.waitUntil(() -> mSource != null, 5000));
        assertEquals(path, mSource);
        return Files.readAllBytes(new File(path).toPath());
    }
}
