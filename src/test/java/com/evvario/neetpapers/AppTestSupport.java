/*
 * Base for the app's Robolectric tests. Each test gets its own content server, started before it
 * and stopped after it. Helpers start MainActivity, wait for the pages loaded into its WebViews
 * and call the pages' JavaScript bridge objects directly. startApp must run before the page and
 * bridge helpers, because they read the activity field it sets. Waiting polls a condition while
 * draining the main looper, since loads can finish asynchronously and post their results back to
 * it.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.evvario.neetpapers.cdn.CdnServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the content-server stand-in for each test and MainActivity as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected CdnServer cdn;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startCdn() throws Exception {
        cdn = CdnServer.start();
    }

    @After
    public void stopCdn() {
        cdn.stop();
    }

    /**
     * Polls every 10 ms for up to 15 seconds, idling the main looper each round so posted work
     * runs. The condition is checked before the deadline, so a condition that is already true
     * never fails.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * With the shadow's active network cleared, GlobalUtils.isNetworkAvailable returns false for
     * the rest of the test.
     */
    protected static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    protected MainActivity startApp() throws InterruptedException {
        // setup runs the activity through create, start and resume; the home and menu pages are
        // then awaited so every test starts with both loaded.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pageOf(R.id.homeWebView);
        pageOf(R.id.leftmenuweb);
        return activity;
    }

    protected ShadowWebView web(int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /** Waits for the page loaded into the WebView, finishes its load and returns its HTML. */
    protected String pageOf(int id) throws InterruptedException {
        await(() -> web(id).getLastLoadDataWithBaseURL() != null);
        // Robolectric does not run pages, so onPageFinished is called by hand to let the app's
        // WebViewClient do its end-of-load work before the HTML is returned.
        web(id).getWebViewClient().onPageFinished(activity.findViewById(id), null);
        shadowOf(Looper.getMainLooper()).idle();
        return web(id).getLastLoadDataWithBaseURL().data;
    }

    /** Waits for a new page after an action that loads one. */
    protected String nextPageOf(int id, Runnable action) throws InterruptedException {
        // Compared by identity: each new load records a new object, so a reload of identical HTML
        // is still detected.
        Object before = web(id).getLastLoadDataWithBaseURL();
        action.run();
        await(() -> web(id).getLastLoadDataWithBaseURL() != before);
        return pageOf(id);
    }

    protected String openPhysicsIndex() throws Exception {
        HomePageJSActivity home = bridge(R.id.homeWebView, "homePageJSInterface");
        return nextPageOf(R.id.indexWebView, () -> home.openItem("exams", "physics", "Physics Papers"));
    }

    protected String openTest(String file, String type, String language) throws Exception {
        IndexPageJSActivity index = bridge(R.id.indexWebView, "indexPageJSInterface");
        return nextPageOf(R.id.testsWebView, () -> index.openTest("Test " + file, "exams/neet/v1/physics/", file, type, language, "zip"));
    }

    @SuppressWarnings("unchecked")
    protected <T> T bridge(int webViewId, String name) {
        // Unchecked cast: the caller's declared type must match the object registered under that
        // name, or a ClassCastException is thrown at the assignment.
        return (T) web(webViewId).getJavascriptInterface(name);
    }

    protected CommonActivityHelper helper() {
        // Casts the activity's commonListener field, so it only works while that field holds a
        // CommonActivityHelper.
        return (CommonActivityHelper) activity.commonListener;
    }
}
