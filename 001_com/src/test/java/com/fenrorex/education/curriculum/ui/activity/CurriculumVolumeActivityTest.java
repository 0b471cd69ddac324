/*
 * Opens the volume grid from the schedule's header and checks what a tap on each cell does. A
 * volume that is open is saved, confirmed with a toast, and the schedule reloads to show its
 * lessons. A locked volume ignores the tap, and tapping the current volume only closes the grid.
 * Both tests start from a class type chosen through AppHost.chooseType(0).
 */
package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.util.CourseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Switching the volume from the schedule's header. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumVolumeActivityTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
    }

    @Test
    public void pickingAnOpenVolumeSavesItAndReloadsTheSchedule() {
        CurriculumScheduleActivity schedule = AppHost.chooseType(0);
        // The first volume finished opens the second.
        for (String lesson : new String[]{"10101", "10102", "10103", "10104"}) {
            AppHost.passSections(lesson, 5);
        }
        CurriculumVolumeActivity volumes = open(schedule);
        assertEquals("返回\n选择课本\n少儿英语\n第一册\n少儿英语\n第二册\n没有更多数据了\n", texts(volumes.getWindow().getDecorView()));

        // Cell 1 is the second volume; the screen finishes only after the switch completes, so the
        // check waits for it.
        grid(volumes).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitUntil(volumes::isFinishing, 10000));
        assertEquals("册别已切换", ShadowToast.getTextOfLatestToast());
        assertEquals("102", CourseHelper.getClassVolume(mApp));
        assertEquals(1, CourseHelper.getClassType(mApp)); // only the volume changes
        // The still-running schedule reloads, and the new header and lesson words show that it now
        // lists the second volume.
        assertTrue(waitUntil(() -> texts(schedule.getWindow().getDecorView()).startsWith(
                "返回\n少儿英语 第二册\n切换册别\n切换课本\nUnit 1\nLesson1\n核心单词:\nhand\nfoot\nhead\n"), 10000));
    }

    @Test
    public void lockedVolumeIsIgnoredAndTheCurrentOneCloses() {
        CurriculumScheduleActivity schedule = AppHost.chooseType(0);
        CurriculumVolumeActivity volumes = open(schedule);

        // Without finished lessons the second volume is locked: the tap neither closes the grid
        // nor shows a toast.
        grid(volumes).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idleFor(500);
        assertFalse(volumes.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Tapping the current volume finishes the screen at once, with no wait, and leaves the
        // saved volume at 101.
        grid(volumes).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(volumes.isFinishing());
        assertEquals("101", CourseHelper.getClassVolume(mApp));
    }

    /** The volume screen as the schedule's switch header opens it, its grid shown. */
    private static CurriculumVolumeActivity open(CurriculumScheduleActivity schedule) {
        schedule.findViewById(R.id.ll_volume).performClick();
        CurriculumVolumeActivity volumes = AppHost.follow(schedule, CurriculumVolumeActivity.class);
        // Cell 1 being bound means both volumes are in the grid before any test taps them.
        assertTrue(waitUntil(() -> grid(volumes).findViewHolderForAdapterPosition(1) != null, 10000));
        return volumes;
    }

    private static RecyclerView grid(CurriculumVolumeActivity volumes) {
        return volumes.findViewById(R.id.recyclerView);
    }
}
