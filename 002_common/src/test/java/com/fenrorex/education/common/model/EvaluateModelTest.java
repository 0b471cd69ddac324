/*
 * Records audio through RecordAudioModel, hands the file it reports to EvaluateModel with a word
 * request, and checks the score, the kept copy, the score message and its toast. The second test
 * gives a path that was never recorded and expects the callback's error with code -4 and no
 * result. Both tests wait on fields set by the callbacks installed in setUp, because recording,
 * recognition and scoring finish outside the test's own flow.
 */
package com.fenrorex.education.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.entity.evaluation.EvaluateRequest;
import com.fenrorex.education.common.listener.IEvaluateCallback;
import com.fenrorex.education.common.listener.IRecordAudioCallback;
import com.fenrorex.education.common.util.EvaluateUtils;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Scoring a recording against its text, as the repeat, dialogue and read steps do. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateModelTest {

    private Activity mActivity;
    private EvaluateModel mModel;
    private EvaluateEntity mResult;
    /**
     * Holds the code and message joined by a space, which the error test matches by prefix.
     */
    private String mError;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mModel = new EvaluateModel(mActivity);
        mModel.setCallback(new IEvaluateCallback() {
            @Override
            public void onResult(EvaluateEntity bean) {
                mResult = bean;
            }

            @Override
            public void onError(int code, String err) {
                mError = code + " " + err;
            }
        });
    }

    @Test
    public void scoresARecordingAgainstItsText() {
        // An array so the anonymous callback can hand the path back.
        String[] recording = {null};
        AppHost.speak(true);
        RecordAudioModel recorder = new RecordAudioModel(mActivity);
        recorder.setCallback(new IRecordAudioCallback() {
            @Override
            public void onRecognizerResult(int session, int langId, boolean stream, String text, String source) {
                // The request below uses this source as its audio path.
                recording[0] = source;
            }

            @Override
            public void onRecognizerError(int state) {
            }

            @Override
            public void onRecognizeEncodeFile(String encodeFile) {
            }
        });
        String path = FileUtils.createFile(FileUtils.PATH_TEMP, FileUtils.getAudioFileName("wav"));
        recorder.start(3, path);
        // "apple" said for 0.8 s
        AppHost.waitUntil(() -> new File(path).length() > 44 + 25600, 5000);
        recorder.stop();
        assertTrue(AppHost.waitUntil(() -> recording[0] != null, 5000));

        EvaluateRequest request = new EvaluateRequest();
        request.setLanguage("language_en");
        request.setCategory("category_word");
        request.setText("apple");
        request.setAudioPath(recording[0]);
        request.setSavePath(FileUtils.PATH_TEMP + "kept.wav");
        request.setSave(true);
        request.setDuration(1);
        mModel.startEvaluate(request);
        // startEvaluate returns before the score exists; the callback sets mResult later.
        assertTrue(AppHost.waitUntil(() -> mResult != null, 5000));

        assertEquals("category_word", mResult.category);
        assertTrue(mResult.total_score > 0);
        assertTrue(new File(FileUtils.PATH_TEMP + "kept.wav").exists());
        // The message is the prefix followed by the score cast to int, so 86.7 gives 86.
        assertEquals("总分:" + (int) mResult.total_score, EvaluateUtils.getEvaluateMsg(mResult));
        EvaluateUtils.showToast(mActivity, mResult);
        assertNotNull(ShadowToast.getLatestToast().getView());
        assertNull(mError);
    }

    @Test
    public void passesTheEngineErrorOn() {
        EvaluateRequest request = new EvaluateRequest();
        request.setLanguage("language_en");
        request.setCategory("category_sentence");
        request.setText("I like apples.");
        request.setAudioPath(FileUtils.PATH_TEMP + "never-recorded.wav");
        mModel.startEvaluate(request);
        // True right after the call, so the work goes on after startEvaluate returns.
        assertTrue(mModel.isEvaluating());

        assertTrue(AppHost.waitUntil(() -> mError != null, 5000));
        // The message argument shows the full error if the prefix differs.
        assertTrue(mError, mError.startsWith("-4 "));
        assertNull(mResult);
        // The flag is cleared once the error has been delivered.
        assertFalse(mModel.isEvaluating());
    }
}
