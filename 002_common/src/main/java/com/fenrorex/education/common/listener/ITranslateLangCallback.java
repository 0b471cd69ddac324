/*
 * Listener that receives a translated text for a session, or an error state with its session.
 */
package com.fenrorex.education.common.listener;

public interface ITranslateLangCallback {

    void onTranslateError(int state, int session);

    void onTranslateResult(int session, String resultText);
}
