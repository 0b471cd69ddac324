package com.fenrorex.model.ai

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.sqrt

/**
 * Helper of the stand-in engines (recognizer, synthesis, evaluation), not part of any replaced
 * library: 16-bit mono PCM in WAV files, and the voice test they share (a frame is voiced when its
 * RMS level is over VOICE_RMS, about -36 dBFS).
 */
object PcmAudio {

    const val SAMPLE_RATE = 16000
    private const val VOICE_RMS = 500.0

    /** Samples and rate of a WAV file's data chunk. */
    class Pcm(@JvmField val rate: Int, @JvmField val data: ByteArray)

    /** The 44-byte header of a mono 16-bit PCM WAV file holding dataBytes bytes. */
    @JvmStatic
    fun wavHeader(dataBytes: Int, rate: Int): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVE".toByteArray())
        .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
        .putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(dataBytes)
        .array()

    @JvmStatic
    fun writeWav(file: File, data: ByteArray, rate: Int) {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use {
            it.write(wavHeader(data.size, rate))
            it.write(data)
        }
    }

    /** The PCM of a 16-bit mono WAV file, or null when the file is not one. */
    @JvmStatic
    fun readWav(file: File): Pcm? {
        val buffer = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        if (buffer.remaining() < 12 || tag(buffer) != "RIFF") return null
        buffer.int
        if (tag(buffer) != "WAVE") return null
        var rate = 0
        var pcm16Mono = false
        while (buffer.remaining() >= 8) {
            val id = tag(buffer)
            val size = minOf(buffer.int, buffer.remaining())
            val start = buffer.position()
            if (id == "fmt " && size >= 16) {
                val format = buffer.short.toInt()
                val channels = buffer.short.toInt()
                rate = buffer.int
                buffer.position(start + 14)
                pcm16Mono = format == 1 && channels == 1 && buffer.short.toInt() == 16
            } else if (id == "data") {
                if (!pcm16Mono || rate <= 0) return null
                return Pcm(rate, ByteArray(size).also { buffer.get(it) })
            }
            buffer.position(minOf(start + size + (size and 1), buffer.limit()))
        }
        return null
    }

    /** Whether the little-endian 16-bit samples in data[offset, offset + length) hold voice. */
    @JvmStatic
    fun isVoiced(data: ByteArray, offset: Int, length: Int): Boolean {
        var sum = 0.0
        val samples = length / 2
        for (i in 0 until samples) {
            val index = offset + i * 2
            val sample = (data[index].toInt() and 0xFF) or (data[index + 1].toInt() shl 8)
            sum += sample.toDouble() * sample
        }
        return samples > 0 && sqrt(sum / samples) > VOICE_RMS
    }

    private fun tag(buffer: ByteBuffer): String = String(ByteArray(4).also { buffer.get(it) }, Charsets.US_ASCII)
}
