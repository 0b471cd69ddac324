/*
 * Turns text into speech audio: start builds and starts a SynthesisModel for a session, text,
 * language, output path and auto-play flag. synthesisCallback keeps the reply from onAudio in
 * mSynthesisReply and reports it once onFinished fires, so the listener gets one result per
 * finished run, or an error if no audio arrived. Errors pass straight through together with their
 * session.
 */
package com.fenrorex.education.common.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fenrorex.education.common.listener.ISynthesisAudioCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.synthesis.SynthesisModel;
import com.fenrorex.model.ai.synthesis.SynthesisReply;

public class SynthesisAudioModel implements IModel {
    private final static String TAG ="SynthesisAudioModel";
    private Context mContext;
    private SynthesisModel mModel;
    /**
     * Shared between onAudio and onFinished: each onAudio overwrites it, so only the latest reply
     * before onFinished is reported, and it is cleared after use.
     */
    private SynthesisReply mSynthesisReply = null;

    public SynthesisAudioModel(Context context) {
        mContext = context;
    }

    public void start(int session, String text, int langId, String path,boolean autoPlay) {
        mModel = SynthesisModel.Companion.creator(mContext)
                .session(session)
                .text(text)
                .langId(langId)
                .autoPlay(autoPlay)
                .audioPath(path)
                .callback(synthesisCallback).build();
        mModel.start();
    }

    public void stop() {
        if (mModel != null) {
            mModel.stop();
        }
    }

    private com.fenrorex.model.ai.synthesis.ICallback synthesisCallback = new com.fenrorex.model.ai.synthesis.ICallback() {
        @Override
        public void onAudio(@Nullable SynthesisReply reply) {
            // A null reply is stored as is and later reported by onFinished as an error.
            mSynthesisReply = reply;
        }

        @Override
        public void onStarted(int session) {

        }

        @Override
        public void onFinished(int session) {
            Logger.d(TAG+" onFinished:"+(mSynthesisReply == null ? null:mSynthesisReply.toString()));
            // With no listener set, the stored reply is dropped, so a later session cannot report it.
            if (null == callback) {
                mSynthesisReply = null;
                return;
            }

            if(mSynthesisReply == null) {
                // No audio arrived, so an error is sent with state 0 and session -1 instead of the
                // finished session number.
                callback.onSynthesisError(0, -1);
                return;
            }

            callback.onSynthesisResult(mSynthesisReply.getSession(),mSynthesisReply.getAudioType(),mSynthesisReply.getAudioPath());
            mSynthesisReply = null;
        }

        @Override
        public void onError(int state, int session) {
            if (callback != null) {
                callback.onSynthesisError(state, session);
            }
        }
    };

    private ISynthesisAudioCallback callback;

    public void setCallback(ISynthesisAudioCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        // Stop failures are caught and logged so that the context and listener are still cleared.
        try {
            if (mModel != null) {
                mModel.stop();
            }
        } catch (Exception e) {
            Logger.e(TAG+" destroy error:" + e.toString());
        }
        mContext = null;
        callback = null;
    }
}
