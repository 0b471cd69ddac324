package com.fenrorex.evaluation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrorex.evaluation.entity.EvaluateBody;
import com.fenrorex.evaluation.entity.EvaluateResult;
import com.fenrorex.model.ai.PcmAudio;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Stand-in for the maker's pronunciation evaluation engine. No scoring service can be had here, so
 * it scores a 16-bit mono WAV recording from what it holds: the voiced length (20 ms frames over
 * the shared voice level) against the length the text needs (0.4 s a word, a character for
 * Chinese). integrity is how much of that length was voiced, accuracy how close the two lengths
 * are, fluency how little of the span from first to last voice is pause; pron averages accuracy and
 * fluency, the total weighs accuracy 0.4, integrity and fluency 0.3 each. Empty text gives -3,
 * a missing, empty or non-WAV file -4, a failure -1. Results come on the main thread.
 */
public class EvaluationManager {

    private static final int ERROR_FAILED = -1;
    private static final int ERROR_PARAMS = -3;
    private static final int ERROR_FILE = -4;
    private static final float SECONDS_PER_WORD = 0.4f;
    private static final int FRAME_MS = 20;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ICallback mCallback;
    /** The evaluation whose result is awaited, 0 when none. */
    private volatile int mTask;
    private int mLastTask;

    public EvaluationManager(Context context) {
    }

    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    public void evaluate(final EvaluateBody body) {
        final int task = ++mLastTask;
        mTask = task;
        new Thread(() -> {
            EvaluateResult result = null;
            int error = 0;
            String message = null;
            String text = body.getText();
            File file = TextUtils.isEmpty(body.getAudioPath()) ? null : new File(body.getAudioPath());
            try {
                PcmAudio.Pcm pcm;
                if (text == null || text.trim().isEmpty()) {
                    error = ERROR_PARAMS;
                    message = "text is empty";
                } else if (file == null || !file.isFile() || file.length() == 0) {
                    error = ERROR_FILE;
                    message = "audio file missing or empty: " + file;
                } else if ((pcm = PcmAudio.readWav(file)) == null) {
                    error = ERROR_FILE;
                    message = "not a 16-bit mono wav file: " + file;
                } else {
                    result = score(pcm, text, body);
                    if (body.isSave() && !TextUtils.isEmpty(body.getSavePath())) {
                        File save = new File(body.getSavePath());
                        if (save.getParentFile() != null) save.getParentFile().mkdirs();
                        Files.copy(file.toPath(), save.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            } catch (Exception e) {
                result = null;
                error = ERROR_FAILED;
                message = e.toString();
            }
            final EvaluateResult finalResult = result;
            final int finalError = error;
            final String finalMessage = message;
            mHandler.post(() -> {
                if (task != mTask) return;
                mTask = 0;
                if (mCallback == null) return;
                if (finalResult != null) {
                    mCallback.onResult(finalResult);
                } else {
                    mCallback.onError(finalError, finalMessage);
                }
            });
        }, "evaluation").start();
    }

    private static EvaluateResult score(PcmAudio.Pcm pcm, String text, EvaluateBody body) {
        int frameBytes = pcm.rate * FRAME_MS / 1000 * 2;
        int frames = pcm.data.length / frameBytes;
        int voiced = 0;
        int first = -1;
        int last = -1;
        for (int i = 0; i < frames; i++) {
            if (PcmAudio.isVoiced(pcm.data, i * frameBytes, frameBytes)) {
                voiced++;
                if (first < 0) first = i;
                last = i;
            }
        }
        int words = countWords(text, body.getLanguage());
        float voicedSeconds = voiced * FRAME_MS / 1000f;
        float needSeconds = words * SECONDS_PER_WORD;

        EvaluateResult result = new EvaluateResult();
        result.category = body.getCategory();
        if (voiced > 0) {
            result.integrity = round(100 * Math.min(1f, voicedSeconds / needSeconds));
            result.accuracy = round(100 * (1 - Math.abs(voicedSeconds - needSeconds) / (voicedSeconds + needSeconds)));
            result.fluency = round(100f * voiced / (last - first + 1));
            result.pron = round((result.accuracy + result.fluency) / 2);
            result.total_score = round(0.4f * result.accuracy + 0.3f * result.integrity + 0.3f * result.fluency);
        }
        result.details = String.format(Locale.US, "{\"voiced\":%.2f,\"expected\":%.2f,\"words\":%d}", voicedSeconds, needSeconds, words);
        result.message = voiced > 0 ? "success" : "no voice";
        return result;
    }

    /** Words of the text: characters for Chinese, otherwise runs of letters or digits. */
    private static int countWords(String text, String language) {
        int words = 0;
        boolean inWord = false;
        boolean chinese = "language_zh".equals(language);
        for (int i = 0; i < text.length(); i++) {
            boolean letter = Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '\'';
            if (letter && (chinese || !inWord)) words++;
            inWord = letter;
        }
        return Math.max(1, words);
    }

    private static float round(float score) {
        return Math.round(score * 10) / 10f;
    }

    /** The recording is complete before scoring starts, so there is nothing to end early. */
    public void stop() {
    }

    /** Drops the result of the evaluation under way. */
    public void cancel() {
        mTask = 0;
    }

    public boolean isEvaluating() {
        return mTask != 0;
    }

    public void onDestroy() {
        cancel();
        mCallback = null;
    }
}
