package com.fenrorex.model.ai.recognizer

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.fenrorex.model.ai.AIConstants
import com.fenrorex.model.ai.PcmAudio
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.Locale

/**
 * Stand-in for the maker's speech recognizer engine. No recognizer can be had here, so it records
 * the microphone (AudioRecord, 16 kHz mono 16-bit) on a thread into the given file and, on stop,
 * reports the file and one last reply whose text is empty when the recording held no voice and
 * otherwise says how long voice was heard. WAV files get a RIFF header; AAC files are encoded to
 * AAC-LC in ADTS frames with MediaCodec. Only the one-shot mode exists: no streamed partial
 * replies. Callbacks arrive on the main thread; cancel reports nothing and deletes the file.
 */
class RecognizerModel private constructor(private val mBuilder: Builder) {

    private val mHandler = Handler(Looper.getMainLooper())
    @Volatile private var mRecording = false
    @Volatile private var mCancelled = false
    private var mThread: Thread? = null

    fun start() {
        if (mThread != null) return
        mRecording = true
        mThread = Thread({ record() }, "recognizer").apply { start() }
    }

    /** Ends the recording; the file and the last reply follow. */
    fun stop() {
        mRecording = false
    }

    fun cancel() {
        mCancelled = true
        mRecording = false
    }

