/*
 * Covers the learn-mode test: the page built from a language file, saving progress through the
 * test bridge, resuming from it and restarting. STATE is a saved attempt at 50%: question 2
 * answered and judged right, question 4 given the text 10, question 3 marked for review, and 42
 * seconds spent. The state is kept under learn-physics-t1 and the percentage under
 * P-learn-physics-t1-learn. The index page is told of the new percentage through
 * updateProgressBar.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;

import org.junit.Test;

public class LearnTestTest extends AppTestSupport {

    private static final String STATE = "{\"answered\":{\"2\":[0],\"4\":[\"10\"]},\"validate\":{\"2\":true},"
            + "\"review\":{\"3\":true},\"totalSeconds\":42,\"atquestion\":1,\"attemptstatus\":\"50\"}";

    private TestPageJSActivity testBridge() {
        return bridge(R.id.testsWebView, "testPageJSInterface");
    }

    @Test
    public void learnPageHoldsEveryQuestionOfTheLanguageFile() throws Exception {
        startApp();
        openPhysicsIndex();
        // Opening with language hi loads that file, so its Hindi question text must be on the
        // page.
        String page = openTest("t1", "learn", "hi");
        assertTrue(page.contains("पढ़ें: एक वस्तु 10 m/s से चलती है।"));
        for (String seq : new String[]{"2", "3", "4", "5"}) {
            assertTrue(page.contains("question-seq='" + seq + "'"));
        }
        assertTrue(page.contains("answertype='TR'") && page.contains("name='50TR'"));
        // With nothing answered, each solution block carries the hidden class; on resume, the
        // judged question's solution is shown without it.
        assertTrue(page.contains("<div class='solution  hidden  '>"));
        assertTrue(page.contains("js/learntestpage.js") && page.contains("restartCurrentTest()"));
        // The action bar title is the title passed to openTest.
        assertEquals("Test t1", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void savedStateIsStoredReachesTheIndexAndResumes() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("t1", "learn", "en");
        testBridge().saveCurrentState(STATE);
        assertEquals(STATE, SharedPrefsUtil.getString(activity, "learn-physics-t1", null));
        assertEquals("50", SharedPrefsUtil.getString(activity, "P-learn-physics-t1-learn", null));
        assertEquals("updateProgressBar('50', 't1', 'en', 'learn');", web(R.id.indexWebView).getLastEvaluatedJavascript());

        // Opening the same test again reads the saved state, sets the resume flag and marks the
        // answers, review flag and timer from STATE.
        String resumed = openTest("t1", "learn", "en");
        assertTrue(SConstants.RESUME_TEST_FLAG);
        assertTrue(resumed.contains("name='2' data-type='R' value='0'  checked"));
        assertTrue(resumed.contains("name='4' value='10'"));
        assertTrue(resumed.contains("<div class='solution  '>"));
        assertTrue(resumed.contains("class='question reviewlater ' question-seq='3'"));
        // Two answered questions (2 and 4) out of the four on the page (2 to 5).
        assertTrue(resumed.contains("Answered 2 of 4") && resumed.contains("var totalSeconds = 42"));
    }

    @Test
    public void restartClearsTheSavedState() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("t1", "learn", "en");
        testBridge().saveCurrentState(STATE);
        // Restart removes both the state and the percentage keys and renders the page with nothing
        // checked.
        String restarted = nextPageOf(R.id.testsWebView, () -> testBridge().restartCurrentTest());
        assertFalse(SharedPrefsUtil.containsKey(activity, "learn-physics-t1"));
        assertFalse(SharedPrefsUtil.containsKey(activity, "P-learn-physics-t1-learn"));
        assertFalse(restarted.contains("checked"));
    }

    @Test
    public void shortSummaryIsSavedOnlyWithAReviewMark() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("t1", "learn", "en");
        // A state whose only review mark is false is not stored, while one true mark is enough for
        // it to be stored even at 0%.
        testBridge().saveCurrentState("{\"review\":{\"3\":false},\"attemptstatus\":\"0\"}");
        assertFalse(SharedPrefsUtil.containsKey(activity, "learn-physics-t1"));
        testBridge().saveCurrentState("{\"review\":{\"3\":true},\"attemptstatus\":\"0\"}");
        assertTrue(SharedPrefsUtil.containsKey(activity, "learn-physics-t1"));
    }
}
