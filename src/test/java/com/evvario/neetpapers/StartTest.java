/*
 * Checks start-up. Online, the home page must contain every title in home.json, read from the stub
 * server's own files, so the test follows the data rather than a fixed list, and home must be
 * shown with the progress bar hidden. Started offline, both the home and the left-menu web views
 * must show their no-network markup.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.SConstants;

import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void startShowsHomeWithEveryHomeItem() throws Exception {
        startApp();
        String home = pageOf(R.id.homeWebView);
        // The same file the stub server serves, read straight from disk and decoded as UTF-8.
        JSONArray items = new JSONArray(new String(Files.readAllBytes(
                com.evvario.neetpapers.cdn.CdnServer.ROOT.resolve("cde/exams/neet/v1/home.json")), "UTF-8"));
        for (int i = 0; i < items.length(); i++) {
            // Titles are matched in JSON form, "title":"…", so the page must carry the items as
            // JSON text.
            assertTrue(home.contains("\"title\":\"" + items.getJSONObject(i).getString("title") + "\""));
        }
        assertTrue(home.contains("js/homepage.js"));
        assertEquals("Exam Papers", activity.getSupportActionBar().getTitle());
        assertEquals("HOME_SCREEN", SConstants.CURRENT_SCREEN);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeWebView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void offlineWithoutCacheShowsNoNetworkPage() throws Exception {
        // Going offline before startApp means the very first load sees no network.
        goOffline();
        startApp();
        assertTrue(pageOf(R.id.homeWebView).contains("Oops! Try Again after connecting to Internet."));
        assertTrue(pageOf(R.id.leftmenuweb).contains("<div class='nonetwork'>"));
    }
}
