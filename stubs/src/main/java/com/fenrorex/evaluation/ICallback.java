package com.fenrorex.evaluation;

import com.fenrorex.evaluation.entity.EvaluateResult;

/**
 * Stand-in for the maker's evaluation callback; EvaluationManager calls it on the main thread.
 */
public interface ICallback {

    void onResult(EvaluateResult result);

    void onError(int error, String text);
}
