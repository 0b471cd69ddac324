/*
 * Translates a text between two languages: translate builds a new translation model from the
 * session, the two language ids and the source text, then starts it, and mCallback forwards the
 * reply's session and text, or an error, to the listener from setCallback. stop and cancel act on
 * the most recent model; onDestroy stops it and clears the listener and context.
 */
package com.fenrorex.education.common.model;

import android.content.Context;

import com.fenrorex.education.common.listener.ITranslateLangCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.translate.TranslateReply;
import com.fenrorex.universal.entity.language.Language;

import org.jetbrains.annotations.Nullable;

public class TranslateModel implements IModel {

    private com.fenrorex.model.ai.translate.TranslateModel translateModel;

    public TranslateModel(Context context) {
        this.context = context;
    }

    private Context context;

    public void translate(int session, Language srcLanguage, Language dstLanguage, String src) {
        // Both Language objects must be non-null because their ids are read here; each call
        // replaces the previous model reference.
        translateModel = com.fenrorex.model.ai.translate.TranslateModel.Companion.creator(context)
                .session(session)
                .srcLangId(srcLanguage.getId())
                .dstLangId(dstLanguage.getId())
                .text(src)
                .callback(mCallback)
                .build();
        translateModel.start();
    }

    private com.fenrorex.model.ai.translate.ICallback mCallback = new com.fenrorex.model.ai.translate.ICallback() {
        @Override
        public void onResult(@Nullable TranslateReply translateReply) {
            Logger.d(TAG + " onResult:" + (translateReply == null ? null : translateReply.getResultText()));
            if (translateCallback != null) {
                // A null reply still produces a result callback, with session -1 and null text, so
                // listeners have to check both.
                if (translateReply != null)
                    translateCallback.onTranslateResult(translateReply.getSession(), translateReply.getResultText());
                else
                    translateCallback.onTranslateResult(-1, null);
            }
        }

        @Override
        public void onError(int state, int session) {
            Logger.d(TAG + " onError  state:" + state);
            if (translateCallback != null)
                translateCallback.onTranslateError(state, session);
        }
    };

    private static final String TAG = "TranslateModel";

    private ITranslateLangCallback translateCallback;
    
    public void setCallback(ITranslateLangCallback callback) {
        this.translateCallback = callback;
    }

    /**
     * 停止翻译
     */
    public void stop() {
        if (translateModel != null) {
            translateModel.stop();
        }
    }

    /**
     * 取消翻译
     */
    public void cancel() {
        if (translateModel != null) {
            translateModel.cancel();
        }
    }

    @Override
    public void onDestroy() {
        if (translateModel != null) {
            translateModel.stop();
        }
        // The model reference is kept after stopping, so a later stop or cancel still reaches it.
        translateCallback = null;
        context = null;
    }


}
