/*
 * Records speech to a file while recognizing it: start takes a new session id, builds a
 * RecognizerModel that saves audio in an encoding picked from the path suffix, and starts it.
 * mSession holds the active session, or -1 when none, and recognizerCallback forwards a final
 * result only when it matches that session, so stale or repeated results are dropped. cancel,
 * errors and onDestroy reset mSession to -1.
 */
package com.fenrorex.education.common.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenrorex.education.common.listener.IRecordAudioCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.education.common.util.UIUtils;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.AIConstants;
import com.fenrorex.model.ai.recognizer.ICallback;
import com.fenrorex.model.ai.recognizer.RecognizerModel;
import com.fenrorex.model.ai.recognizer.RecognizerReply;

public class RecordAudioModel implements IModel {

    private Context mContext;
    private RecognizerModel mModel;
    /**
     * -1 means no session is waiting for a result; any reply that arrives then is ignored.
     */
    private int mSession = -1;

    public RecordAudioModel(Context context) {
        mContext = context;
    }

    public void start(int langId,String path){
        mSession = UIUtils.INSTANCE.getSessionId();
        mModel = RecognizerModel.Companion.creator(mContext)
                .session(mSession)
                .langId(langId)
                .recognizerMode(0)
                .saveFile(true)
                .encodeWay(getEncode(path))
                .filePath(path)
                .callback(recognizerCallback)
                .build();
        mModel.start();
    }

    public void stop() {
        if (mModel != null) {
            mModel.stop();
        }
    }


    public void cancel() {
        // Reset before cancelling so that a final reply still arriving for the cancelled session
        // fails the match in onResult.
        mSession = -1;
        if (mModel != null) {
            mModel.cancel();
        }
    }


    private ICallback recognizerCallback = new ICallback() {
        @Override
        public void onResult(@Nullable RecognizerReply reply) {
            Logger.i(" RecordAudioModel onResult:"+(reply == null ? "null":reply.toString()));
            // Only the last reply of the current session passes; clearing mSession right after
            // means a second last reply for the same session is dropped.
            if (null != reply && reply.isLast() && mSession != -1 && mSession == reply.getSession()) {
                mSession = -1;
                if (callback != null)
                    callback.onRecognizerResult(reply.getSession(), reply.getLangId(), reply.getStream(), reply.getText(), reply.getAudioPath());
            }
        }

        @Override
        public void onEncodeFile(@Nullable String path) {
            Logger.i("RecordAudioModel onEncodeFile:"+path);
            if (callback != null)
                callback.onRecognizeEncodeFile(path);
        }

        @Override
        public void onError(int state) {
            Logger.i("RecordAudioModel onError:"+state);
            mSession = -1;
            if (callback != null)
                callback.onRecognizerError(state);
        }
    };

    private IRecordAudioCallback callback;

    public void setCallback(IRecordAudioCallback callback) {
        this.callback = callback;
    }

    /**
     * Defaults to WAV and switches to AAC only for an aac suffix, compared case-insensitively:
     * "note.AAC" gives AAC, while "note.mp3" and a path with no dot give WAV.
     */
    private int getEncode(String path) {
        int encode = AIConstants.INSTANCE.getAUDIO_ENCODE_WAV();
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            if (index != -1) {
                String suffix = path.substring(index + 1);
                if ("aac".equalsIgnoreCase(suffix)) {
                    encode = AIConstants.INSTANCE.getAUDIO_ENCODE_AAC();
                }
            }
        }
        return encode;
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.stop();
            mModel = null;
        }
        mSession = -1;
        mContext = null;
        callback = null;
    }
}
