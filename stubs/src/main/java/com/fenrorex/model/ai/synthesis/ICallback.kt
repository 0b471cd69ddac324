package com.fenrorex.model.ai.synthesis

/**
 * Stand-in for the maker's synthesis callback; SynthesisModel calls it on the main thread.
 */
interface ICallback {
    fun onAudio(reply: SynthesisReply?)
    fun onStarted(session: Int)
    fun onFinished(session: Int)
    fun onError(state: Int, session: Int)
}
