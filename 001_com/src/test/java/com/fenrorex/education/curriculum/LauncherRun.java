/*
 * Drives a fresh start of the app against a backend already running, printing each screen's
 * visible texts to standard output. The run builds whatever activity the package's launch intent
 * names, waits until it starts the class-type choice, and follows that. It then clicks the first
 * row, follows the exam the choice starts, and turns the looper for three seconds before printing
 * the launcher screen again. Each step waits on the one before it, so the steps must keep this
 * order.
 */
package com.fenrorex.education.curriculum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;


import com.fenrorex.education.curriculum.ui.activity.CurriculumChoiceActivity;
import com.fenrorex.education.curriculum.ui.activity.CurriculumExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher does, against the backend that -Dapi.base names, and prints what
 * each screen shows: the first screen on a fresh install, then the schedule once the first class
 * type is chosen. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void start() throws Exception {
        // Unlike the suite's tests, this run starts no backend of its own, so it stops here when
        // none is named.
        if (System.getProperty("api.base") == null) {
            throw new IllegalStateException("start the stub backend and pass -Dapi.base=http://127.0.0.1:PORT/");
        }
        AppHost.giveClips();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is found through the package manager, not named in the code, so the
        // run follows whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity schedule = Robolectric.buildActivity(launcher, launch).setup().get();
        AppHost.waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000);
        print("Launcher " + launcher.getSimpleName(), schedule);

        CurriculumChoiceActivity choice = AppHost.follow(schedule, CurriculumChoiceActivity.class);
        RecyclerView types = choice.findViewById(R.id.recyclerView);
        // Waits until the list has items, so the first print shows the loaded types and not an
        // empty list.
        AppHost.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getItemCount() > 0, 10000);
        print("Class-type choice", choice);

        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.waitUntil(choice::isFinishing, 10000);
        CurriculumExamActivity exam = AppHost.follow(choice, CurriculumExamActivity.class);
        print("Entrance exam", exam);
        // Gives the launcher screen three seconds of wall time to react to the choice before its
        // last print.
        AppHost.idleFor(3000);
        print("Schedule after the first type is chosen", schedule);
    }

    /**
     * Prints a title line, then the visible, non-empty texts of the activity's whole window, one
     * per line.
     */
    private static void print(String title, Activity activity) {
        System.out.println("==== " + title + " ====");
        System.out.println(AppHost.texts(activity.getWindow().getDecorView()));
    }
}
