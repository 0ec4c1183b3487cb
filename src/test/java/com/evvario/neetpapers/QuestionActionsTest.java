/*
 * Opens physics test t1 in learn mode in English and calls the test page's bridge directly to
 * check the bug-report dialog and the external-link intents. The chosen radio button becomes both
 * the mail subject suffix and the issue line, and sending wraps an ACTION_SEND in a chooser and
 * closes the dialog. Sending with nothing chosen shows a toast and keeps the dialog open, and only
 * Cancel closes it. The YouTube and plain-URL calls start ACTION_VIEW intents carrying the URL
 * unchanged, and the plain URL is pinned to the Chrome package.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionActionsTest extends AppTestSupport {

    /**
     * Each test starts the app afresh and returns the bridge registered on the tests web view as
     * "testPageJSInterface".
     */
    private TestPageJSActivity openLearnTest() throws Exception {
        startApp();
        openPhysicsIndex();
        openTest("t1", "learn", "en");
        return bridge(R.id.testsWebView, "testPageJSInterface");
    }

    @Test
    public void reportBugSendsAnEmailWithTheIdAndChosenKind() throws Exception {
        openLearnTest().reportBug("q1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).check(R.id.bugWrongSolution);
        dialog.findViewById(R.id.buttonSendEmail).performClick();
        // Takes the first activity start recorded since the last call, which here is the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent itself rides inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(KConstants.BUG_REPORT_EMAIL, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The wrong-solution button gives the subject "Exam Papers - Wrong solution".
        assertEquals("Exam Papers - Wrong solution", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Bug Id : q1\nIssue : Wrong solution"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportBugWithNothingChosenShowsToastAndStaysOpen() throws Exception {
        openLearnTest().reportBug("q1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No radio button is checked at this point.
        dialog.findViewById(R.id.buttonSendEmail).performClick();
        assertEquals(KConstants.REPORT_BUG_ALERT, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.buttonCancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void youTubeAndUrlOpenViewIntents() throws Exception {
        TestPageJSActivity bridge = openLearnTest();
        // The whole URL, query string and "&t=30" included, must reach the intent's data.
        bridge.openYouTube("https://www.youtube.com/watch?v=force01&t=30");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=force01&t=30", video.getDataString());
        bridge.openUrlInChrome("https://exams.example/answer");
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://exams.example/answer", url.getDataString());
        // Setting the package keeps the link from opening in any other browser.
        assertEquals("com.android.chrome", url.getPackage());
    }
}
