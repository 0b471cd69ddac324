/*
 * Listener that receives either a finished evaluation entity or an error code with its message.
 */
package com.fenrorex.education.common.listener;

import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;

public interface IEvaluateCallback {
    void onResult(EvaluateEntity bean);

    void onError(int code, String err);
}
