package com.fenrorex.model.ai.recognizer

/**
 * Stand-in for the maker's recognizer reply: the session and language it belongs to, whether it is
 * the last reply, whether it is a streamed partial one, the text heard and the recorded file.
 */
data class RecognizerReply(
    val session: Int,
    val langId: Int,
    val isLast: Boolean,
    val stream: Boolean,
    val text: String,
    val audioPath: String?
)
