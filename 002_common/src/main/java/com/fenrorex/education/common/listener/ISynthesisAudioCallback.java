package com.fenrorex.education.common.listener;

public interface ISynthesisAudioCallback {
    /**
     * Delivers the synthesized audio of a session.
     */
    void onSynthesisResult(int session, int audioType, String audioPath);

    /**
     * state 0 with session -1 means synthesis finished without any audio reply.
     */
    void onSynthesisError(int state, int session);
}
