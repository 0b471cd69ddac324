package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.education.common.util.FileUtils;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The read step: the text is read sentence by sentence after its recording plays, and the average
 * of the sentence scores grades it.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumReadFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    private CurriculumProcessActivity mProcess;

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void sentencesAreReadInTurnAndTheFinishedLessonShowsItsSummary() {
        // The other sections are done; the read is opened from its part label on the schedule.
        openRead("10101");
        View screen = mProcess.getWindow().getDecorView();
        assertTrue(texts(screen).contains("课文朗读"));
        assertEquals("I have a cat. It is small. I like my cat.", content().getText().toString());

        mProcess.findViewById(R.id.read_iv_play).performClick();
        assertTrue(waitUntil(() -> "I have a cat.".equals(highlighted()), 5000));
        read(1.6);
        assertTrue(waitUntil(() -> " It is small.".equals(highlighted()), 5000));
        read(1.2);
        assertTrue(waitUntil(() -> " I like my cat.".equals(highlighted()), 5000));
        read(1.6);
        assertTrue(waitUntil(() -> score() >= 70, 10000));

        // The result is sent, the lesson is finished, and its summary comes next.
        assertTrue(waitUntil(() -> texts(screen).contains("课程总结"), 10000));
    }

    @Test
    public void theAverageOfTheSentenceScoresDecides() {
        // Too little of the first sentence (about 48), the others in full: the average passes.
        openRead("10101");
        mProcess.findViewById(R.id.read_iv_play).performClick();
        read(0.3);
        read(1.2);
        read(1.6);
        assertTrue(waitUntil(() -> score() >= 0, 10000));
        assertTrue(score() >= 70);
        CurriculumProcessActivity first = mProcess;
        assertTrue(waitUntil(() -> texts(first.getWindow().getDecorView()).contains("课程总结"), 10000));

        // Too little of the first two: one sentence in full does not lift the average to a pass.
        openRead("10102");
        mProcess.findViewById(R.id.read_iv_play).performClick();
        read(0.2);
        read(0.2);
        read(1.2);
        assertTrue(waitUntil(() -> score() >= 0, 10000));
        assertTrue(score() < 70);
    }

    @Test
    public void eachTapOnMyRecordingPlaysEverySentenceReadSoFar() {
        // Two of the three sentences read; the grade (which closes the buttons) is not in yet.
        openRead("10101");
        // The temp folder holds only this screen's recordings, as after a closed process screen.
        FileUtils.deleteDir(FileUtils.PATH_TEMP, false);
        mProcess.findViewById(R.id.read_iv_play).performClick();
        read(1.6);
        read(1.2);
        assertTrue(waitUntil(() -> " I like my cat.".equals(highlighted()), 5000));
        File[] files = new File(FileUtils.PATH_TEMP).listFiles();
        Arrays.sort(files);
        List<DataSource> recordings = new ArrayList<>();
        for (File file : files) {
            recordings.add(DataSource.toDataSource(file.getAbsolutePath()));
        }
        // The recordings, in the order they were made, that the player is given (-1: another clip).
        List<Integer> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(recordings.indexOf(source));
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });

        View self = mProcess.findViewById(R.id.read_iv_self);
        View record = mProcess.findViewById(R.id.read_btn_record);
        for (int replay = 1; replay <= 2; replay++) {
            played.clear();
            assertTrue(self.getVisibility() == View.VISIBLE && self.isEnabled());
            self.performClick();
            // The record button hides while a clip plays and comes back when the last one ends.
            assertTrue(waitUntil(() -> record.getVisibility() == View.VISIBLE, 3000));
            assertEquals("replay " + replay, Arrays.asList(0, 1), played);
        }
    }

    private void openRead(String classtid) {
        AppHost.passSections(classtid, 4);
        mProcess = AppHost.openProcess(AppHost.lesson(classtid, 5), 1, 5);
        ShadowToast.reset();
    }

    private TextView content() {
        return mProcess.findViewById(R.id.read_tv_content);
    }

    /** The part of the text marked as the sentence to read. */
    private String highlighted() {
        CharSequence text = content().getText();
        if (!(text instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        return spans.length == 0 ? null
                : text.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString();
    }

    /** Reads the current sentence with voice for the given seconds, as the record button asks. */
    private void read(double seconds) {
        View record = mProcess.findViewById(R.id.read_btn_record);
        assertTrue(waitUntil(() -> record.getVisibility() == View.VISIBLE, 5000));
        AppHost.speak(seconds);
        StepHost.record(record, Math.max(1100, (long) (seconds * 1000) + 100));
    }

    /** The total score the evaluation toast shows, -1 before it shows. */
    private int score() {
        Toast toast = ShadowToast.getLatestToast();
        View total = toast == null || toast.getView() == null ? null
                : toast.getView().findViewById(com.fenrorex.education.common.R.id.progress_total);
        return total == null ? -1 : ((ProgressBar) total).getProgress();
    }
}

