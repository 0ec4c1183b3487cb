/*
 * Builds and drives the app's WebView screens. Each load method looks up one WebView by resource
 * id, registers a page-specific JavaScript interface, applies the shared settings through
 * configureWebView and shows the progress bar. It then asks an HTML generator for content, whose
 * callback loads that content on the UI thread with the asset path as base URL, and the
 * page-finished runnable hides the bar again. Other helpers push state into pages that are already
 * loaded by evaluating JavaScript. They read and write static fields in SConstants (current
 * screen, test type, attempt percent), which callers must set before invoking them.
 */
package com.cyrilio.commonlibrary.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.helper.WebViewSearchHandler;
import com.cyrilio.commonlibrary.html.FullTestPageHtml;
import com.cyrilio.commonlibrary.html.HomePageHtml;
import com.cyrilio.commonlibrary.html.IndexPageHtml;
import com.cyrilio.commonlibrary.html.LearnTestPageHtml;
import com.cyrilio.commonlibrary.html.MenuPageHtml;
import com.cyrilio.commonlibrary.html.NotesPageHtml;
import com.cyrilio.commonlibrary.html.PDFViewerHtml;
import com.cyrilio.commonlibrary.jsinterface.HomePageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.IndexPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.MenuPageJSActivity;
import com.cyrilio.commonlibrary.jsinterface.TestPageJSActivity;

public class WebViewUtils {

    /**
     * Builds a self-invoking script that sets the CSS custom property --app-font-delta on the root
     * element and mirrors the number in window.__appFontDelta. For example, a saved delta of 2
     * yields '2px' and 2, so page styles can add it to their base sizes.
     */
    private static String fontScaleJavascript(AppCompatActivity activity) {
        int deltaPx = FontScaleUtils.getSavedFontDeltaPx(activity);
        return "(function(){"
            + "document.documentElement.style.setProperty('--app-font-delta','" + deltaPx + "px');"
            + "window.__appFontDelta=" + deltaPx + ";"
            + "})();";
    }

    private static void applyFontScaleToWebView(WebView webView, AppCompatActivity activity) {
        // findViewById returns null when the current layout lacks that id, so absent views are
        // skipped rather than crashing.
        if (webView == null) {
            return;
        }
        webView.evaluateJavascript(fontScaleJavascript(activity), null);
    }

    /**
     * Only the document currently loaded in each of these six views is affected, and views missing
     * from the layout are skipped.
     */
    public static void applyFontScale(AppCompatActivity activity) {
        applyFontScaleToWebView(activity.findViewById(R.id.leftmenuweb), activity);
        applyFontScaleToWebView(activity.findViewById(R.id.homeWebView), activity);
        applyFontScaleToWebView(activity.findViewById(R.id.indexWebView), activity);
        applyFontScaleToWebView(activity.findViewById(R.id.testsWebView), activity);
        applyFontScaleToWebView(activity.findViewById(R.id.searchWebView), activity);
        applyFontScaleToWebView(activity.findViewById(R.id.alertWebView), activity);
    }

    public static void updateMenuFontScaleLabel(AppCompatActivity activity) {
        WebView menuWebView = activity.findViewById(R.id.leftmenuweb);
        if (menuWebView == null) {
            return;
        }
        // Single quotes are escaped because the label is spliced into a single-quoted JavaScript
        // literal, and an unescaped quote would end the literal and break the script.
        String label = FontScaleUtils.getFontDeltaLabel(activity).replace("'", "\\'");
        // The element lookup is guarded, so the script does nothing if the menu page has no such
        // element.
        String js = "(function(){var el=document.getElementById('menu-font-delta-value');"
            + "if(el){el.textContent='" + label + "';}})();";
        menuWebView.evaluateJavascript(js, null);
    }

