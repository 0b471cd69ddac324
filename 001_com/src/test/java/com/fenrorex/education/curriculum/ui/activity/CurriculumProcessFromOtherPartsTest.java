package com.fenrorex.education.curriculum.ui.activity;

import static com.fenrorex.education.curriculum.AppHost.texts;
import static com.fenrorex.education.curriculum.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenrorex.education.common.entity.curriculum.ClassInfoBean;
import com.fenrorex.education.common.entity.curriculum.ElementInfoBean;
import com.fenrorex.education.curriculum.AppHost;
import com.fenrorex.education.curriculum.entity.ClassPassBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The process route as other parts open it: wrong-word practice (params_from 5) and a part that
 * wants the screen closed after its results (params_from 2).
 */
@RunWith(RobolectricTestRunner.class)
public class CurriculumProcessFromOtherPartsTest {

    private static final String[] WORD_STEPS = {"认读单词", "单词跟读", "看单词选图", "听单词选图", "单词填空"};

    @Rule
    public final AppHost.Backend mBackend = new AppHost.Backend();

    @Before
    public void start() throws Exception {
        AppHost.giveClips();
    }

    @Test
    public void aCleanRunOfAWrongWordRemovesItAndReturnsOk() {
        CurriculumProcessActivity process = practise("dog");
        for (String title : WORD_STEPS) {
            assertTrue(title, waitUntil(() -> texts(process.getWindow().getDecorView()).contains(title), 10000));
            assertFalse(texts(process.getWindow().getDecorView()).contains("cat"));
            StepHost.pass(process);
        }
        assertTrue(waitUntil(process::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(process).getResultCode());
    }

    @Test
    public void aWrongAnswerKeepsTheWord() {
        CurriculumProcessActivity process = practise("dog");
        assertTrue(waitUntil(() -> StepHost.shown(process) instanceof CurriculumIdentifyFragment, 10000));
        process.onNext(results(process, 1));
        // The practice goes on through the word's steps, then closes without removing it.
        for (int i = 1; i < WORD_STEPS.length; i++) {
            String title = WORD_STEPS[i];
            assertTrue(title, waitUntil(() -> texts(process.getWindow().getDecorView()).contains(title), 10000));
            StepHost.pass(process);
        }
        assertTrue(waitUntil(process::isFinishing, 10000));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(process).getResultCode());
    }

    @Test
    public void fromTwoTheScreenClosesAfterItsResults() {
        CurriculumProcessActivity process = AppHost.openProcess(AppHost.lesson("10101", 3), 2, 3);
        for (int subtype = 2; subtype <= 5; subtype++) {
            int step = subtype;
            assertTrue(waitUntil(() -> ((ClassInfoBean) StepHost.shown(process).getArguments()
                    .getParcelable("param1")).getSubtype() == step, 10000));
            assertFalse(process.isFinishing());
            StepHost.pass(process);
        }
        assertTrue(waitUntil(process::isFinishing, 10000));
        // The results reached the backend: every one passed.
        assertEquals(3, StepHost.summary().getThroughputRate());
    }

    /**
     * Opens the practice of one word as the wrong-word part does: the word's elements of the
     * lesson's word section, marked as a wrong word by the id the backend keeps for it.
     */
    private static CurriculumProcessActivity practise(String word) {
        // The word was failed in the lesson, so the backend has it as a wrong word.
        AppHost.passSections("10101", 2, word);
        ClassInfoBean lesson = AppHost.lesson("10101", 2);
        List<ElementInfoBean> elements = new ArrayList<>();
        for (ElementInfoBean element : lesson.getElementInfo()) {
            if (word.equals(element.getElement())) {
                elements.add(element);
            }
        }
        lesson.setElementInfo(elements);
        lesson.setIsWrongWord(1);
        String sid = elements.get(0).getSid();
        lesson.settId(sid.substring(0, sid.lastIndexOf('-')));
        return AppHost.openProcess(lesson, 5, 2);
    }

    /** The shown step's result for its one element, with the given pass sign (1 is wrong). */
    private static List<ClassPassBean> results(CurriculumProcessActivity process, int passSign) {
        ClassInfoBean step = StepHost.shown(process).getArguments().getParcelable("param1");
        ElementInfoBean element = step.getElementInfo().get(0);
        ClassPassBean result = new ClassPassBean();
        result.setSid(element.getSid());
        result.setClasstid(element.getClasstid());
        result.setSidtype(step.getSidtype());
        result.setSubtype(step.getSubtype());
        result.setPassSign(passSign);
        return Collections.singletonList(result);
    }
}
