package com.fenrorex.model.ai.recognizer

/**
 * Stand-in for the maker's recognizer callback; RecognizerModel calls it on the main thread.
 */
interface ICallback {
    fun onResult(reply: RecognizerReply?)
    fun onEncodeFile(path: String?)
    fun onError(state: Int)
}
