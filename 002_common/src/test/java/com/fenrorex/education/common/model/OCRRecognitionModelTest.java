/*
 * Writes a blank PNG to the temp folder and runs recognition on it and on a path with no file. The
 * callback must get a result carrying the first session id, then error state 1. After onDestroy, a
 * third run must add nothing to mEvents.
 */
package com.fenrorex.education.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenrorex.education.common.entity.ocr.OCRResult;
import com.fenrorex.education.common.listener.IOCRRecognitionCallback;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/** Text recognition of a picture on the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class OCRRecognitionModelTest {

    private final StringBuilder mEvents = new StringBuilder();

    @Test
    public void picturesGiveAResultOfTheirSessionAndMissingOnesAnError() throws IOException {
        // a photo as the camera leaves it
        String photo = FileUtils.PATH_TEMP + "photo.png";
        // createFile makes the temp folder and the empty file first, so the stream can open at the
        // same path as photo.
        try (FileOutputStream out = new FileOutputStream(FileUtils.createFile(FileUtils.PATH_TEMP, "photo.png"))) {
            // A blank 64 by 48 image; PNG is lossless, so the quality value of 100 has no effect.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OCRRecognitionModel model = new OCRRecognitionModel(RuntimeEnvironment.getApplication());
        model.setCallback(new IOCRRecognitionCallback() {
            @Override
            public void onResult(OCRResult result) {
                mEvents.append("result ").append(result.getSessionId()).append(' ');
            }

            @Override
            public void onError(int state) {
                mEvents.append("error ").append(state).append(' ');
            }
        });

        model.startRecognizer(7, photo, 3, 1);
        // Waiting for the first event before the second start keeps the order of the two callbacks
        // fixed.
        assertTrue(AppHost.waitUntil(() -> mEvents.length() > 0, 5000));
        model.startRecognizer(8, FileUtils.PATH_TEMP + "no-photo.png", 3, 1);
        assertTrue(AppHost.waitUntil(() -> mEvents.toString().contains("error"), 5000));
        assertEquals("result 7 error 1 ", mEvents.toString());

        // nothing after destroy
        model.onDestroy();
        model.startRecognizer(9, photo, 3, 1);
        // Leaves 300 ms for any late callback before the check.
        AppHost.idleFor(300);
        assertEquals("result 7 error 1 ", mEvents.toString());
    }
}
