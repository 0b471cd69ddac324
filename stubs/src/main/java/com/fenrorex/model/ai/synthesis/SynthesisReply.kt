package com.fenrorex.model.ai.synthesis

/**
 * Stand-in for the maker's synthesis reply: the session, the audio type (an AIConstants encoding)
 * and the written file.
 */
data class SynthesisReply(val session: Int, val audioType: Int, val audioPath: String)
