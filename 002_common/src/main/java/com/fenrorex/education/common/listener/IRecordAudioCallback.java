/*
 * Listener for speech recording: final recognized text with its session and language, an error
 * state, or the path of an encoded file.
 */
package com.fenrorex.education.common.listener;

public interface IRecordAudioCallback {

    /**
     * get recognizer result text
     */
    void onRecognizerResult(int session, int langId, boolean stream, String text, String source);

    /**
     * error
     */
    void onRecognizerError(int state);

    void onRecognizeEncodeFile(String path);
}
