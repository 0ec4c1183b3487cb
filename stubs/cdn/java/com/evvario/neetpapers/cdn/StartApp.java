package com.evvario.neetpapers.cdn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.evvario.neetpapers.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: MainActivity on the host under Robolectric, with the
 * content-server stand-in running, then prints the action-bar title and the home page it loaded.
 * Run with: mvn -q test -Dtest=StartApp (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CdnServer cdn = CdnServer.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            WebView home = activity.findViewById(com.cyrilio.commonlibrary.R.id.homeWebView);
            long end = System.currentTimeMillis() + 20000;
            while (shadowOf(home).getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("Action bar title: " + activity.getSupportActionBar().getTitle());
            System.out.println("Home page:");
            System.out.println(shadowOf(home).getLastLoadDataWithBaseURL().data);
        } finally {
            cdn.stop();
        }
    }
}
