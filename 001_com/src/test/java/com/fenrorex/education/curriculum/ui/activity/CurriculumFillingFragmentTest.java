package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The filling step: the word shows with a blank, and the learner picks the letters that fill it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumFillingFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void theRightLettersFillEachBlankThenTheSentencesFollow() {
        // From the lesson row, with the pronunciation done: the word part's steps run in turn.
        AppHost.passSections(StepHost.LESSON, 1);
        CurriculumProcessActivity process = StepHost.open(-1);
        Class<?>[] before = {CurriculumIdentifyFragment.class, CurriculumRepeatFragment.class,
                CurriculumSelectFragment.class, CurriculumHearingFragment.class};
        for (Class<?> type : before) {
            StepHost.await(process, type.asSubclass(androidx.fragment.app.Fragment.class));
            StepHost.pass(process);
        }
        CurriculumFillingFragment step = StepHost.await(process, CurriculumFillingFragment.class);
        TextView text = step.getView().findViewById(R.id.filling_tv_text);
        TextView left = step.getView().findViewById(R.id.filling_tv_left);
        String[] blanks = {"c t", "d g", "b  d"};
        String[] answers = {"a", "o", "ir"};
        String[] words = {"cat", "dog", "bird"};
        for (int i = 0; i < words.length; i++) {
            int word = i;
            assertTrue(waitUntil(() -> blanks[word].equals(text.getText().toString()), 5000));
            AppHost.idleFor(200);
            View box = step.getView().findViewById(answers[i].contentEquals(left.getText()) ? R.id.filling_rl_left : R.id.filling_rl_right);
            box.performClick();
            // The picked letters slide into the blank.
            assertTrue(waitUntil(() -> words[word].equals(text.getText().toString()), 1900));
        }
        // Filling ends the word part: its results are sent and the lesson goes on with sentences.
        assertNotNull(StepHost.await(process, CurriculumIdentifyFragment.class));
        assertTrue(waitUntil(() -> texts(process.getWindow().getDecorView()).contains("认读句子"), 1000));
        assertEquals(View.VISIBLE, process.findViewById(R.id.identify_ll_read).getVisibility());
    }
}
