/*
 * Runs image text recognition and forwards its outcome: startRecognizer builds a new OCRModel with
 * the session, languages, image path and mCallback, then starts it, and mCallback copies each
 * OCRReply into an OCRResult for the listener. stopRecognizer and cancelRecognizer act only on the
 * most recently built model. onDestroy destroys that model and clears the listener and context,
 * after which startRecognizer does nothing.
 */
package com.fenrorex.education.common.model;

import android.content.Context;

import com.fenrorex.education.common.entity.ocr.OCRResult;
import com.fenrorex.education.common.listener.IOCRRecognitionCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.logger.Logger;
import com.fenrorex.model.ai.ocr.OCRModel;
import com.fenrorex.model.ai.ocr.OCRReply;

import org.jetbrains.annotations.NotNull;

public class OCRRecognitionModel implements IModel {

    private Context context;
    private OCRModel mOcrModel;

    public OCRRecognitionModel(Context context) {
        this.context = context;
    }

    public void startRecognizer(int sessionId, String path, int srcLangId, int dstLangId) {
        // The context is cleared by onDestroy, so this guard turns calls made after destruction
        // into no-ops.
        if (context == null) {
            return;
        }
        // Each call replaces the reference held in mOcrModel, so later stop and cancel calls reach
        // only this newest model.
        mOcrModel = OCRModel.Companion.creator(context)
                .supportBound(false)
                .srcLangId(srcLangId)
                .dstLangId(dstLangId)
                .imgPath(path)
                .session(sessionId)
                .callback(mCallback)
                .build();
        mOcrModel.start();
    }

    private com.fenrorex.model.ai.ocr.ICallback mCallback = new com.fenrorex.model.ai.ocr.ICallback() {
        @Override
        public void onResult(@NotNull OCRReply ocrReply) {
            // Copies only the session and the two merged texts out of the reply.
            OCRResult result = new OCRResult(ocrReply.getSessionId(), ocrReply.getBoundlessSrcText(), ocrReply.getBoundlessDstText());
            Logger.d("OCRRecognitionModel onResult: " + result.toString());
            if (recognitionCallback != null) {
                recognitionCallback.onResult(result);
            }
        }

        @Override
        public void onError(int errorCode) {
            Logger.e("OCRRecognitionModel onError: " + errorCode);
            if (recognitionCallback != null)
                recognitionCallback.onError(errorCode);
        }
    };

    public void stopRecognizer() {
        if (mOcrModel != null) {
            mOcrModel.stop();
        }
    }


    public void cancelRecognizer() {
        if (mOcrModel == null) {
            return;
        }
        mOcrModel.cancel();
    }

    private IOCRRecognitionCallback recognitionCallback;

    public void setCallback(IOCRRecognitionCallback callback) {
        this.recognitionCallback = callback;
    }

    @Override
    public void onDestroy() {
        if (mOcrModel != null) {
            mOcrModel.destroy();
            mOcrModel = null;
        }
        recognitionCallback = null;
        context = null;
    }
}
