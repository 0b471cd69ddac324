package com.fenrorex.education.common.ui.widget.audiorecord;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16 kHz mono 16-bit PCM into a .wav file under FileUtils.PATH_TEMP.
 */
class WAVRecordImpl implements IAudioRecord {
    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;

    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording;

    private String path;

    private IAudioCallback callback;

    @Override
    public void onStart() {
        // Drops any recording still running, as AMRRecordImpl does.
        onCancel();
        path = FileUtils.createFile(FileUtils.PATH_TEMP, FileUtils.getAudioFileName("wav"));
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        isRecording = true;
        final String file = path;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> writeWav(record, file, bufferSize));
        recordThread.start();
    }

    /**
     * Runs on the record thread until isRecording is cleared; the header sizes are written last,
     * once the data length is known.
     */
    private void writeWav(AudioRecord record, String file, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            long dataSize = 0;
            while (isRecording) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataSize += read;
                }
            }
            if (dataSize > 0) {
                out.seek(0);
                out.write(getHeader(dataSize));
            } else {
                // An empty recording leaves an empty file, which onStop reports as an error.
                out.setLength(0);
            }
        } catch (IOException e) {
            Logger.e("WAVRecordImpl write error:" + e.toString());
        }
    }

    /**
     * The 44-byte RIFF header for PCM data of dataSize bytes, little-endian.
     */
    private static byte[] getHeader(long dataSize) {
        int byteRate = SAMPLE_RATE * 2;
        byte[] header = new byte[HEADER_SIZE];
        putString(header, 0, "RIFF");
        putInt(header, 4, dataSize + 36);
        putString(header, 8, "WAVE");
        putString(header, 12, "fmt ");
        putInt(header, 16, 16);
        header[20] = 1;     // PCM
        header[22] = 1;     // mono
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        header[32] = 2;     // block align
        header[34] = 16;    // bits per sample
        putString(header, 36, "data");
        putInt(header, 40, dataSize);
        return header;
    }

    private static void putString(byte[] header, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            header[offset + i] = (byte) value.charAt(i);
        }
    }

    private static void putInt(byte[] header, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            header[offset + i] = (byte) (value >> (8 * i));
        }
    }

    @Override
    public void setCallback(IAudioCallback audioCallback) {
        this.callback = audioCallback;
    }

    @Override
    public void onStop() {
        stopRecording();
        // A missing or empty file is deleted and reported as error -1 instead of a result.
        File file = new File(path);
        if (!file.exists() || file.length() <= HEADER_SIZE) {
            FileUtils.delete(path);
            if (callback != null) {
                callback.onError(-1);
            }
            return;
        }
        if (callback != null) {
            callback.result(path, 0);
        }
    }

    /**
     * Stops the thread and waits until the file is finished, then frees the recorder.
     */
    private void stopRecording() {
        isRecording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Drops a recording in progress with its file; a finished one is left to its owner.
     */
    @Override
    public void onCancel() {
        boolean wasRecording = recordThread != null;
        stopRecording();
        if (wasRecording) {
            FileUtils.delete(path);
        }
    }

    @Override
    public void onDestroy() {
        stopRecording();
    }
}