    public static void configureWebView(WebView webView, AppCompatActivity activity, Runnable onPageFinished) {
        // This setting is static, so it applies to every WebView in the process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(SConstants.isDebug);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onPageFinished != null) {
                    onPageFinished.run();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are loaded with the android_asset base URL, so their relative references resolve
        // to bundled files.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes the long press, so no selection or context menu appears.
        webView.setLongClickable(false);
        webView.setOnLongClickListener(view -> true);
    }

    public static void loadMenuPageWebView(AppCompatActivity activity, CommonActivityHelper commonActivityHelper) {
        WebView webView = activity.findViewById(R.id.leftmenuweb);
        // The interface is registered before any content loads, so the page's scripts can reach
        // menuPageJSInterface from their first run.
        webView.addJavascriptInterface(new MenuPageJSActivity(activity, commonActivityHelper), "menuPageJSInterface");
        configureWebView(webView, activity, () -> activity.findViewById(R.id.progressBar).setVisibility(View.GONE));
        activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The generator hands back content through a callback, which is moved onto the UI thread
        // because WebView methods must be called there.
        MenuPageHtml.loadHTML(activity, (content) -> activity.runOnUiThread(() -> webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH,
            content, KConstants.MIME_TYPE, KConstants.ENCODING, "")));
    }

    public static void loadHomePageWebView(AppCompatActivity activity, CommonActivityHelper commonActivityHelper) {
        WebView webView = activity.findViewById(R.id.homeWebView);
        webView.addJavascriptInterface(new HomePageJSActivity(activity, commonActivityHelper), "homePageJSInterface");
        configureWebView(webView, activity, () -> activity.findViewById(R.id.progressBar).setVisibility(View.GONE));
        activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        HomePageHtml.loadHTML(activity, (content) -> activity.runOnUiThread(() -> {
            webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH, content, KConstants.MIME_TYPE, KConstants.ENCODING, "");
            // CURRENT_SCREEN becomes HOME only once content is handed to the WebView, and
            // MainActivity's back handler reads it to decide whether to finish.
            SConstants.CURRENT_SCREEN = KConstants.HOME_SCREEN;
        }));
    }

    public static void loadIndexPageWebView(String currentEntityId, AppCompatActivity activity,
                                            CommonActivityHelper commonActivityHelper) {
        WebView webView = activity.findViewById(R.id.indexWebView);
        webView.addJavascriptInterface(new IndexPageJSActivity(activity, commonActivityHelper), "indexPageJSInterface");
        configureWebView(webView, activity, () -> activity.findViewById(R.id.progressBar).setVisibility(View.GONE));
        activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        IndexPageHtml.loadHTML(currentEntityId, activity, (content) -> activity.runOnUiThread(() -> {
            webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH, content, KConstants.MIME_TYPE, KConstants.ENCODING, "");
            // Search is attached in the same UI-thread callback, right after the index content is
            // handed to this WebView.
            WebViewSearchHandler.initializeSearch(activity, webView, commonActivityHelper.searchButton, commonActivityHelper);
        }));
    }

    public static void loadTestPageWebView(String entityName, AppCompatActivity activity,
                                           CommonActivityHelper commonActivityHelper) {
        WebView webView = activity.findViewById(R.id.testsWebView);
        webView.addJavascriptInterface(new TestPageJSActivity(activity, commonActivityHelper), "testPageJSInterface");
        configureWebView(webView, activity,
            () -> { activity.findViewById(R.id.progressBar).setVisibility(View.GONE); ScreenUtils.showTestScreen(activity); });
        activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // CURRENT_TEST_ACTION_TYPE must be non-null. If it matches none of learn, full or notes,
        // nothing is loaded and the progress bar stays visible.
        if (SConstants.CURRENT_TEST_ACTION_TYPE.equals(KConstants.TEST_TYPE_LEARN)) {
            LearnTestPageHtml.loadHTML(entityName, activity, (content) -> activity.runOnUiThread(() ->
                webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH, content, KConstants.MIME_TYPE, KConstants.ENCODING, "")));
        } else if (SConstants.CURRENT_TEST_ACTION_TYPE.equals(KConstants.TEST_TYPE_FULL)) {
            // Resuming a full test marks the shared status as in progress before generation
            // starts, while a fresh full test leaves the status as it was.
            if (SConstants.RESUME_TEST_FLAG) SConstants.CURRENT_FULL_TEST_STATUS = KConstants.CURRENT_FULL_TEST_STATUS_PROGRESS;
            FullTestPageHtml.loadHTML(entityName, activity, (content) -> activity.runOnUiThread(() ->
                webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH, content, KConstants.MIME_TYPE, KConstants.ENCODING, "")));
        } else if (SConstants.CURRENT_TEST_ACTION_TYPE.equals(KConstants.TEST_TYPE_NOTES)) {
            NotesPageHtml.loadHTML(entityName, activity, (content) -> activity.runOnUiThread(() -> {
                webView.loadDataWithBaseURL(KConstants.ANDROID_ASSET_PATH, content, KConstants.MIME_TYPE, KConstants.ENCODING, "");
                WebViewSearchHandler.initializeSearch(activity, webView, commonActivityHelper.searchButton, commonActivityHelper);
            }));
        }
    }

    /**
     * Runs the loaded test page's saveTestData() function, which the page itself must define. The
     * call is asynchronous and its result is ignored, and nothing happens when the layout lacks
     * this view.
     */
    public static void saveCurrentState(AppCompatActivity activity) {
        WebView webView = activity.findViewById(R.id.testsWebView);
        if (webView != null) webView.evaluateJavascript("saveTestData();", null);
    }

    /**
     * An empty percent means no result is pending. For example, percent 45, file f, language L and
     * type T become updateProgressBar('45', 'f', 'L', 'T'); on the index page.
     */
    public static void updateCurrentStatusOnIndex(AppCompatActivity activity) {
        if (!SConstants.CURRENT_TEST_ATTEMPT_PERCENT.equals("")) {
            WebView webView = activity.findViewById(R.id.indexWebView);
            String updateProgress = String.format("updateProgressBar('%s', '%s', '%s', '%s');",
                SConstants.CURRENT_TEST_ATTEMPT_PERCENT, SConstants.CURRENT_TEST_FILE_NAME,
                SConstants.CURRENT_TEST_LANGUAGE, SConstants.CURRENT_TEST_ACTION_TYPE);
            if (webView != null) webView.evaluateJavascript(updateProgress, null);
            // The percent is cleared even when the index view is absent, so an update is sent at
            // most once and a dropped one is not retried.
            SConstants.CURRENT_TEST_ATTEMPT_PERCENT = "";
        }
    }

    public static void loadTestPageWithPDF(AppCompatActivity activity, CommonActivityHelper commonActivityHelper, String pdfUrl) {
        WebView webView = activity.findViewById(R.id.testsWebView);
        configureWebView(webView, activity,
            () -> { activity.findViewById(R.id.progressBar).setVisibility(View.GONE); ScreenUtils.showTestScreen(activity); });
        // This client replaces the one configureWebView just installed, so the runnable passed
        // above never runs and these overrides repeat its steps.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ScreenUtils.showTestScreen(activity);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This fires for failed subresource requests too; only a main-frame failure
                // replaces the page with the error page.
                if (request.isForMainFrame()) view.loadUrl("file:///android_asset/errorpage.html");
            }
        });
        // When offline, a bundled offline page is shown instead of attempting the viewer.
        if (!GlobalUtils.isNetworkAvailable(activity)) {
            webView.loadUrl("file:///android_asset/offline.html");
        } else {
            // No JavaScript interface is registered here, unlike the other test loaders.
            webView.loadDataWithBaseURL(null, PDFViewerHtml.getIFRAMEContent(pdfUrl), KConstants.MIME_TYPE, KConstants.ENCODING, null);
        }
    }
}
