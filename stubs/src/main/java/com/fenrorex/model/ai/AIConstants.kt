package com.fenrorex.model.ai

/**
 * Stand-in for the maker's AI engine constants: the audio encodings the recognizer writes.
 */
object AIConstants {
    val AUDIO_ENCODE_WAV = 1
    val AUDIO_ENCODE_AAC = 2
}
