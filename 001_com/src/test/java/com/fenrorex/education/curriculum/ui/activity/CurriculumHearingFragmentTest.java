/*
 * Passes the three steps before hearing in the word part, then checks that hearing shows no text
 * and taps the right picture for each of its three words. The last pick must bring up the filling
 * step.
 */
package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The hearing step: the word only plays, and the learner picks its picture of two.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumHearingFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Test
    public void eachHeardWordsPictureIsPickedAndFillingFollows() {
        // Sid type 2 opens the word part, which starts at identify, so the steps before hearing
        // are passed one by one.
        CurriculumProcessActivity process = StepHost.open(2);
        Class<?>[] before = {CurriculumIdentifyFragment.class, CurriculumRepeatFragment.class, CurriculumSelectFragment.class};
        for (Class<?> type : before) {
            StepHost.await(process, type.asSubclass(androidx.fragment.app.Fragment.class));
            StepHost.pass(process);
        }
        CurriculumHearingFragment step = StepHost.await(process, CurriculumHearingFragment.class);
        View view = step.getView();
        // Nothing to read: the word is only heard.
        assertTrue(texts(view).isEmpty());
        AnimationDrawable playing = (AnimationDrawable) view.findViewById(R.id.hearing_iv_play).getBackground();
        // One round per word; after the third tap the step ends instead of playing another word,
        // so the wait for the animation is skipped.
        for (int i = 0; i < 3; i++) {
            view.findViewById(StepHost.rightSlot(step) == 0 ? R.id.hearing_rl_a : R.id.hearing_rl_b).performClick();
            if (i < 2) {
                // The next word plays after the 2 s feedback.
                assertTrue(waitUntil(() -> !playing.isRunning(), 1000));
                assertTrue(waitUntil(playing::isRunning, 5000));
                AppHost.idleFor(150);
            }
        }
        // The third pick ends hearing, so filling and its title must show.
        assertNotNull(StepHost.await(process, CurriculumFillingFragment.class));
        assertTrue(waitUntil(() -> texts(process.getWindow().getDecorView()).contains("单词填空"), 1000));
    }
}
