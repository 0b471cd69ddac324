package com.fenrorex.model.ai.translate

/**
 * Stand-in for the maker's translation callback; TranslateModel calls it on the main thread.
 */
interface ICallback {
    fun onResult(reply: TranslateReply?)
    fun onError(state: Int, session: Int)
}