    private fun record() {
        val path = if (mBuilder.mSaveFile) mBuilder.mFilePath else null
        val chunk = ByteArray(SAMPLE_RATE / 10 * 2)
        var recorder: AudioRecord? = null
        var writer: AudioWriter? = null
        var voicedFrames = 0
        try {
            val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
            recorder = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, maxOf(minSize, chunk.size * 2))
            check(recorder.state == AudioRecord.STATE_INITIALIZED) { "microphone unavailable" }
            if (path != null) {
                File(path).parentFile?.mkdirs()
                writer = if (mBuilder.mEncode == AIConstants.AUDIO_ENCODE_AAC) AacWriter(path) else WavWriter(path)
            }
            recorder.startRecording()
            val startNanos = System.nanoTime()
            var samples = 0L
            while (mRecording) {
                val read = recorder.read(chunk, 0, chunk.size)
                check(read >= 0) { "read failed: $read" }
                writer?.write(chunk, read)
                var offset = 0
                while (offset + FRAME_BYTES <= read) {
                    if (PcmAudio.isVoiced(chunk, offset, FRAME_BYTES)) voicedFrames++
                    offset += FRAME_BYTES
                }
                // read() blocks at the microphone's pace on a device; where it returns at once
                // (a test host) this keeps the recording to real time.
                samples += read / 2
                val aheadMs = samples * 1000 / SAMPLE_RATE - (System.nanoTime() - startNanos) / 1_000_000
                if (aheadMs > 0) Thread.sleep(aheadMs)
            }
            recorder.stop()
            writer?.close()
        } catch (e: Exception) {
            writer?.let { runCatching { it.close() } }
            finish(recorder, path)
            if (!mCancelled) mHandler.post { mBuilder.mCallback?.onError(ERROR_RECORD) }
            return
        }
        finish(recorder, path)
        if (mCancelled) return
        val voicedMs = voicedFrames * FRAME_MS
        val text = if (voicedMs < MIN_VOICE_MS) "" else String.format(Locale.US, "voice %.1f s", voicedMs / 1000f)
        val reply = RecognizerReply(mBuilder.mSession, mBuilder.mLangId, true, false, text, path)
        mHandler.post {
            if (mCancelled) return@post
            if (path != null) mBuilder.mCallback?.onEncodeFile(path)
            mBuilder.mCallback?.onResult(reply)
        }
    }

    private fun finish(recorder: AudioRecord?, path: String?) {
        recorder?.release()
        if (mCancelled && path != null) File(path).delete()
    }

    private interface AudioWriter : Closeable {
        fun write(pcm: ByteArray, length: Int)
    }

    /** PCM behind a WAV header, written once the length is known. */
    private class WavWriter(path: String) : AudioWriter {
        private val mFile = RandomAccessFile(path, "rw").apply { setLength(0); write(ByteArray(44)) }
        private var mBytes = 0

        override fun write(pcm: ByteArray, length: Int) {
            mFile.write(pcm, 0, length)
            mBytes += length
        }

        override fun close() {
            mFile.seek(0)
            mFile.write(PcmAudio.wavHeader(mBytes, SAMPLE_RATE))
            mFile.close()
        }
    }

    /** AAC-LC frames from MediaCodec, each behind an ADTS header. */
    private class AacWriter(path: String) : AudioWriter {
        private val mOut = FileOutputStream(path)
        private val mInfo = MediaCodec.BufferInfo()
        private var mSamples = 0L
        private val mCodec = MediaCodec.createEncoderByType(MIME_AAC).apply {
            val format = MediaFormat.createAudioFormat(MIME_AAC, SAMPLE_RATE, 1)
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
            format.setInteger(MediaFormat.KEY_BIT_RATE, 32000)
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }

        override fun write(pcm: ByteArray, length: Int) = feed(pcm, length, false)

        override fun close() {
            try {
                feed(ByteArray(0), 0, true)
            } finally {
                mCodec.release()
                mOut.close()
            }
        }

        private fun feed(pcm: ByteArray, length: Int, end: Boolean) {
            var offset = 0
            while (offset < length || end) {
                val index = mCodec.dequeueInputBuffer(TIMEOUT_US)
                if (index >= 0) {
                    val buffer = mCodec.getInputBuffer(index)!!
                    buffer.clear()
                    val size = minOf(buffer.remaining(), length - offset)
                    buffer.put(pcm, offset, size)
                    offset += size
                    val last = end && offset >= length
                    mCodec.queueInputBuffer(index, 0, size, mSamples * 1_000_000 / SAMPLE_RATE,
                        if (last) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    mSamples += size / 2
                    if (last) break
                }
                drain(false)
            }
            if (end) drain(true)
        }

        private fun drain(untilEnd: Boolean) {
            while (true) {
                val index = mCodec.dequeueOutputBuffer(mInfo, TIMEOUT_US)
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (untilEnd) continue else return
                }
                if (index < 0) continue
                if (mInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && mInfo.size > 0) {
                    val frame = ByteArray(mInfo.size)
                    mCodec.getOutputBuffer(index)!!.apply { position(mInfo.offset) }.get(frame)
                    mOut.write(adtsHeader(frame.size))
                    mOut.write(frame)
                }
                val done = mInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                mCodec.releaseOutputBuffer(index, false)
                if (done) return
            }
        }

        /** ADTS header of one AAC-LC frame, 16 kHz (frequency index 8), mono. */
        private fun adtsHeader(frameBytes: Int): ByteArray {
            val length = frameBytes + 7
            return byteArrayOf(
                0xFF.toByte(), 0xF1.toByte(),
                ((1 shl 6) or (8 shl 2)).toByte(),
                ((1 shl 6) or (length shr 11)).toByte(),
                ((length shr 3) and 0xFF).toByte(),
                (((length and 7) shl 5) or 0x1F).toByte(),
                0xFC.toByte()
            )
        }
    }

    class Builder internal constructor() {
        internal var mSession = 0
        internal var mLangId = 0
        internal var mSaveFile = false
        internal var mEncode = AIConstants.AUDIO_ENCODE_WAV
        internal var mFilePath: String? = null
        internal var mCallback: ICallback? = null

        fun session(session: Int) = apply { mSession = session }
        fun langId(langId: Int) = apply { mLangId = langId }

        /** Only the one-shot mode exists here, so the mode is not kept. */
        @Suppress("UNUSED_PARAMETER")
        fun recognizerMode(mode: Int) = this
        fun saveFile(saveFile: Boolean) = apply { mSaveFile = saveFile }
        fun encodeWay(encode: Int) = apply { mEncode = encode }
        fun filePath(path: String?) = apply { mFilePath = path }
        fun callback(callback: ICallback?) = apply { mCallback = callback }
        fun build() = RecognizerModel(this)
    }

    companion object {
        private const val SAMPLE_RATE = PcmAudio.SAMPLE_RATE
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val FRAME_MS = 20
        private const val FRAME_BYTES = SAMPLE_RATE / 1000 * FRAME_MS * 2
        /** Less voice than this (a click, a breath) counts as silence. */
        private const val MIN_VOICE_MS = 100
        private const val ERROR_RECORD = 1
        private const val MIME_AAC = MediaFormat.MIMETYPE_AUDIO_AAC
        private const val TIMEOUT_US = 10_000L

        @Suppress("UNUSED_PARAMETER")
        fun creator(context: Context) = Builder()
    }
}
