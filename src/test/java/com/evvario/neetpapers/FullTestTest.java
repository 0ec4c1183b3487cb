/*
 * Drives the timed full-test flow end to end. It opens test f1 from the physics index, submits a
 * result through the test page's bridge and checks the review page loaded in its place. It then
 * restarts and reopens the archived attempt from the history dialog. The stored keys checked show
 * where results go: P-… for the percentage, …-finished for the last submitted result and H-… for
 * the history map read by SharedPrefsUtil.getExamDataMap. The last test calls the scoring routine
 * directly with a hand-made question list.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.html.FullTestPageHtml;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FullTestTest extends AppTestSupport {

    // Questions 1 and 2 right (4 marks each), 3 wrong (-1): 7 of 12.
    private static final String RESULT = "{\"answered\":{\"1\":[0],\"2\":[1],\"3\":[0]},"
            + "\"validate\":{\"1\":true,\"2\":true,\"3\":false},\"review\":{},\"totalSeconds\":100,\"atquestion\":0,\"attemptstatus\":\"100\"}";

    private TestPageJSActivity testBridge() {
        return bridge(R.id.testsWebView, "testPageJSInterface");
    }

    /**
     * Shared setup for the review tests; it returns the page loaded after submission, not the
     * question page.
     */
    private String submitted() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("f1", "full", "en");
        return nextPageOf(R.id.testsWebView, () -> testBridge().submitFullTest(RESULT));
    }

    @Test
    public void fullTestShowsItsQuestionsWithTimerAndSubmit() throws Exception {
        startApp();
        openPhysicsIndex();
        String page = openTest("f1", "full", "en");
        for (String seq : new String[]{"1", "2", "3"}) {
            assertTrue(page.contains("question-seq='" + seq + "'"));
        }
        // A fresh attempt turns the page's timer flag on; the review page checked below turns it
        // off.
        assertTrue(page.contains("var timer = true;") && page.contains("js/fulltestpage.js"));
        assertTrue(page.contains("onclick='submitFullTest()'") && page.contains("Clear Selection"));
    }

    @Test
    public void submitReloadsAsReviewWithScoreChart() throws Exception {
        String review = submitted();
        assertTrue(review.contains("var timer = false;"));
        assertTrue(review.contains("Score: <br>7.0/12"));
        assertTrue(review.contains("Correct: 2") && review.contains("Wrong: 1"));
        // The saved answer is rendered checked and disabled, so the review cannot be changed.
        assertTrue(review.contains("value='0'  checked  disabled"));
        assertTrue(review.contains("onclick='restartFullTest()'"));
        // The attemptstatus "100" from RESULT is what is saved as the test's percentage.
        assertEquals("100", SharedPrefsUtil.getString(activity, "P-full-physics-f1-full", null));
        assertEquals(RESULT, SharedPrefsUtil.getString(activity, "full-physics-f1-finished", null));
    }

    @Test
    public void reviewPageGetsSavedAnswersWithQuotesIntact() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("f1", "full", "en");
        // The answer text holds a single quote, a double quote and a backslash, all of which must
        // be escaped to survive being placed inside the page's script.
        String result = "{\"answered\":{\"1\":[0],\"4\":[\"2'3\\\"\\\\\"]},\"validate\":{\"1\":true}}";
        String review = nextPageOf(R.id.testsWebView, () -> testBridge().submitFullTest(result));
        // The script's value for answerstats must be the saved JSON itself.
        int start = review.indexOf("var answerstats = ") + "var answerstats = ".length();
        // The value ends at the first semicolon followed by a newline after the marker; comparing
        // parsed objects ignores key order and spacing.
        String stats = review.substring(start, review.indexOf(";\n", start));
        assertEquals(new JSONObject(result).toString(), new JSONObject(stats).toString());
    }

    @Test
    public void restartArchivesTheResultAndHistoryOpensItReadOnly() throws Exception {
        submitted();
        // Restarting moves the finished result into history and loads a fresh, timed attempt.
        String fresh = nextPageOf(R.id.testsWebView, () -> testBridge().restartFullTest());
        assertTrue(fresh.contains("var timer = true;"));
        assertFalse(SharedPrefsUtil.containsKey(activity, "full-physics-f1-finished"));
        // One submit and one restart leave exactly one archived attempt.
        assertEquals(1, SharedPrefsUtil.getExamDataMap(activity, "H-full-physics-f1").size());

        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        index.showHistory("Mock Test", "exams/neet/v1/physics/", "f1", "en", "zip");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The newest dialog is the history list, and each row label starts with the test title
        // given to openTest.
        assertTrue(dialog.getListView().getAdapter().getItem(0).toString().startsWith("Test f1 - "));
        // performItemClick picks row 0 without needing a view; the page it loads is the archived
        // review.
        String old = nextPageOf(R.id.testsWebView, () -> dialog.getListView().performItemClick(null, 0, 0));
        assertTrue(old.contains("var timer = false;") && old.contains("Score: <br>7.0/12") && old.contains("checked  disabled"));
        // Opening from history switches the full-test status to history mode.
        assertEquals(KConstants.CURRENT_FULL_TEST_STATUS_HISTORY, com.cyrilio.commonlibrary.constants.SConstants.CURRENT_FULL_TEST_STATUS);
    }

    @Test
    public void historyOfAnUntakenTestGivesToast() throws Exception {
        startApp();
        openPhysicsIndex();
        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        index.showHistory("Mock Test", "exams/neet/v1/physics/", "f1", "en", "zip");
        // With no stored history for the test, a toast is shown instead of a dialog.
        assertEquals(KConstants.HISTORY_NOT_FOUND, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examResultsCountOnlyQuestionsAndApplyMarks() throws Exception {
        // One P item and four Q items; only the Q items should be counted as questions.
        JSONObject test = new JSONObject("{\"questions\":["
                + "{\"questiontype\":\"P\",\"questionseq\":\"0\"},"
                + "{\"questiontype\":\"Q\",\"questionseq\":\"1\",\"quesmarks\":\"2\",\"quesnegmarks\":\"0.5\"},"
                + "{\"questiontype\":\"Q\",\"questionseq\":\"2\",\"quesmarks\":\" 2 \",\"quesnegmarks\":\"0.5\"},"
                + "{\"questiontype\":\"Q\",\"questionseq\":\"3\",\"quesmarks\":\"2\",\"quesnegmarks\":\"0.5\"},"
                + "{\"questiontype\":\"Q\",\"questionseq\":\"4\",\"quesmarks\":\"abc\"}]}");
        JSONObject validate = new JSONObject("{\"1\":true,\"2\":true,\"3\":false}");
        // Traced: the P item is not counted, which leaves 4 questions. Questions 1 and 2 are right
        // at 2 marks each, and the padded " 2 " still reads as 2. Question 3 is wrong at −0.5, so
        // the score is 4 − 0.5 = 3.5. The possible total is 2 + 2 + 2 + 1 = 7. Question 4 has no
        // validate entry, so it is unattempted. That makes 2 of 4 right (50%) and 1 of 4 wrong
        // (25%).
        JSONObject result = FullTestPageHtml.calculateExamResults(test, validate, null, null);
        // Question 4's marks fall back to 1 and 0.
        assertEquals(3.5, result.getDouble("calculatedScore"), 0);
        assertEquals(7.0, result.getDouble("totalPossibleScore"), 0);
        assertEquals(4, result.getInt("totalQuestions"));
        assertEquals(1, result.getInt("totalUnattempted"));
        assertEquals(50.0, result.getDouble("correctPercentage"), 0);
        assertEquals(25.0, result.getDouble("wrongPercentage"), 0);
        // Passing 4.0 and 1.0 overrides the per-question marks: 4 + 4 − 1 = 7 scored out of 4 × 4
        // = 16 possible, which is 43.75%.
        JSONObject fixed = FullTestPageHtml.calculateExamResults(test, validate, 4.0, 1.0);
        assertEquals(7.0, fixed.getDouble("calculatedScore"), 0);
        assertEquals(43.75, fixed.getDouble("scorePercentage"), 0);
    }
}
