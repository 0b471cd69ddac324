package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The dialogue step: each prompt plays, then the learner's answer is recorded and evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumDialogueFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    private CurriculumProcessActivity mProcess;
    private View mScreen;

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The learner has done the sections before the dialogue; the lesson row opens the next one.
        AppHost.passSections("10101", 3);
        mProcess = AppHost.openProcess(AppHost.lesson("10101", -1), 1, -1);
        mScreen = mProcess.getWindow().getDecorView();
    }

    @Test
    public void promptsPlayAnswersAreEvaluatedAndTheReadFollows() {
        assertTrue(texts(mScreen).contains("情景对话"));
        assertTrue(waitForTurn("What is this?", "It is a cat."));
        answer(1.6, 1600);
        assertTrue(waitUntil(() -> score() >= 70, 5000));

        assertTrue(waitForTurn("Do you like dogs?", "Yes, I do."));
        answer(1.2, 1200);
        // Both answers are sent; the backend's next step for this lesson is the read.
        assertTrue(waitUntil(() -> texts(mScreen).contains("课文朗读"), 10000));
        assertTrue(texts(mScreen).contains("I have a cat. It is small. I like my cat."));
    }

    @Test
    public void silenceIsNotEvaluatedAndAFailedAnswerIsAskedAgain() {
        assertTrue(waitForTurn("What is this?", "It is a cat."));
        answer(0, 1100);
        assertTrue(waitUntil(() -> "没有识别到内容，请大声再读一遍".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Too little of the sentence spoken: a score below 70, and the same answer is due again.
        answer(0.3, 1100);
        assertTrue(waitUntil(() -> score() >= 0, 5000));
        assertTrue(score() < 70);
        // Each of the four bars is drawn to its own score.
        View toast = ShadowToast.getLatestToast().getView();
        for (int id : new int[] {com.fenrorex.education.common.R.id.progress_total, com.fenrorex.education.common.R.id.progress_fluency,
                com.fenrorex.education.common.R.id.progress_integrity, com.fenrorex.education.common.R.id.progress_accuracy}) {
            ProgressBar bar = toast.findViewById(id);
            Drawable drawn = ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
            assertEquals(bar.getProgress() * 10000 / bar.getMax(), drawn.getLevel(), 1);
        }
        AppHost.idleFor(2500);
        assertFalse(texts(mScreen).contains("Do you like dogs?"));
        assertEquals(View.VISIBLE, mProcess.findViewById(R.id.dialogue_btn_record).getVisibility());
    }

    /** Waits until the prompt has played and the answer line waits for a recording. */
    private boolean waitForTurn(String prompt, String answer) {
        return waitUntil(() -> mProcess.findViewById(R.id.dialogue_btn_record).getVisibility() == View.VISIBLE
                && texts(mScreen).contains(prompt) && texts(mScreen).contains(answer), 10000);
    }

    /** Records an answer with voice for its first seconds, stopping after ms. */
    private void answer(double seconds, long ms) {
        AppHost.speak(seconds);
        ShadowToast.reset();
        StepHost.record(mProcess.findViewById(R.id.dialogue_btn_record), ms);
    }

    /** The total score the evaluation toast shows, -1 before it shows. */
    private int score() {
        Toast toast = ShadowToast.getLatestToast();
        View total = toast == null || toast.getView() == null ? null
                : toast.getView().findViewById(com.fenrorex.education.common.R.id.progress_total);
        return total == null ? -1 : ((ProgressBar) total).getProgress();
    }
}
