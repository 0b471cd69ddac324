package com.fenrorex.model.ai.synthesis

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenrorex.model.ai.AIConstants
import com.fenrorex.model.ai.PcmAudio
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.PI
import kotlin.math.sin

/**
 * Stand-in for the maker's speech synthesis engine. No voice can be had here, so it writes a WAV
 * file of tones at the given path: one short tone per letter or digit (its pitch from the
 * character), a pause per space or mark, so the length follows the text. It reports started, the
 * audio reply and finished on the main thread, and plays the file when autoPlay is set. Empty text
 * or a file that cannot be written gives onError.
 */
class SynthesisModel private constructor(private val mBuilder: Builder) {

    private val mHandler = Handler(Looper.getMainLooper())
    @Volatile private var mStopped = false
    private var mPlayer: MediaPlayer? = null

    fun start() {
        val session = mBuilder.mSession
        val callback = mBuilder.mCallback
        mHandler.post { if (!mStopped) callback?.onStarted(session) }
        Thread({
            val text = mBuilder.mText
            val path = mBuilder.mAudioPath
            val error = when {
                text.isNullOrBlank() || path.isNullOrEmpty() -> ERROR_PARAMS
                runCatching { PcmAudio.writeWav(File(path), tones(text), PcmAudio.SAMPLE_RATE) }.isFailure -> ERROR_FILE
                else -> 0
            }
            mHandler.post {
                if (mStopped) return@post
                if (error != 0 || path == null) {
                    callback?.onError(error, session)
                    return@post
                }
                callback?.onAudio(SynthesisReply(session, AIConstants.AUDIO_ENCODE_WAV, path))
                callback?.onFinished(session)
                if (mBuilder.mAutoPlay) play(path)
            }
        }, "synthesis").start()
    }

    /** Drops a result not yet reported and stops playback. */
    fun stop() {
        mStopped = true
        mHandler.post {
            mPlayer?.release()
            mPlayer = null
        }
    }

    private fun play(path: String) {
        try {
            mPlayer = MediaPlayer().apply {
                setDataSource(path)
                setOnCompletionListener {
                    it.release()
                    mPlayer = null
                }
                prepare()
                start()
            }
        } catch (e: Exception) {
            Log.e(TAG, "play $path failed: $e")
            mPlayer?.release()
            mPlayer = null
        }
    }

    private fun tones(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        for (c in text) {
            val voiced = Character.isLetterOrDigit(c)
            val samples = PcmAudio.SAMPLE_RATE * (if (voiced) TONE_MS else if (c.isWhitespace()) SPACE_MS else MARK_MS) / 1000
            val frequency = 220.0 + (c.lowercaseChar().code % 26) * 20
            for (i in 0 until samples) {
                val value = if (voiced) (sin(2 * PI * frequency * i / PcmAudio.SAMPLE_RATE) * sin(PI * i / samples) * 8000).toInt() else 0
                out.write(value and 0xFF)
                out.write((value shr 8) and 0xFF)
            }
        }
        return out.toByteArray()
    }

    class Builder internal constructor() {
        internal var mSession = 0
        internal var mText: String? = null
        internal var mAutoPlay = false
        internal var mAudioPath: String? = null
        internal var mCallback: ICallback? = null

        fun session(session: Int) = apply { mSession = session }
        fun text(text: String?) = apply { mText = text }

        /** The tones are the same for every language, so the id is not kept. */
        @Suppress("UNUSED_PARAMETER")
        fun langId(langId: Int) = this
        fun autoPlay(autoPlay: Boolean) = apply { mAutoPlay = autoPlay }
        fun audioPath(path: String?) = apply { mAudioPath = path }
        fun callback(callback: ICallback?) = apply { mCallback = callback }
        fun build() = SynthesisModel(this)
    }

    companion object {
        private const val TAG = "SynthesisModel"
        private const val TONE_MS = 90
        private const val SPACE_MS = 120
        private const val MARK_MS = 200
        private const val ERROR_PARAMS = 1
        private const val ERROR_FILE = 2

        @Suppress("UNUSED_PARAMETER")
        fun creator(context: Context) = Builder()
    }
}
