/*
 * Drives the app through its home, index and tests web views by calling their JavaScript bridge
 * objects directly, then checks what each web view loads. A notes entry must render its markup and
 * set the action-bar title. Search must pass the typed word to the tests view's find call, refuse
 * blank text with a toast, and be hidden again back at home. A link entry must frame its URL, and
 * only a main-frame failure may replace the page with the error page. With the network off, the
 * offline page must load.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.WebViewSearchHandler;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class NotesLinkSearchTest extends AppTestSupport {

    /** Records WebView.findAllAsync; registered for all tests in robolectric.properties. */
    @Implements(WebView.class)
    public static class FindRecordingWebView extends ShadowWebView {
        /**
         * Null until the first find; each call overwrites it, so it holds only the latest query.
         */
        String lastFind;

        /**
         * Replaces the real find with a recording, so no matches are highlighted and tests can
         * check only the text passed in.
         */
        @Implementation
        protected void findAllAsync(String find) {
            lastFind = find;
        }
    }

    /**
     * Walks home to the biology notes index, then to entry n1 of type "notes" in "zip" format,
     * returning the notes page markup; each call waits on the next web view's page, and startApp
     * must run first so the home bridge exists.
     */
    private String openNotes() throws Exception {
        startApp();
        HomePageJSActivity home = bridge(R.id.homeWebView, "homePageJSInterface");
        nextPageOf(R.id.indexWebView, () -> home.openItem("notes", "biology", "Biology Notes"));
        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        return nextPageOf(R.id.testsWebView, () -> index.openTest("Cell Biology", "exams/neet/v1/biology/", "n1", "notes", "en", "zip"));
    }

    /**
     * Opens the search dialog from the menu item, types into it and presses OK; it assumes the
     * dialog's custom view holds the text field as its first child.
     */
    private void search(String text) {
        ((MenuItemImpl) helper().searchButton).invoke();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click queued on the main looper so the toast and the find call are visible
        // to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notesEntryShowsItsContent() throws Exception {
        String notes = openNotes();
        // One exact run of markup, so heading, subheading and first paragraph must appear together
        // and in this order.
        assertTrue(notes.contains("<h2>Cell Biology</h2><h3>The cell</h3><p>The cell is the basic unit of life."));
        // The title comes from the first argument of openTest, "Cell Biology".
        assertEquals("Cell Biology", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void searchFindsTheWordInTheNotesRefusesEmptyTextAndHidesAtHome() throws Exception {
        openNotes();
        assertTrue(helper().searchButton.isVisible());
        // Two spaces count as empty, so whitespace-only text gets the same toast as no text.
        search("  ");
        assertEquals(WebViewSearchHandler.EMPTY_SEARCH_MESSAGE, ShadowToast.getTextOfLatestToast());
        search("nucleus");
        // The tests web view holds the notes, and its shadow is the recording one.
        FindRecordingWebView notesView = Shadow.extract(activity.findViewById(R.id.testsWebView));
        assertEquals("nucleus", notesView.lastFind);
        // Two back presses go from notes to index to home.
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(helper().searchButton.isVisible());
    }

    /**
     * Every method of this proxy returns mainFrame, so it works only while the client calls
     * boolean methods such as isForMainFrame on it.
     */
    private static WebResourceRequest failedRequest(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void linkEntryShowsTheUrlInAFrameAndOfflinePageWithoutNetwork() throws Exception {
        startApp();
        openPhysicsIndex();
        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        String url = "https://docs.example/papers/physics-2024.pdf";
        // For a link entry the URL goes where a test id would, with type "link" and empty language
        // and format.
        String page = nextPageOf(R.id.testsWebView, () -> index.openTest("Paper", "exams/neet/v1/physics/", url, "link", "", ""));
        assertTrue(page.contains("<iframe src='" + url + "'"));
        assertEquals(KConstants.TESTS_SCREEN, SConstants.CURRENT_SCREEN);
        // A failed image or script leaves the page; a failed page shows the error page.
        WebView view = activity.findViewById(R.id.testsWebView);
        String error = "file:///android_asset/errorpage.html";
        // The error argument is null, so the client must not need the error details to decide.
        web(R.id.testsWebView).getWebViewClient().onReceivedError(view, failedRequest(false), null);
        assertFalse(error.equals(web(R.id.testsWebView).getLastLoadedUrl()));
        // A main-frame failure loads the bundled error page.
        web(R.id.testsWebView).getWebViewClient().onReceivedError(view, failedRequest(true), null);
        assertEquals(error, web(R.id.testsWebView).getLastLoadedUrl());
        // Here openTest is called without nextPageOf because the check is on the loaded URL, not
        // on page data.
        goOffline();
        index.openTest("Paper", "exams/neet/v1/physics/", url, "link", "", "");
        assertEquals("file:///android_asset/offline.html", web(R.id.testsWebView).getLastLoadedUrl());
    }
}
