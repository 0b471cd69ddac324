package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.ui.adapter.CurriculumScheduleAdapter;
import com.fenrorex.education.curriculum.ui.adapter.PictureAdapter;
import com.fenrorex.education.curriculum.util.CourseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The entrance exam the first class-type choice opens: a word plays, its picture is picked. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumExamActivityTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    private final Application mApp = RuntimeEnvironment.getApplication();
    private CurriculumScheduleActivity mSchedule;
    private CurriculumExamActivity mExam;
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        // A fresh install: the launcher opens the choice, whose first type opens the exam.
        mSchedule = Robolectric.buildActivity(CurriculumScheduleActivity.class).setup().get();
        waitUntil(() -> shadowOf(mSchedule).peekNextStartedActivity() != null, 10000);
        CurriculumChoiceActivity choice = AppHost.follow(mSchedule, CurriculumChoiceActivity.class);
        RecyclerView types = choice.findViewById(R.id.recyclerView);
        waitUntil(() -> types.findViewHolderForAdapterPosition(0) != null, 10000);
        types.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(choice::isFinishing, 10000);
        mExam = AppHost.follow(choice, CurriculumExamActivity.class);
        // A tap within 2 s of the app's last one is dropped, and the host keeps that time across tests.
        AppHost.idleFor(2000);
    }

    @Test
    public void rightPicksGoOnAndAWrongOneSetsTheStartingLesson() {
        // The first item, lesson 10101: its word shows and plays over its three pictures.
        String word = next("");
        assertTrue(word, word.matches("cat|dog|bird"));
        PictureAdapter pictures = (PictureAdapter) pictures().getAdapter();
        assertEquals(3, pictures.getItemCount());
        ShadowMediaPlayer player = mPlayers.get(0);
        assertTrue(player.getState() == State.STARTED || player.getState() == State.PLAYBACK_COMPLETED);
        assertEquals(DataSource.toDataSource(audio(pictures, word)), player.getDataSource());
        pick(word, true);
        word = pick(next(word), true);
        // The second item, lesson 10102: a wrong pick ends the exam there.
        word = next(word);
        assertTrue(word, word.matches("apple|pear|plum"));
        pick(word, false);
        assertTrue(waitUntil(mExam::isFinishing, 10000));
        assertEquals("10102", CourseHelper.getClassId(mApp));

        // The schedule reloads with lessons open up to the starting one.
        RecyclerView rows = mSchedule.findViewById(R.id.schedule_recyclerView);
        CurriculumScheduleAdapter adapter = (CurriculumScheduleAdapter) rows.getAdapter();
        assertTrue(waitUntil(() -> adapter.getItem(1) != null && adapter.getItem(1).getLockSign() == 0, 10000));
        assertEquals(1, adapter.getItem(2).getLockSign());
    }

    @Test
    public void threeRightItemsEndTheExamAtTheThird() {
        String word = "";
        for (int i = 0; i < 6; i++) {
            word = pick(next(word), true);
            assertFalse(word, mExam.isFinishing());
        }
        // The fourth item is never asked: the third item's lesson is the start.
        assertTrue(waitUntil(mExam::isFinishing, 10000));
        assertEquals("10103", CourseHelper.getClassId(mApp));
    }

    private RecyclerView pictures() {
        return mExam.findViewById(R.id.recyclerView);
    }

    /** Waits for the word after the given one to show (a right pick moves on after 2 s). */
    private String next(String word) {
        TextView name = mExam.findViewById(R.id.exam_tv_name);
        assertTrue(waitUntil(() -> name.getText().length() > 0 && !name.getText().toString().equals(word), 10000));
        return name.getText().toString();
    }

    private static String audio(PictureAdapter adapter, String word) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getWord().equals(word)) {
                return adapter.getItem(i).getWordAudio();
            }
        }
        throw new AssertionError("no audio for " + word);
    }

    /** Taps the picture of the word, or one of another word. */
    private String pick(String word, boolean right) {
        RecyclerView pictures = pictures();
        PictureAdapter adapter = (PictureAdapter) pictures.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getWord().equals(word) == right) {
                int position = i;
                pictures.scrollToPosition(position);
                assertTrue(waitUntil(() -> pictures.findViewHolderForAdapterPosition(position) != null, 10000));
                pictures.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.exam_rl_layout).performClick();
                return word;
            }
        }
        throw new AssertionError("no picture for " + word);
    }
}
