package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The identify step: the word, its picture and meaning show while it plays twice, then the learner
 * picks its picture of two.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumIdentifyFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void eachWordIsHeardThenItsPictureIsPickedAndRepeatFollows() {
        CurriculumProcessActivity process = StepHost.open(2);
        CurriculumIdentifyFragment step = StepHost.await(process, CurriculumIdentifyFragment.class);
        View read = step.getView().findViewById(R.id.identify_ll_read);
        View choice = step.getView().findViewById(R.id.identify_ll_choice);
        String[] words = {"cat", "dog", "bird"};
        // The last word comes without definitions: no meaning shows for it, not the one before.
        String[] meanings = {"n.猫", "n.狗", null};
        View dictionary = step.getView().findViewById(R.id.tv_dictionary);
        for (int i = 0; i < words.length; i++) {
            int word = i;
            // Listening first: the choice shows once the word has played twice.
            assertTrue(waitUntil(() -> read.getVisibility() == View.VISIBLE
                    && texts(read).contains(words[word]), 10000));
            assertEquals(View.GONE, choice.getVisibility());
            assertEquals(meanings[i] == null ? View.GONE : View.VISIBLE, dictionary.getVisibility());
            assertTrue(meanings[i] == null || texts(read).contains(meanings[i]));
            assertTrue(waitUntil(() -> choice.getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.GONE, read.getVisibility());
            step.getView().findViewById(StepHost.rightSlot(step) == 0 ? R.id.identify_ll_first : R.id.identify_ll_second)
                    .performClick();
            if (i < words.length - 1) {
                assertTrue(waitUntil(() -> read.getVisibility() == View.VISIBLE, 10000));
            }
        }
        // The three results are sent and the next step of the word part shows.
        assertNotNull(StepHost.await(process, CurriculumRepeatFragment.class));
        assertTrue(texts(process.getWindow().getDecorView()).contains("单词跟读"));
    }
}
