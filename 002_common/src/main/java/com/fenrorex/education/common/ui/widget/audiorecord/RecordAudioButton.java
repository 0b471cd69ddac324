/*
 * A view that drives one recorder through a press-to-record cycle with a time limit, and must be
 * used from the main thread. setRecordAudioListener picks the recorder and routes its result or
 * error to the caller's OnAudioCallback. startAudio begins recording and a once-per-second
 * countdown, and stopRecord, cancelRecord or the end of the countdown finishes it. isRecording,
 * downTime and mDuration are shared by these paths, and reset clears them and the countdown after
 * every result, error or cancel.
 */
package com.fenrorex.education.common.ui.widget.audiorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fenrorex.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 此类只能由主线程调用
 */
public class RecordAudioButton extends View {
    public static final int TYPE_AMR = 0;
    public static final int TYPE_WAV = 1;
    Context mContext;
    private Disposable mDisposable;

    private boolean isRecording = false;

    /**
     * The maximum is in whole seconds and sets how many countdown ticks run; the minimum below is
     * in milliseconds and is compared with wall-clock time since start.
     */
    private int mMaxRecordTime = 60;
    private int mRemainedTime = 10;
    private long mMinRecordTime = 1000;

    private long mDuration;
    private OnRecordListener mOnRecordListener;
    private IAudioRecord mAudioRecord;

    private long downTime;


    @Override
    public boolean isInEditMode() {
        return true;
    }

    public RecordAudioButton(Context context) {
        this(context, null);
    }

    public RecordAudioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAudioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Returns false when setRecordAudioListener has not supplied a recorder or the recorder could
     * not start. reset() runs first and stops any countdown that is still running.
     */
    public boolean startAudio() {
        reset();

        if (mAudioRecord != null) {
            isRecording = true;
            // Wall-clock start time that stopRecord compares with the minimum length.
            downTime = System.currentTimeMillis();
            mAudioRecord.onStart();
            // A recorder that could not start has reported onError, which cleared isRecording.
            if (!isRecording) {
                return false;
            }
            if (mOnRecordListener != null) {
                mOnRecordListener.onStart(this);
            }
            setCountDown(true);
            return true;
        }
        return false;
    }

    private void setCountDown(boolean isStart) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (isStart) {
            // Emits 0, 1, … mMaxRecordTime on a background timer, the first value at once and then
            // one per second; each value is handed to the main thread before mDuration is written.
            // With the default of 60, the last value, 60, arrives after 60 seconds, and completion
            // then calls stopRecord, so mDuration holds the elapsed whole seconds.
            mDisposable = Flowable.intervalRange(0, mMaxRecordTime + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> mDuration = aLong)
                    .doOnError(throwable -> {
                        try {
                            cancelRecord();
                        } catch (Exception e) {
                            Logger.e("cancelRecord error:" + e.toString());
                        }
                    })
                    .doOnComplete(this::stopRecord)
                    .subscribe();
        }
    }

    public void stopRecord() {
        if (!isRecording) return;
        // A recording is too short when the elapsed time is at most the minimum. With the default
        // of 1000 ms, a stop after 800 ms calls tooShort and discards the recording instead of
        // finishing it.
        if (System.currentTimeMillis() - downTime <= getMinRecordTime()) {
            if (mOnRecordListener != null) {
                mOnRecordListener.tooShort(this);
            }
            cancelRecord();
            return;
        }
        if (mAudioRecord != null) {
            // Cleared before onStop so that a second stop, such as the countdown ending, returns
            // at once; the recorder's callback then calls reset.
            isRecording = false;
            mAudioRecord.onStop();
            if (mOnRecordListener != null) {
                mOnRecordListener.onStop(this);
            }
        }
    }

    /**
     * Discards the recording in progress, tells the listener and clears state; it runs even when
     * nothing is recording.
     */
    public void cancelRecord() {
        if (mAudioRecord != null) {
            mAudioRecord.onCancel();
        }
        if (mOnRecordListener != null) {
            mOnRecordListener.onCancel(this);
        }
        reset();
    }

    public void destroy() {
        setCountDown(false);
        if (mAudioRecord != null) {
            mAudioRecord.onDestroy();
        }
    }

    /**
     * TYPE_AMR selects the AMR recorder and any other value the WAV one. audioCallback must be
     * non-null, since both paths call it without a check.
     */
    public void setRecordAudioListener(int type, OnAudioCallback audioCallback) {
        if (type == TYPE_AMR) {
            mAudioRecord = new AMRRecordImpl();
        } else {
            mAudioRecord = new WAVRecordImpl();
        }

        mAudioRecord.setCallback(new IAudioCallback() {
            @Override
            public void result(String url, int duration) {
                // The reported duration is the countdown's seconds, not the recorder's value, and
                // it is read before reset sets it back to 0.
                audioCallback.onResult(url, (int) mDuration);
                reset();
            }

            @Override
            public void onError(int state) {
                audioCallback.onError(state);
                reset();
            }
        });
    }


    /**
     * Disposing the countdown here stops a recording that has already finished or failed from
     * being stopped again when the time limit passes.
     */
    private void reset() {
        isRecording = false;
        mDuration = 0;
        setCountDown(false);
    }


    public int getMaxRecordTime() {
        return mMaxRecordTime;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        mMaxRecordTime = maxRecordTime;
    }


    public int getRemainedTime() {
        return mRemainedTime;
    }

    public void setRemainedTime(int remainedTime) {
        mRemainedTime = remainedTime;
    }

    public long getMinRecordTime() {
        return mMinRecordTime;
    }

    public void setMinRecordTime(long minRecordTime) {
        mMinRecordTime = minRecordTime;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public interface OnAudioCallback {
        void onResult(String url, int duration);

        void onError(int state);
    }

    /**
     * Interface definition for a callback to be invoked when the record state is changed.
     */
    public interface OnRecordListener {
        void onStart(View btnAudio);

        void onStop(View btnAudio);

        void onCancel(View btnAudio);

        void tooShort(View btnAudio);
    }

    public void setOnRecordChangeListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }
}
