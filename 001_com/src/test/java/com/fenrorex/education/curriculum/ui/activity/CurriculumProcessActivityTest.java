/*
 * Checks how lesson screens are opened and how they chain a part's steps, with backend data from
 * the rule and clips given before each test. The first test taps the schedule's lesson row and
 * then a part label. For each tap, follow turns the started intent into a
 * CurriculumProcessActivity and checks its extras and first step. The other tests open a part
 * directly through StepHost and pass each step, expecting the screen to finish after the part's
 * last step or when results can't be sent.
 */
package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening a lesson from the schedule, and how the lesson screen chains a part's steps.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumProcessActivityTest {

    /**
     * The last test calls stop on this backend, so results sent after that never arrive.
     */
    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
    }

    @Test
    public void lessonRowAndPartLabelOpenTheProcessRoute() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.freshRouter();
        StepHost.freshStart();
        // The schedule screen of the first class type; its rows hold the lesson row and the part
        // labels tapped below.
        RecyclerView rows = AppHost.chooseType(0).findViewById(R.id.schedule_recyclerView);

        // The lesson row: the whole lesson, from its first step.
        rows.findViewById(R.id.rl_lesson).performClick();
        // The lesson row opens the route with sid type -1, the whole lesson from its pronunciation
        // step.
        CurriculumProcessActivity process = follow(app, -1);
        // The lesson travels as JSON in the params_word extra; the schedule's first lesson is
        // 10101.
        ClassInfoBean lesson = JSON.parseObject(process.getIntent().getStringExtra("params_word"), ClassInfoBean.class);
        assertEquals("10101", lesson.getClasstid());
        assertNotNull(StepHost.await(process, CurriculumPronunciationFragment.class));
        String shown = texts(process.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发音练习") && shown.contains("cat") && shown.contains("/k/") && shown.contains("/æt/"));

        // A part label: that part only (a second tap within 2 s would be dropped).
        AppHost.idleFor(2000);
        // The label reading 单词 opens sid type 2, the word part alone.
        label(rows, "单词").performClick();
        process = follow(app, 2);
        assertNotNull(StepHost.await(process, CurriculumIdentifyFragment.class));
        assertTrue(texts(process.getWindow().getDecorView()).contains("认读单词"));
    }

    @Test
    public void wordPartRunsItsStepsInOrderThenCloses() {
        // Each of the word part's five steps must show with its title before pass moves on.
        CurriculumProcessActivity process = StepHost.open(2);
        Class<?>[] steps = {CurriculumIdentifyFragment.class, CurriculumRepeatFragment.class,
                CurriculumSelectFragment.class, CurriculumHearingFragment.class, CurriculumFillingFragment.class};
        String[] titles = {"认读单词", "单词跟读", "看单词选图", "听单词选图", "单词填空"};
        for (int i = 0; i < steps.length; i++) {
            assertNotNull(steps[i].getSimpleName(), StepHost.await(process, steps[i].asSubclass(androidx.fragment.app.Fragment.class)));
            assertTrue(texts(process.getWindow().getDecorView()).contains(titles[i]));
            StepHost.pass(process);
        }
        // Filling is the word part's last step: the part is done and the screen closes.
        assertTrue(waitUntil(process::isFinishing, 10000));
    }

    @Test
    public void sentencePartEndsAfterHearingAndUnsentResultsClose() {
        // Sid type 3 is the sentence part: the same step classes with sentence titles, and no
        // filling step.
        CurriculumProcessActivity process = StepHost.open(3);
        assertNotNull(StepHost.await(process, CurriculumIdentifyFragment.class));
        assertTrue(texts(process.getWindow().getDecorView()).contains("认读句子"));
        StepHost.pass(process);
        assertNotNull(StepHost.await(process, CurriculumRepeatFragment.class));
        StepHost.pass(process);
        assertNotNull(StepHost.await(process, CurriculumSelectFragment.class));
        StepHost.pass(process);
        assertNotNull(StepHost.await(process, CurriculumHearingFragment.class));
        assertTrue(texts(process.getWindow().getDecorView()).contains("听句子选图"));
        // No filling for sentences: the part closes after hearing.
        StepHost.pass(process);
        assertTrue(waitUntil(process::isFinishing, 10000));

        // Results the backend never gets close the screen rather than move on.
        process = StepHost.open(3);
        assertNotNull(StepHost.await(process, CurriculumIdentifyFragment.class));
        // With the backend stopped, the identify result isn't delivered, so the screen finishes
        // while identify is still the shown step.
        mBackend.stop();
        StepHost.pass(process);
        assertTrue(waitUntil(process::isFinishing, 10000));
        assertTrue(StepHost.shown(process) instanceof CurriculumIdentifyFragment);
    }

    /** Builds the process screen the ARouter route started from the application, with its extras. */
    private static CurriculumProcessActivity follow(Application app, int sidType) {
        // Waits until the application records a started activity, then takes it off the queue so a
        // later follow sees the next one.
        assertTrue(waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CurriculumProcessActivity.class.getName(), intent.getComponent().getClassName());
        // Missing extras read as 0, so params_from 1 and a sid type of -1 or 2 can only match if
        // the route set them.
        assertEquals(1, intent.getIntExtra("params_from", 0));
        assertEquals(sidType, intent.getIntExtra("params_sid_type", 0));
        // setup takes the screen through create, start and resume, so it loads its first step as a
        // launched activity would.
        return Robolectric.buildActivity(CurriculumProcessActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text, checking each
     * child before its descendants; returns null when nothing matches.
     */
    private static View label(ViewGroup view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            View found = child instanceof ViewGroup ? label((ViewGroup) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
