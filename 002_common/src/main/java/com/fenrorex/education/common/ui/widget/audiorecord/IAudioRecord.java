/*
 * Recorder contract that the record button starts, stops, cancels and finally destroys.
 */
package com.fenrorex.education.common.ui.widget.audiorecord;

public interface IAudioRecord {

    void onStart();

    void setCallback(IAudioCallback audioCallback);

    void onStop();

    void onCancel();

    void onDestroy();
}
