/*
 * Wraps an EvaluationManager for speech evaluation: startEvaluate copies an EvaluateRequest field
 * by field into an EvaluateBody and passes it on, and the manager reports back through the private
 * iCallback, which turns each EvaluateResult into an EvaluateEntity for the listener set by
 * setCallback. stop, cancel and isEvaluating delegate to the same manager, and onDestroy releases
 * it. The listener can be set at any time; outcomes that arrive while it is null are only logged.
 */
package com.fenrorex.education.common.model;

import android.content.Context;

import com.fenrorex.education.common.config.EducationConstant;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;
import com.fenrorex.education.common.entity.evaluation.EvaluateRequest;
import com.fenrorex.education.common.listener.IEvaluateCallback;
import com.fenrorex.education.common.ui.mvp.IModel;
import com.fenrorex.evaluation.EvaluationManager;
import com.fenrorex.evaluation.ICallback;
import com.fenrorex.evaluation.entity.EvaluateBody;
import com.fenrorex.evaluation.entity.EvaluateResult;
import com.fenrorex.logger.Logger;

public class EvaluateModel implements IModel {

    private EvaluationManager mEvaluation;

    public EvaluateModel(Context context) {
        // Registering iCallback here works because field initializers run before the constructor
        // body, so the anonymous callback already exists.
        mEvaluation = new EvaluationManager(context);
        mEvaluation.setCallback(iCallback);
    }


    public void startEvaluate(EvaluateRequest request) {
        if (mEvaluation != null) {
            Logger.i("EvaluateResult 开始");
            mEvaluation.evaluate(getRequestBody(request));
        }
    }

    /**
     * Builds a fresh body per call; a null request would throw here before anything reaches the
     * manager.
     */
    private EvaluateBody getRequestBody(EvaluateRequest request) {
        EvaluateBody body = new EvaluateBody();
        body.setLanguage(request.getLanguage());
        body.setCategory(request.getCategory());
        body.setAudioPath(request.getAudioPath());
        body.setText(request.getText());
        body.setSavePath(request.getSavePath());
        body.setSave(request.isSave());
        body.setDuration(request.getDuration());

        return body;
    }

    private ICallback iCallback = new ICallback() {
        @Override
        public void onResult(EvaluateResult result) {
            Logger.i("onResult:"+(result == null ? " is null":result.toString()));
            if (null == callback) return;
            // A null result is reported as an error with EVALUATION_ERROR_FAILED rather than as an
            // empty entity.
            if(result == null) {
                callback.onError(EducationConstant.EVALUATION_ERROR_FAILED, "onResult is null");
                return;
            }

            callback.onResult(new EvaluateEntity(result.total_score, result.pron, result.integrity, result.accuracy, result.fluency, result.category, result.details, result.message));
        }

        @Override
        public void onError(int error, String text) {
            Logger.e("error:"+error+"  text:"+text);
            if (callback != null) {
                callback.onError(error, text);
            }
        }
    };

    public void stop() {
        if (mEvaluation != null) {
            mEvaluation.stop();
        }
    }

    public void cancel() {
        if (mEvaluation != null) {
            mEvaluation.cancel();
        }
    }

    public boolean isEvaluating() {
        return mEvaluation != null ? mEvaluation.isEvaluating() : false;
    }

    private IEvaluateCallback callback;

    /**
     * Replaces any earlier listener; passing null silences both results and errors.
     */
    public void setCallback(IEvaluateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroy() {
        if (mEvaluation != null) {
            mEvaluation.onDestroy();
        }
    }
}
