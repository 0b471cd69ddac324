/*
 * Shows the dialog for a string resource over a bare AppCompatActivity under Robolectric, then
 * checks what text its window holds and where the window sits, and that dismissing it reaches the
 * listener set after show. A second test shows the dialog and recreates the activity. It then
 * checks that the new fragment manager has nothing under the class's simple name, so the dialog
 * does not come back by itself.
 */
package com.fenrorex.education.curriculum.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The guide shown over the entrance exam. */
@RunWith(RobolectricTestRunner.class)
public class GuideExamDialogTest {

    @Test
    public void showsItsTextNearTheTopAndTellsWhenItCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        GuideExamDialog dialog = GuideExamDialog.show(activity.getSupportFragmentManager(), R.string.exam_title);
        // A one-element array, because the lambda cannot assign a local but can change an element.
        boolean[] dismissed = {false};
        dialog.setOnDismissListener(() -> dismissed[0] = true);
        AppHost.idleFor(0);

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("入学测试\n", AppHost.texts(dialog.getDialog().getWindow().getDecorView()));
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        // Gravity.CENTER is 0x11, both centre bits, so with TOP (0x30) the expected value is 0x31.
        assertEquals(Gravity.TOP | Gravity.CENTER, params.gravity);
        // verticalMargin is a fraction of the screen height; a zero delta asks for exactly 0.25.
        assertEquals(0.25f, params.verticalMargin, 0f);

        dialog.dismiss();
        AppHost.idleFor(0);
        assertTrue(dismissed[0]);
    }

    @Test
    public void isNotShownAgainAfterTheActivityIsRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        GuideExamDialog.show(controller.get().getSupportFragmentManager(), R.string.exam_title);
        AppHost.idleFor(0);

        controller.recreate();
        AppHost.idleFor(0);
        GuideExamDialog restored = (GuideExamDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(GuideExamDialog.class.getSimpleName());
        assertNull(restored);
    }
}
