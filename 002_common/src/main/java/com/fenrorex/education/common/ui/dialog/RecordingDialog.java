/*
 * Bottom-anchored dialog that records one audio clip through RecordAudioModel and reports either
 * recognized text or an error. startRecord checks the network, resets both timers and starts the
 * model along with a per-second timer. That timer stops recording when the maximum length is
 * reached and shows a countdown with a single vibration near the end. stopRecord stops the model
 * and starts a six-second wait for the recognizer. A result or an error from the model is posted
 * to mMainHandler, which delivers it to the callbacks and dismisses the dialog. dismiss always
 * runs reset, so closing the dialog by any path disposes both pending timers.
 */
package com.fenrorex.education.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrorex.education.common.R;
import com.fenrorex.education.common.listener.IRecordAudioCallback;
import com.fenrorex.education.common.model.RecordAudioModel;
import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.common.util.NetworkUtils;
import com.fenrorex.education.common.util.TimeUtils;
import com.fenrorex.logger.Logger;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RecordingDialog extends Dialog {

    Context mContext;

    private TextView mTvTime;
    private ImageView mIvBack;
    private ImageView mIvRecord;

    /**
     * Passed to the model as the recognition language on each startRecord; -1 until setLangId is
     * called.
     */
    private int mLangId = -1;
    /**
     * Countdown threshold in seconds: the time text and vibration appear once fewer than this many
     * seconds remain.
     */
    private int mRemainedTime = 10;
    /**
     * Seconds elapsed in the current recording, taken from the timer's last emitted value; reset
     * to 0 by reset.
     */
    private long mDuration;
    /**
     * Maximum recording length in seconds; read when the timer is built, so a change only affects
     * the next startRecord.
     */
    private int mMaxRecordTime = 60;
    private long mMinRecordTime = 1000;
    /**
     * Set after the first vibration of a recording so that doShock runs at most once until reset
     * clears it.
     */
    private boolean isShcok;
    private boolean isRecording = false;

    private Disposable mRecordTimeOut;
    private Disposable mIdentifierTimeOut;

    private RecordAudioModel mRecordModel;
    private OnRecordingResultCallback mRecordingResultCallback;
    private OnRecordingStatusChangeListener mChangeListener;
    private TextView mTvTips;

    private Handler mMainHandler = null;

    public RecordingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // Created with the constructing thread's looper; the recognizer callbacks below post to it
        // so listener calls and dismiss run on that thread.
        mMainHandler = new Handler();
        //init model
        mRecordModel = new RecordAudioModel(mContext);
        //set recognize result call back
        mRecordModel.setCallback(new IRecordAudioCallback() {
            @Override
            public void onRecognizerError(final int state) {
                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The state from the model is forwarded as the error code with an
                            // empty message.
                            if (mRecordingResultCallback != null) {
                                mRecordingResultCallback.onError(state, "");
                            }
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRecognizerResult(final int session, final int langId, final boolean stream, final String text, final String audioPath) {
                // deliver the result on the main thread
                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mChangeListener != null) {
                                mChangeListener.onStop();
                            }
                            if (mRecordingResultCallback != null) {
                                // A result that arrives before the first timer tick has duration 0
                                // and is reported as 1. Otherwise the elapsed seconds are passed,
                                // so the reported value is never below 1.
                                mRecordingResultCallback.onSuccess(text, audioPath, mDuration == 0 ? 1 : (int) mDuration);
                            }
                            // dismiss also runs reset, which disposes the pending recognizer
                            // timeout so it cannot report a second, late error.
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onRecognizeEncodeFile(String encodeFile) {
            }
        });

        //init UI
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_recording, null);
        mTvTime = view.findViewById(R.id.recording_time);
        mIvBack = view.findViewById(R.id.recording_iv_back);
        mIvRecord = view.findViewById(R.id.recording_iv_record);
        mTvTips = view.findViewById(R.id.recording_tips);

        // cancelRecord tells the status listener of the cancel.
        mIvBack.setOnClickListener(v -> cancelRecord());

        mIvRecord.setOnClickListener(v -> {
            // Taps for which dblClick(1000) returns true are dropped, so rapid repeated taps
            // cannot call stopRecord more than once.
            if (TimeUtils.INSTANCE.dblClick(1000)) return;
            stopRecord();
        });

        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public boolean startRecord() {
        // With no network, the caller gets error 20001 and the dialog closes without the model
        // starting; the method returns false.
        if (mContext != null && !NetworkUtils.hasNetwork(mContext)) {
            if (mRecordingResultCallback != null) {
                mRecordingResultCallback.onError(20001, "没有网络");
            }
            dismiss();
            return false;
        }
        Logger.d("RecordingDialog startRecord");
        // Disposes timers left from an earlier session before new ones start.
        reset();
        if (mRecordModel != null) {
            mRecordModel.start(getLangId(), FileUtils.createFile(FileUtils.PATH_TEMP, FileUtils.getAudioFileName("wav")));
            isRecording = true;
            setRecordTimeOut(true);
            if (mChangeListener != null) {
                mChangeListener.onStart();
            }

            return true;
        }
        // Reached only after destroy has released the model; then nothing starts.
        return false;
    }

    /**
     * for recording time out
     */
    private void setRecordTimeOut(boolean isAdd) {
        Logger.d("RecordingDialog setRecordTimeOut: " + isAdd);
        if (mRecordTimeOut != null && !mRecordTimeOut.isDisposed()) {
            mRecordTimeOut.dispose();
            mRecordTimeOut = null;
        }
        if (!isAdd) return;
        // Emits 0 through mMaxRecordTime, one value per second starting at once. With the default
        // of 60 that is 61 values over 60 seconds, and the completion then calls stopRecord.
        mRecordTimeOut = Flowable.intervalRange(0, mMaxRecordTime + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    mDuration = aLong;
                    showRemainedTime();
                })
                .doOnError(throwable -> {
                    Logger.e("setRecordTimeOut doOnError:" + throwable.toString());
                    // Any failure cancels the whole recording; errors thrown by cancelRecord
                    // itself are only logged.
                    try {
                        cancelRecord();
                    } catch (Exception e) {
                        Logger.e("setRecordTimeOut cancelRecord error:" + e.toString());
                    }
                })
                .doOnComplete(() -> {
                    stopRecord();
                })
                .subscribe();
    }


    public void stopRecord() {
        Logger.d("RecordingDialog stopRecord " + " isRecording: " + isRecording);
        // Guards against a second stop, for example a tap and the timer's completion both
        // arriving, so the model is stopped and onStop is sent only once per recording.
        if (!isRecording) return;
        if (mRecordModel != null) {
            mRecordModel.stop();
            isRecording = false;
            setRecordTimeOut(false);
            // Gives the recognizer six seconds after stopping. If no result or error dismisses the
            // dialog first, the timeout below cancels it and reports an error.
            setIdentifierTimeOut(true);
            if (mChangeListener != null) {
                mChangeListener.onStop();
            }
        }
    }


    /**
     * set the timeout of recognize identifier
     */
    private void setIdentifierTimeOut(boolean isAdd) {
        Logger.d("RecordingDialog setIdentifierTimeOut: " + isAdd);
        if (mIdentifierTimeOut != null && !mIdentifierTimeOut.isDisposed()) {
            mIdentifierTimeOut.dispose();
            mIdentifierTimeOut = null;
        }
        if (!isAdd) return;
        mIdentifierTimeOut = Observable.just(true).delay(6, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // cancelRecord dismisses the dialog and sends onCancel before the error
                        // callback runs, so a listener sees the cancel first.
                        cancelRecord();
                        if (mRecordingResultCallback != null) {
                            mRecordingResultCallback.onError(20001, "停止超时");
                        }

                    }
                });
    }


    public void cancelRecord() {
        Logger.d("RecordingDialog cancelRecord: " + isRecording);
        // Runs even when recording has already stopped, so the back button also abandons a
        // recognition in progress. After destroy the model is null and this method does nothing.
        if (mRecordModel != null) {
            mRecordModel.cancel();
            isRecording = false;

            if (mChangeListener != null) {
                mChangeListener.onCancel();
            }
            try {
                // The dismiss error is only logged, so cancelling on a dialog whose window is gone
                // does not crash.
                dismiss();
            } catch (Exception e) {
                Logger.e("RecordingDialog cancelRecord dismiss error:" + e.toString());
            }
        }
    }


    public void destroy() {
        if (isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                Logger.e("RecordingDialog destroy error:" + e.toString());
            }
        }
        // Once the model is released and set to null, startRecord returns false and stopRecord and
        // cancelRecord do nothing, so the dialog cannot be reused.
        if (mRecordModel != null) {
            mRecordModel.onDestroy();
            mRecordModel = null;
        }
        if (mMainHandler != null) {
            // Drops recognizer results or errors that are already posted but not yet run, so no
            // callback arrives after destroy.
            mMainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void reset() {
        Logger.d("RecordingDialog reset");
        isShcok = false;
        mDuration = 0;
        setRecordTimeOut(false);
        setIdentifierTimeOut(false);
    }

    private void showRemainedTime() {

        //in the last N seconds show the countdown
        int remainTime = (int) (getMaxRecordTime() - mDuration);
        if (remainTime < getRemainedTime()) {
            if (!isShcok) {
                isShcok = true;
                doShock();
            }

            mTvTime.setVisibility(View.VISIBLE);
        } else {
            mTvTime.setVisibility(View.GONE);
        }
        // The text is updated on every tick, even while the view is hidden.
        mTvTime.setText(String.format(mContext.getString(R.string.common_can_also_record), remainTime));
    }

    private void doShock() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400};
        // A repeat index of -1 plays the delay and vibrate pattern once without looping.
        vibrator.vibrate(pattern, -1);
    }


    public int getLangId() {
        return mLangId;
    }

    public void setLangId(int langId) {
        this.mLangId = langId;
    }

    public int getMaxRecordTime() {
        return mMaxRecordTime;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.mMaxRecordTime = maxRecordTime;
    }

    public int getRemainedTime() {
        return mRemainedTime;
    }

    public void setRemainedTime(int remainedTime) {
        this.mRemainedTime = remainedTime;
    }

    public long getMinRecordTime() {
        return mMinRecordTime;
    }

    public void setMinRecordTime(long minRecordTime) {
        this.mMinRecordTime = minRecordTime;
    }


    public void setOnRecordingResultCallback(OnRecordingResultCallback callback) {
        this.mRecordingResultCallback = callback;
    }

    public interface OnRecordingResultCallback {
        void onSuccess(String text, String outFile, int duration);

        void onError(int code, String msg);
    }


    public void setStatusChangeListener(OnRecordingStatusChangeListener listener) {
        this.mChangeListener = listener;
    }

    public interface OnRecordingStatusChangeListener {
        void onStart();

        void onStop();

        void onCancel();
    }

    public void setTips(String tips) {
        if (mTvTips != null) {
            mTvTips.setText(tips);
        }
    }

    @Override
    public void show() {
        super.show();
        Window win = getWindow();
        // The window settings are applied after super.show, so they take effect on a window that
        // already exists; the layout fills the whole screen.
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // Both timers are disposed on every dismiss, including one started by the system or by
        // another class, so no timer fires into a closed dialog.
        reset();
        super.dismiss();
    }
}
