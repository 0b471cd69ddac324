/*
 * Checks the screen shown at the end of a lesson, both as opened from a finished lesson's row and
 * as its fragment redraws when handed a summary bean directly. Each test starts with the backend
 * already holding results for every section of lesson 10101. The first test reads the summary the
 * backend builds and follows the next and back buttons. The second test feeds crafted beans into
 * the fragment's showData to check how the rate maps to stars and a grade image, how seconds are
 * formatted, how lists are joined and which blocks hide when a bean is empty.
 */
package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.entity.ClassSummaryBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The summary of a finished lesson: time, grade, the words and sentences; the next lesson opens
 * from it and back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumSummaryFragmentTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void start() throws Exception {
        // Runs before each test, so every summary opened below is built from the results sent here
        // rather than from anything a step screen sends.
        AppHost.giveClips();
        // Every section sent, "dog" and one sentence failed: 27 results of 10 s, 18 of them passed.
        AppHost.passSections("10101", 5, "dog", "The dog is big.");
    }

    @Test
    public void summaryShowsTheLessonAndOpensTheNextOrGoesBack() {
        CurriculumProcessActivity process = openSummary();
        View screen = process.getWindow().getDecorView();
        assertTrue(texts(screen).contains("课程总结"));
        assertEquals("少儿英语第一册第1课", text(process, R.id.summary_tv_name));
        // 4分30秒 is 270 seconds, the sum of the 27 sent results at 10 s each.
        assertEquals("4分30秒", text(process, R.id.summary_tv_time));
        assertEquals(3f, ((RatingBar) process.findViewById(R.id.summary_ratingBar)).getRating(), 0f);
        assertEquals("cat dog bird", text(process, R.id.summary_tv_learn_word));
        assertEquals("dog", text(process, R.id.summary_tv_word_list));
        assertEquals("The dog is big.", text(process, R.id.summary_tv_sentence_list));

        // Next replaces the summary with the following lesson in the same activity, so the wait
        // looks for that lesson's pronunciation step and one of its words on the same decor view.
        process.findViewById(R.id.summary_ll_next).performClick();
        assertTrue(waitUntil(() -> texts(screen).contains("发音练习") && texts(screen).contains("pear"), 10000));

        // A second activity is opened because the first one has already moved on to the next
        // lesson.
        CurriculumProcessActivity again = openSummary();
        again.findViewById(R.id.summary_ll_back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void gradeTimeAndListsFollowTheSummaryValues() {
        CurriculumProcessActivity process = openSummary();
        // The summary is the fragment in the process screen's frame, and showData is called on it
        // directly so the views are redrawn from each crafted bean without the backend.
        CurriculumSummaryFragment summary = (CurriculumSummaryFragment) process.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout);
        RatingBar stars = process.findViewById(R.id.summary_ratingBar);
        ImageView grade = process.findViewById(R.id.summary_iv_grade);
        // Each row is {throughputRate, expected stars, expected grade image}; for example, rate 1
        // gives 3 stars and grade b, and the last row shows that rate -1 also gives 5 stars and a
        // plus.
        int[][] rateStars = {{0, 2, R.mipmap.curriculum_ic_grade_c}, {1, 3, R.mipmap.curriculum_ic_grade_b},
                {2, 4, R.mipmap.curriculum_ic_grade_a}, {3, 5, R.mipmap.curriculum_ic_grade_a_plus},
                {-1, 5, R.mipmap.curriculum_ic_grade_a_plus}};
        // Parts that are zero are left out: 3600 shows only 1小时, and 90061 = 86400 + 3600 + 60 + 1
        // shows 1天1小时1分1秒, while 0 still shows 0秒.
        int[] seconds = {59, 3600, 3725, 90061, 0};
        String[] times = {"59秒", "1小时", "1小时2分5秒", "1天1小时1分1秒", "0秒"};
        for (int i = 0; i < times.length; i++) {
            // A new bean is built on each pass so only the rate and the time differ between
            // passes.
            ClassSummaryBean bean = bean();
            bean.setThroughputRate(rateStars[i][0]);
            bean.setStayTime(seconds[i]);
            summary.showData(bean);
            assertEquals(rateStars[i][1], stars.getRating(), 0f);
            assertEquals(rateStars[i][2], shadowOf(grade.getDrawable()).getCreatedFromResId());
            assertEquals(times[i], text(process, R.id.summary_tv_time));
        }
        // The lists from the last bean are joined differently: mastered words with commas,
        // sentences one per line and notes with spaces.
        assertEquals("cat,dog", text(process, R.id.summary_tv_word_list));
        assertEquals("I see a cat.\nThe dog is big.", text(process, R.id.summary_tv_sentence_list));
        assertEquals("a an", text(process, R.id.summary_tv_point));

        // Empty lists hide their blocks, and with no next lesson its button goes.
        ClassSummaryBean empty = new ClassSummaryBean();
        // An empty bean has no lists and no next classtid, so each of these blocks and the next
        // button must be hidden.
        summary.showData(empty);
        assertEquals(View.GONE, process.findViewById(R.id.summary_ll_reinforce).getVisibility());
        assertEquals(View.GONE, process.findViewById(R.id.summary_ll_learn).getVisibility());
        assertEquals(View.GONE, process.findViewById(R.id.summary_ll_point).getVisibility());
        assertEquals(View.GONE, process.findViewById(R.id.summary_ll_next).getVisibility());
    }

    /** The finished lesson's row opens its summary. */
    private static CurriculumProcessActivity openSummary() {
        CurriculumProcessActivity process = AppHost.openProcess(AppHost.lesson("10101", -1), 1, -1);
        // The time text is empty until the summary arrives from the backend, so a non-empty time
        // marks the screen as filled in.
        assertTrue(waitUntil(() -> text(process, R.id.summary_tv_time).length() > 0, 10000));
        return process;
    }

    private static ClassSummaryBean bean() {
        ClassSummaryBean bean = new ClassSummaryBean();
        bean.setLearnWords(Arrays.asList("cat", "dog"));
        bean.setMasterWords(Arrays.asList("cat", "dog"));
        bean.setMasterSentences(Arrays.asList("I see a cat.", "The dog is big."));
        bean.setNotes(Arrays.asList("a", "an"));
        bean.setNextClasstid("10102");
        return bean;
    }

    private static String text(CurriculumProcessActivity process, int id) {
        View view = process.findViewById(id);
        // A view that is not inflated yet reads as empty text instead of failing, so waits can
        // poll before the summary fragment is shown.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
