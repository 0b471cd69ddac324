/*
 * Exercises the class-type choice screen against a fresh stub backend for each test, entering it
 * through the app's own screens. Each test starts from the schedule screen, follows the choice
 * screen it starts, and clicks a row. It then checks the saved type, volume and lesson id through
 * CourseHelper, the activity the choice starts, the latest toast and the schedule's texts. The
 * helper open clicks the schedule's switch header and waits until row 1 is bound, so every click
 * on rows 0 or 1 finds a holder.
 */
package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.util.CourseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The class-type choice: first choice, a second visit, and no network. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumChoiceActivityTest {

    /**
     * Gives each test its own backend, started before it and stopped after it, with the app's base
     * address set to that backend.
     */
    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    /**
     * The application whose stored choice CourseHelper reads back after each click.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
    }

    @Test
    public void firstChoiceSavesTheTypeAndOpensTheExam() {
        CurriculumScheduleActivity schedule = Robolectric.buildActivity(CurriculumScheduleActivity.class).setup().get();
        assertTrue(waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000));
        CurriculumChoiceActivity choice = AppHost.follow(schedule, CurriculumChoiceActivity.class);
        RecyclerView types = types(choice);
        // Waits for row 1, so both listed types are bound before the texts are compared.
        assertTrue(waitUntil(() -> types.findViewHolderForAdapterPosition(1) != null, 10000));
        assertEquals("返回\n选择课本\n少儿英语\n看图听音，学单词和短句\n成人英语\n日常会话，学以致用\n",
                texts(choice.getWindow().getDecorView()));

        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(waitUntil(choice::isFinishing, 10000));
        // Row 0 saves type 1 with volume "101", and the lesson id stays at CLASS_ID_NULL.
        assertEquals(1, CourseHelper.getClassType(mApp));
        assertEquals("101", CourseHelper.getClassVolume(mApp));
        assertEquals(CourseHelper.CLASS_ID_NULL, CourseHelper.getClassId(mApp));
        // getNextStartedActivity takes the intent off the started list, so it is read only once.
        Intent exam = shadowOf(choice).getNextStartedActivity();
        assertEquals(CurriculumExamActivity.class.getName(), exam.getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast()); // no "changed" on a first choice
        // The course-change broadcast has the launcher screen list the type's lessons.
        assertTrue(waitUntil(() -> texts(schedule.getWindow().getDecorView()).startsWith("返回\n少儿英语 第一册\n"), 10000));
    }

    @Test
    public void secondVisitClosesOnTheCurrentTypeAndSwitchesToAnother() {
        // Type 0 is already chosen here, so each opening of the choice screen counts as a second
        // visit.
        CurriculumScheduleActivity schedule = AppHost.chooseType(0);

        // The current type: the screen just closes.
        CurriculumChoiceActivity choice = open(schedule);
        types(choice).findViewHolderForAdapterPosition(0).itemView.performClick();
        // No wait is needed: choosing the current type must finish the screen at once, with no
        // activity started.
        assertTrue(choice.isFinishing());
        assertNull(shadowOf(choice).getNextStartedActivity());

        // Another type: "changed", saved with no starting lesson, so the exam opens again.
        choice = open(schedule);
        types(choice).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitUntil(choice::isFinishing, 10000));
        assertEquals("课本已切换", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CourseHelper.getClassType(mApp));
        assertEquals("201", CourseHelper.getClassVolume(mApp));
        assertEquals(CurriculumExamActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitUntil(() -> texts(schedule.getWindow().getDecorView()).startsWith("返回\n成人英语 第一册\n"), 10000));
    }

    @Test
    public void withoutNetworkItSaysSo() {
        CurriculumScheduleActivity schedule = AppHost.chooseType(0);
        ConnectivityManager manager = mApp.getSystemService(ConnectivityManager.class);

        // Picking another type offline: the message, and the screen stays.
        CurriculumChoiceActivity choice = open(schedule);
        // The network goes away only after the list has loaded, so only the check made on the
        // click can fail.
        shadowOf(manager).setActiveNetworkInfo(null);
        types(choice).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        // Turns the looper for half a second to show that the screen does not close later either.
        AppHost.idleFor(500);
        assertFalse(choice.isFinishing());
        // The saved type is still the 1 that chooseType(0) stored.
        assertEquals(1, CourseHelper.getClassType(mApp));

        // Opened offline: the message and no list.
        ShadowToast.reset();
        // Clicked directly rather than through open, because open waits for rows that an offline
        // screen never shows.
        schedule.findViewById(R.id.ll_lesson).performClick();
        choice = AppHost.follow(schedule, CurriculumChoiceActivity.class);
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        AppHost.idleFor(500);
        // The adapter exists but holds no items: the screen opened with an empty list.
        assertEquals(0, types(choice).getAdapter().getItemCount());
    }

    /** The choice screen as the schedule's switch header opens it, its list shown. */
    private static CurriculumChoiceActivity open(CurriculumScheduleActivity schedule) {
        schedule.findViewById(R.id.ll_lesson).performClick();
        CurriculumChoiceActivity choice = AppHost.follow(schedule, CurriculumChoiceActivity.class);
        RecyclerView types = types(choice);
        assertTrue(waitUntil(() -> types.findViewHolderForAdapterPosition(1) != null, 10000));
        return choice;
    }

    private static RecyclerView types(CurriculumChoiceActivity choice) {
        return choice.findViewById(R.id.recyclerView);
    }
}
