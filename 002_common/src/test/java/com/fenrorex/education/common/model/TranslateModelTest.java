/*
 * Sends translations through the model and compares a text log of its callbacks. The text for
 * session 5 comes back as the result, an empty text gives error state 1 for session 6, and a
 * request still pending when onDestroy runs produces no callback at all.
 */
package com.fenrorex.education.common.model;

import static org.junit.Assert.assertEquals;

import com.fenrorex.education.common.listener.ITranslateLangCallback;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.universal.entity.language.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Translation of a text on the stand-in engine. */
@RunWith(RobolectricTestRunner.class)
public class TranslateModelTest {

    /**
     * One entry per callback, so the order of replies can be compared as one string.
     */
    private final StringBuilder mEvents = new StringBuilder();

    @Test
    public void textGivesAResultEmptyTextAnErrorAndNoReplyAfterDestroy() {
        TranslateModel model = new TranslateModel(RuntimeEnvironment.getApplication());
        model.setCallback(new ITranslateLangCallback() {
            @Override
            public void onTranslateError(int state, int session) {
                mEvents.append("error ").append(state).append(' ').append(session).append(' ');
            }

            @Override
            public void onTranslateResult(int session, String resultText) {
                mEvents.append("result ").append(session).append(' ').append(resultText).append(' ');
            }
        });
        Language english = new Language(3);
        Language chinese = new Language(1);

        // Both requests are made before any idling, and the expected log proves replies come back
        // in request order.
        model.translate(5, english, chinese, "apple");
        model.translate(6, english, chinese, "");
        AppHost.idleFor(100);
        // The expected result is the input text itself.
        assertEquals("result 5 apple error 1 6 ", mEvents.toString());

        // a reply still on its way when the model is destroyed is dropped
        model.translate(7, english, chinese, "pear");
        model.onDestroy();
        AppHost.idleFor(100);
        // An unchanged log after idling shows that session 7's reply was dropped rather than
        // delivered late.
        assertEquals("result 5 apple error 1 6 ", mEvents.toString());
    }
}
