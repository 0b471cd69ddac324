package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.util.SharePreUtils;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.R;
import com.fenrorex.education.curriculum.ui.adapter.CurriculumScheduleAdapter;
import com.fenrorex.education.curriculum.util.CourseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen: first start, the lesson list and its paging, retry, and a finished lesson. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumScheduleActivityTest {

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
    }

    @Test
    public void freshInstallGetsItsIdAndOpensTheChoice() {
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        assertEquals(CurriculumScheduleActivity.class.getName(), launch.getComponent().getClassName());
        CurriculumScheduleActivity schedule = Robolectric.buildActivity(CurriculumScheduleActivity.class, launch).setup().get();
        assertTrue(waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000));
        assertEquals("10001", SharePreUtils.INSTANCE.getMonoId(mApp));
        assertFalse(CourseHelper.isSetClassType(mApp));
        ShadowActivity.IntentForResult choice = shadowOf(schedule).getNextStartedActivityForResult();
        assertEquals(CurriculumChoiceActivity.class.getName(), choice.intent.getComponent().getClassName());

        // Back from the choice with still no class type: nothing to list, the app closes.
        shadowOf(schedule).receiveResult(choice.intent, Activity.RESULT_CANCELED, null);
        assertTrue(schedule.isFinishing());
    }

    @Test
    public void scheduleListsLessonsPagesToTheEndAndLocks() {
        AppHost.freshRouter();
        CurriculumScheduleActivity schedule = AppHost.chooseType(1);
        RecyclerView rows = schedule.findViewById(R.id.schedule_recyclerView);
        CurriculumScheduleAdapter adapter = (CurriculumScheduleAdapter) rows.getAdapter();
        String first = "返回\n成人英语 第一册\n切换册别\n切换课本\nUnit 1\nLesson1\n核心单词:\nhello\nname\nmeet\n发音\n单词\n句子\n对话\n阅读\n";
        assertTrue(texts(schedule.getWindow().getDecorView()),
                waitUntil(() -> texts(schedule.getWindow().getDecorView()).startsWith(first), 10000));
        // A page is 10 lessons; scrolling to its end asks for the next, the last.
        assertEquals("20110", adapter.getItem(9).getTid());
        assertNull(adapter.getItem(10));
        // The next page fails (nothing answers there); a tap on the footer asks for it again.
        String backend = System.getProperty("api.base");
        System.setProperty("api.base", "http://127.0.0.1:1/");
        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitUntil(() -> texts(rows).endsWith("阅读\n加载失败，点击重试\n"), 10000));
        System.setProperty("api.base", backend);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertTrue(waitUntil(() -> adapter.getItem(10) != null, 10000));
        assertEquals("20111", adapter.getItem(10).getTid());
        rows.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(waitUntil(() -> texts(rows).endsWith("Unit 6\nLesson11\n核心单词:\nball\nrun\nteam\n发音\n单词\n句子\n对话\n阅读\n没有更多数据了\n"), 10000));
        assertNull(adapter.getItem(11));

        // The second lesson is locked: its message, and nothing opens.
        lesson(rows, 1).performClick();
        assertEquals("课程未解锁，请先完成前面的课程", ShadowToast.getTextOfLatestToast());
        AppHost.idleFor(500);
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void offlineStartShowsTheMessageAndRetryFetchesTheId() {
        ConnectivityManager manager = mApp.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        CurriculumScheduleActivity schedule = Robolectric.buildActivity(CurriculumScheduleActivity.class).setup().get();
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        RecyclerView rows = schedule.findViewById(R.id.schedule_recyclerView);
        assertTrue(waitUntil(() -> rows.findViewById(R.id.tv_retry) != null, 10000));
        assertEquals("加载失败，点击重试\n", texts(rows));

        // Retry while still offline only says so again.
        ShadowToast.reset();
        rows.findViewById(R.id.tv_retry).performClick();
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());
        AppHost.idleFor(500);
        assertEquals("", SharePreUtils.INSTANCE.getMonoId(mApp));

        // Back online, retry fetches the id and goes on to the class-type choice.
        shadowOf(manager).setActiveNetworkInfo(online);
        rows.findViewById(R.id.tv_retry).performClick();
        assertTrue(waitUntil(() -> shadowOf(schedule).peekNextStartedActivity() != null, 10000));
        assertEquals("10001", SharePreUtils.INSTANCE.getMonoId(mApp));
        AppHost.follow(schedule, CurriculumChoiceActivity.class);
    }

    @Test
    public void finishedLessonIsStarredAndTheNextOpens() {
        AppHost.freshRouter();
        shadowOf(mApp).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CurriculumScheduleActivity schedule = AppHost.chooseType(0);
        RecyclerView rows = schedule.findViewById(R.id.schedule_recyclerView);
        CurriculumScheduleAdapter adapter = (CurriculumScheduleAdapter) rows.getAdapter();
        assertEquals(1, adapter.getItem(0).getStarSign());
        assertEquals(1, adapter.getItem(1).getLockSign());
        assertEquals(5, adapter.getItemCount()); // the header and 4 lessons: so short a list shows no end

        // Every part but reading done; then the lesson row opens at reading, and reading is done.
        AppHost.passSections("10101", 4);
        AppHost.idleFor(2000); // an open within 2 s of the app's last tap (kept across tests here) is dropped
        lesson(rows, 0).performClick();
        CurriculumProcessActivity process = process("10101");
        assertNotNull(StepHost.await(process, CurriculumReadFragment.class));
        StepHost.pass(process);
        assertNotNull(StepHost.await(process, CurriculumSummaryFragment.class));

        // The summary's broadcast reloads the schedule: a star on the lesson, the next one open.
        assertTrue(waitUntil(() -> adapter.getItem(1).getLockSign() == 0, 10000));
        assertEquals(0, adapter.getItem(0).getStarSign());
        assertEquals(1, adapter.getItem(1).getStarSign());
        assertEquals(1, adapter.getItem(2).getLockSign());
        AppHost.idleFor(2000);
        ShadowToast.reset();
        lesson(rows, 1).performClick();
        process("10102");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The lesson part of the row showing the lesson at the given position, scrolled into view. */
    private static View lesson(RecyclerView rows, int position) {
        rows.scrollToPosition(position + 1); // after the switch header
        assertTrue(waitUntil(() -> rows.findViewHolderForAdapterPosition(position + 1) != null, 10000));
        return rows.findViewHolderForAdapterPosition(position + 1).itemView.findViewById(R.id.rl_lesson);
    }

    /** The process screen the lesson row opened through its ARouter route. */
    private CurriculumProcessActivity process(String classtid) {
        assertTrue(waitUntil(() -> shadowOf(mApp).peekNextStartedActivity() != null, 10000));
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CurriculumProcessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(classtid, JSON.parseObject(intent.getStringExtra("params_word"), ClassInfoBean.class).getClasstid());
        return Robolectric.buildActivity(CurriculumProcessActivity.class, intent).setup().get();
    }
}
