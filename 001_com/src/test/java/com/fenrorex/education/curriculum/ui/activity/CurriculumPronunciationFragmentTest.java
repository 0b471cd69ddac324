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
import org.robolectric.shadows.ShadowToast;

/**
 * The pronunciation step: the word and its two phonetic symbols play in turn, each symbol and the
 * word are repeated into the microphone, and the last recording is evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumPronunciationFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void symbolsAndWordAreRepeatedThenTheWordPartFollows() {
        CurriculumProcessActivity process = StepHost.open(-1);
        View view = StepHost.await(process, CurriculumPronunciationFragment.class).getView();
        String shown = texts(view);
        assertTrue(shown, shown.contains("cat") && shown.contains("/k/") && shown.contains("/æt/"));

        View record = view.findViewById(R.id.pronunciation_btn_record);
        AppHost.speak(true);
        // First symbol, second symbol, then the whole word: the button comes back after each clip.
        for (int i = 0; i < 3; i++) {
            assertTrue(waitUntil(() -> record.getVisibility() == View.VISIBLE, 10000));
            StepHost.record(record, 1000);
            if (i < 2) {
                assertTrue(waitUntil(() -> record.getVisibility() != View.VISIBLE, 10000));
            }
        }
        // Only the word is evaluated; its result is sent and the backend's next step shows.
        assertTrue(waitUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertNotNull(StepHost.await(process, CurriculumIdentifyFragment.class));
        assertEquals(View.VISIBLE, process.findViewById(R.id.identify_ll_read).getVisibility());
    }
}
