/*
 * Records mono AMR-WB audio at 16 kHz from the microphone into a new temp file, reusing one
 * MediaRecorder across recordings. onStart resets and reconfigures the recorder, onStop finishes
 * the file and reports either its path or an error to the callback, onCancel resets without
 * reporting, and onDestroy releases the recorder.
 */
package com.fenrorex.education.common.ui.widget.audiorecord;

import android.media.MediaRecorder;

import com.fenrorex.education.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

class AMRRecordImpl implements IAudioRecord {
    private MediaRecorder mediaRecorder = new MediaRecorder();

    private String path;

    private IAudioCallback callback;

    @Override
    public void onStart() {
        // Resetting first returns the recorder to its initial state, which is the only state where
        // MediaRecorder accepts a new audio source and format; without it a second recording could
        // not be configured.
        onCancel();
        path = FileUtils.createFile(FileUtils.PATH_TEMP, FileUtils.getAudioFileName("amr"));
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        mediaRecorder.setAudioChannels(1);
        mediaRecorder.setAudioSamplingRate(16000);
        mediaRecorder.setOutputFile(path);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing records: the recorder goes back to its initial state and the caller hears
            // of it, so no stop follows.
            mediaRecorder.reset();
            if (callback != null) {
                callback.onError(-1);
            }
        }
    }

    @Override
    public void setCallback(IAudioCallback audioCallback) {
        this.callback = audioCallback;
    }

    @Override
    public void onStop() {
        if (mediaRecorder != null) {
            mediaRecorder.stop();
        }
        File file = new File(path);
        // A missing or empty file counts as a failed recording: it is deleted and onError(-1) is
        // sent instead of a result.
        if (!file.exists() || file.length() <= 0) {
            FileUtils.delete(path);
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        if (callback != null) {
            // Duration is always reported as 0 here; the record button substitutes its own count
            // of seconds.
            callback.result(path, 0);
        }
    }

    @Override
    public void onCancel() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
        }
    }

    @Override
    public void onDestroy() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
