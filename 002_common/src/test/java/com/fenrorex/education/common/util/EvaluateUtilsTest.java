/*
 * Checks the evaluation helpers against one sample result whose sub-scores are fixed while the
 * total and category vary: the pass mark of 70, how the score message changes with the category,
 * and which views the score toast fills or hides.
 */
package com.fenrorex.education.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fenrorex.education.common.R;
import com.fenrorex.education.common.entity.evaluation.EvaluateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pass mark, the score text and the score toast the steps show after an evaluation. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateUtilsTest {

    private static EvaluateEntity result(float total, String category) {
        // The sub-scores 90.5, 75.9 and 60.2 show up truncated as 90, 75 and 60 in the message and
        // bars; the 80 is checked by no assertion.
        return new EvaluateEntity(total, 80f, 90.5f, 75.9f, 60.2f, category, null, null);
    }

    @Test
    public void passesFromSeventy() {
        // 69.9 fails and 70 passes, so the pass mark is inclusive.
        assertFalse(EvaluateUtils.isPassEvaluation(69.9f));
        assertTrue(EvaluateUtils.isPassEvaluation(70f));
        assertTrue(EvaluateUtils.isPassEvaluation(result(70f, "category_word")));
        // A null result counts as not passed instead of throwing.
        assertFalse(EvaluateUtils.isPassEvaluation((EvaluateEntity) null));
    }

    @Test
    public void messageByCategory() {
        // A total of 85.9 shows as 85, truncated and not rounded; a sentence lists total, fluency,
        // integrity and accuracy.
        assertEquals("总分:85 流利度:60 完整度:90 准确度:75", EvaluateUtils.getEvaluateMsg(result(85.9f, "category_sentence")));
        // A word shows only the total.
        assertEquals("总分:85", EvaluateUtils.getEvaluateMsg(result(85.9f, "category_word")));
        // With no category the total gets a different label.
        assertEquals("得分:85", EvaluateUtils.getEvaluateMsg(result(85.9f, null)));
    }

    @Test
    public void toastShowsAllBarsForSentencesAndOnlyTheTotalForWords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        EvaluateUtils.showToast(activity, result(70f, "category_sentence"));
        View sentence = ShadowToast.getLatestToast().getView();
        assertEquals(R.mipmap.common_ic_evaluate_pass, icon(sentence));
        // Each bar's progress is its score truncated to an int.
        assertEquals(70, bar(sentence, R.id.progress_total).getProgress());
        assertEquals(60, bar(sentence, R.id.progress_fluency).getProgress());
        assertEquals(90, bar(sentence, R.id.progress_integrity).getProgress());
        assertEquals(75, bar(sentence, R.id.progress_accuracy).getProgress());
        assertEquals(View.VISIBLE, sentence.findViewById(R.id.tv_fluency).getVisibility());

        EvaluateUtils.showToast(activity, result(69.9f, "category_word"));
        View word = ShadowToast.getLatestToast().getView();
        assertEquals(R.mipmap.common_ic_evaluate_no_pass, icon(word));
        // A total of 69.9 fills the bar to 69 and shows the no-pass icon.
        assertEquals(69, bar(word, R.id.progress_total).getProgress());
        // For words every sub-score bar and its label is hidden with GONE, not just made
        // invisible.
        for (int id : new int[]{R.id.progress_fluency, R.id.progress_integrity, R.id.progress_accuracy,
                R.id.tv_fluency, R.id.tv_integrity, R.id.tv_accuracy}) {
            assertEquals(View.GONE, word.findViewById(id).getVisibility());
        }
    }

    private static int icon(View toast) {
        // The icon is identified by the resource id that the shadow records its drawable was
        // created from.
        return shadowOf(((ImageView) toast.findViewById(R.id.iv_pass)).getDrawable()).getCreatedFromResId();
    }

    private static ProgressBar bar(View toast, int id) {
        return toast.findViewById(id);
    }
}
