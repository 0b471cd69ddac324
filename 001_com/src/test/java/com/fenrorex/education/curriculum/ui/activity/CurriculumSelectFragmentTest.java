package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The select step: the word shows and plays, and the learner picks its picture of two; three
 * wrong picks fail the word.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumSelectFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void threeWrongPicksFailTheWordRightPicksPassAndHearingFollows() {
        CurriculumProcessActivity process = StepHost.open(2);
        StepHost.await(process, CurriculumIdentifyFragment.class);
        StepHost.pass(process);
        StepHost.await(process, CurriculumRepeatFragment.class);
        StepHost.pass(process);
        CurriculumSelectFragment step = StepHost.await(process, CurriculumSelectFragment.class);
        View view = step.getView();
        assertTrue(texts(view).contains("cat"));

        // Two wrong picks leave the word for another try; the third fails it and the next shows.
        for (int i = 0; i < 3; i++) {
            pick(view, 1 - StepHost.rightSlot(step));
            AppHost.idleFor(2200);
            assertTrue(i < 2 ? texts(view).contains("cat") : waitUntil(() -> texts(view).contains("dog"), 3000));
        }
        pick(view, StepHost.rightSlot(step));
        assertTrue(waitUntil(() -> texts(view).contains("bird"), 5000));
        AppHost.idleFor(200);
        pick(view, StepHost.rightSlot(step));

        assertNotNull(StepHost.await(process, CurriculumHearingFragment.class));
        assertTrue(texts(process.getWindow().getDecorView()).contains("听单词选图"));
        // The sent results reach the backend: the failed word is the one left to reinforce.
        ClassSummaryBean summary = StepHost.summary();
        assertEquals(Arrays.asList("cat", "dog", "bird"), summary.getLearnWords());
        assertEquals(Arrays.asList("cat"), summary.getMasterWords());
    }

    private static void pick(View view, int slot) {
        view.findViewById(slot == 0 ? R.id.select_rl_a : R.id.select_rl_b).performClick();
    }
}
