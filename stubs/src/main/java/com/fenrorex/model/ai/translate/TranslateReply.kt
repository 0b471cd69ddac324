package com.fenrorex.model.ai.translate

/**
 * Stand-in for the maker's translation reply: the session and the result text.
 */
data class TranslateReply(val session: Int, val resultText: String)
