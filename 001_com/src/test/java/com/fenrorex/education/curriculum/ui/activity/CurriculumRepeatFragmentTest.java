package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The repeat step: the word plays, the learner says it into the microphone and it is evaluated;
 * three failed tries fail the word.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumRepeatFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void wordsAreSaidAndEvaluatedThreeFailedTriesFailOneThenSelectFollows() {
        CurriculumProcessActivity process = StepHost.open(2);
        StepHost.await(process, CurriculumIdentifyFragment.class);
        StepHost.pass(process);
        View view = StepHost.await(process, CurriculumRepeatFragment.class).getView();
        View record = view.findViewById(R.id.repeat_btn_record);
        assertTrue(waitUntil(() -> record.getVisibility() == View.VISIBLE && texts(view).contains("cat"), 10000));

        // Silence is not evaluated and costs no try.
        AppHost.speak(false);
        StepHost.record(record, 1100);
        assertTrue(waitUntil(() -> "没有识别到内容，请大声再读一遍".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, record.getVisibility());

        // A mumble is heard but scores under 70; the third one fails the word and the next shows.
        AppHost.speak(0.12);
        for (int i = 0; i < 3; i++) {
            ShadowToast.reset();
            StepHost.record(record, 1100);
            assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            assertTrue(score() < 70);
            AppHost.idleFor(2100);
            assertTrue(i < 2 ? texts(view).contains("cat") : waitUntil(() -> texts(view).contains("dog"), 3000));
        }

        AppHost.speak(true);
        for (String next : new String[] {"bird", null}) {
            assertTrue(waitUntil(() -> record.getVisibility() == View.VISIBLE, 10000));
            ShadowToast.reset();
            StepHost.record(record, 1100);
            assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            assertTrue(score() >= 70);
            if (next != null) {
                assertTrue(waitUntil(() -> texts(view).contains(next), 5000));
            }
        }
        assertNotNull(StepHost.await(process, CurriculumSelectFragment.class));
        // The sent results reach the backend: the failed word is the one left to reinforce.
        ClassSummaryBean summary = StepHost.summary();
        assertEquals(Arrays.asList("cat", "dog", "bird"), summary.getLearnWords());
        assertEquals(Arrays.asList("cat"), summary.getMasterWords());
    }

    /** The total score the evaluation toast shows. */
    private static int score() {
        Toast toast = ShadowToast.getLatestToast();
        return ((ProgressBar) toast.getView().findViewById(com.fenrorex.education.common.R.id.progress_total)).getProgress();
    }
}
