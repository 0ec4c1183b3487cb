/*
 * Exercises moving between the app's screens through the WebView bridges, the toolbar button and
 * back navigation. Menu and home items open the index page, and link and playlist items hand off
 * to other apps by intent. The index lists tests with their saved percentages. Back goes from test
 * to index to home, then finishes the activity. Opening a test while offline stays on the index.
 * Which of the three page WebViews is visible, together with SConstants.CURRENT_SCREEN, shows the
 * current screen.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.MenuPageJSActivity;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends AppTestSupport {

    private void back() {
        // Goes through the back dispatcher as the system back button does, then lets any drawer
        // movement finish.
        activity.getOnBackPressedDispatcher().onBackPressed();
        settle();
    }

    /** Lets the drawer's animation end: Robolectric does not draw, so its scroll is computed here. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawerLayout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void menuListsItsItemsAndOpensThemLikeHomeItems() throws Exception {
        startApp();
        String menu = pageOf(R.id.leftmenuweb);
        for (String title : new String[]{"Physics", "Biology", "Syllabus", "Lectures"}) {
            assertTrue(title, menu.contains(">" + title + "</div>"));
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // Opened without animation so the drawer is fully open before the item is chosen.
        drawer.openDrawer(GravityCompat.START, false);
        MenuPageJSActivity bridge = bridge(R.id.leftmenuweb, "menuPageJSInterface");
        String index = nextPageOf(R.id.indexWebView, () -> bridge.openItem("notes", "biology", "Biology"));
        assertTrue(index.contains("Cell Biology"));
        // Choosing an item closes the drawer, which must settle before its state is checked.
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Biology", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void linkAndPlaylistItemsStartViewIntents() throws Exception {
        startApp();
        HomePageJSActivity home = bridge(R.id.homeWebView, "homePageJSInterface");
        home.openItem("link", "https://exams.example/", "Exam Website");
        // getNextStartedActivity returns and removes the oldest recorded intent, so the next call
        // sees the playlist intent.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://exams.example/", link.getDataString());
        home.openItem("youtubeid", "PLexample123", "Video Lessons");
        // The item's id is placed in the list parameter of the playlist URL.
        assertEquals("https://www.youtube.com/playlist?list=PLexample123", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void indexListsEveryTestAndLanguageWithSavedPercentage() throws Exception {
        startApp();
        // Stored before the index is built so 40% appears beside the Hindi entry; the key names
        // that file t1_hi.
        SharedPrefsUtil.putString(activity, "P-learn-physics-t1_hi-learn", "40");
        String index = openPhysicsIndex();
        assertTrue(index.contains("Mechanics Practice"));
        assertTrue(index.contains("English <span class='percent' id='progress-t1-en-learn'>0%</span>"));
        assertTrue(index.contains(KConstants.langkeys.get("hi") + " <span class='percent' id='progress-t1-hi-learn'>40%</span>"));
        // Titles are HTML-escaped inside the onclick attribute, with quotes becoming &quot; and
        // &#39;.
        assertTrue(index.contains("indexPageJSInterface.openTest(&quot;Mock Test &#39;A&#39;&quot;"));
        assertTrue(index.contains("physics-2024.pdf&quot;,\"link\""));
        assertEquals(KConstants.INDEX_SCREEN, SConstants.CURRENT_SCREEN);
        assertEquals(View.VISIBLE, visibility(R.id.indexWebView));
        assertEquals("Physics Papers", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void backWalksFromTestToIndexToHomeThenFinishes() throws Exception {
        startApp();
        openPhysicsIndex();
        assertTrue(openTest("t1", "learn", "en").contains("question-seq='2'"));
        assertEquals(View.VISIBLE, visibility(R.id.testsWebView));
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        // The toolbar's home button opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the test screen stays.
        back();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, visibility(R.id.testsWebView));
        // Leaving a test first asks the page to save its data, then shows the index.
        back();
        assertEquals("saveTestData();", web(R.id.testsWebView).getLastEvaluatedJavascript());
        assertEquals(View.VISIBLE, visibility(R.id.indexWebView));
        back();
        assertEquals(View.VISIBLE, visibility(R.id.homeWebView));
        assertEquals(KConstants.HOME_SCREEN, SConstants.CURRENT_SCREEN);
        // Back on the home screen finishes the activity.
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTestOpenToastsAndStaysOnIndex() throws Exception {
        startApp();
        openPhysicsIndex();
        // Going offline after the index has loaded means only the test open sees no network.
        goOffline();
        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        index.openTest("Test", "exams/neet/v1/physics/", "t1", "learn", "en", "zip");
        assertEquals(KConstants.NO_NETWORK_AVAILABLE, ShadowToast.getTextOfLatestToast());
        assertEquals(KConstants.INDEX_SCREEN, SConstants.CURRENT_SCREEN);
        // The test screen never becomes visible.
        assertEquals(View.GONE, visibility(R.id.testsWebView));
    }
}
