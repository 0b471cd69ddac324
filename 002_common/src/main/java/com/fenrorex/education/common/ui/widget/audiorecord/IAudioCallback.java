package com.fenrorex.education.common.ui.widget.audiorecord;

/**
 * Receives the recording outcome; AMRRecordImpl always reports a duration of 0.
 */
public interface IAudioCallback {
    /**
     * 录音结果回调
     *
     * @param url
     * @param duration
     */
    void result(String url, int duration);

    /**
     * 录音异常回调
     *
     * @param state -1 音频文件长度异常，或录音未能开始
     */
    void onError(int state);
}
