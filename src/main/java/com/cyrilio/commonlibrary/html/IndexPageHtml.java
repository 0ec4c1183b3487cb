/*
 * Turns one entity's index file into the HTML of its index page and hands it to the caller's
 * callback. loadHTML records the entity as the save key and asks FileUtils for the file, cached or
 * downloaded; ComponentHelper.pageOrNoNetwork passes the text to prepareIndexPageHTML, which walks
 * the "tests" array. Every script argument goes through MenuPageHtml.jsArg and every shown text
 * through htmlEncode, so a quote or angle bracket in a title stays text. The onclick calls pass
 * their arguments in the order that IndexPageJSActivity.openTest and showHistory take them.
 */
package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the index of one entity from its index.json: per test a button for each language with
 * the saved attempt percentage, a History button for full tests, and an Open button for links.
 */
public class IndexPageHtml {

    public static void loadHTML(String entityId, AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        // Percentages and saved states of this entity's tests are kept under the entity id.
        SConstants.CURRENT_SAVE_KEY = entityId;
        // A relative path, app_home_path + entity id + "/" + index file name; the same string is
        // the cache file name under getFilesDir() and the tail of the download address.
        final String fileName = SConstants.app_home_path + entityId + "/" + KConstants.app_test_index;
        // The callback runs on FileUtils' worker thread, not the UI thread, so whoever loads the
        // result into a WebView has to move it to the UI thread first.
        FileUtils.checkAndUpdateFile("https://cdn.example/cde/" + fileName, fileName, SConstants.RETENTION_DAYS, context, fileArrData ->
                callback.onResult(ComponentHelper.pageOrNoNetwork(context, fileArrData, data -> prepareIndexPageHTML(new JSONObject(data), context))));
    }

    /**
     * getJSONArray throws JSONException when "tests" is missing, while a missing "path" only
     * becomes an empty string through optString.
     */
    private static String prepareIndexPageHTML(JSONObject index, AppCompatActivity context) throws JSONException {
        String path = index.optString("path");
        JSONArray tests = index.getJSONArray("tests");
        StringBuilder html = new StringBuilder(ComponentHelper.commonHTMLHeader(context, "Index", true));
        html.append("<script src='./js/indexpage.js'></script></head><body>");
        for (int i = 0; i < tests.length(); i++) {
            JSONObject test = tests.getJSONObject(i);
            String title = test.optString("title");
            String type = test.optString("type");
            // The first two script arguments, title and path, each quoted and followed by a comma;
            // every button of this test starts with them.
            String args = MenuPageHtml.jsArg(title) + "," + MenuPageHtml.jsArg(path) + ",";
            html.append("<div class='testitem'><div class='testtitle'>").append(TextUtils.htmlEncode(title)).append("</div>")
                    .append("<div class='testactions'>");
            // A link entry gets one Open button whose file slot carries the entry's url, with the
            // literal "link" as type and empty language and data type.
            if (KConstants.TEST_TYPE_LINK.equals(type)) {
                html.append("<button class='langbtn' onclick='indexPageJSInterface.openTest(").append(args)
                        .append(MenuPageHtml.jsArg(test.optString("url"))).append(",\"link\",\"\",\"\")'>Open</button>");
            } else {
                String file = test.optString("file");
                String dataType = MenuPageHtml.jsArg(test.optString("datatype"));
                JSONArray languages = test.optJSONArray("languages");
                // The null check in the condition lets a test without a "languages" array show its
                // title with no buttons.
                for (int j = 0; languages != null && j < languages.length(); j++) {
                    String language = languages.getString(j);
                    // A language code missing from langkeys is shown as the raw code.
                    String label = KConstants.langkeys.containsKey(language) ? KConstants.langkeys.get(language) : language;
                    // Nothing saved yet gives "0", so an untried test shows "0%".
                    String percent = SharedPrefsUtil.getString(context, TestUtils.getPercentageKeyForIndex(file, type, language), "0");
                    // The percent span gets the id from progressId, so the page script can replace
                    // the number in place without rebuilding the page.
                    html.append("<button class='langbtn' onclick='indexPageJSInterface.openTest(").append(args)
                            .append(MenuPageHtml.jsArg(file)).append(",").append(MenuPageHtml.jsArg(type)).append(",")
                            .append(MenuPageHtml.jsArg(language)).append(",").append(dataType).append(")'>")
                            .append(TextUtils.htmlEncode(label))
                            .append(" <span class='percent' id='").append(TextUtils.htmlEncode(progressId(file, language, type)))
                            .append("'>").append(TextUtils.htmlEncode(percent)).append("%</span></button>");
                    // A full test gets a History button right after each of its language buttons,
                    // one per language.
                    if (KConstants.TEST_TYPE_FULL.equals(type)) {
                        html.append("<button class='historybtn' onclick='indexPageJSInterface.showHistory(").append(args)
                                .append(MenuPageHtml.jsArg(file)).append(",").append(MenuPageHtml.jsArg(language)).append(",")
                                .append(dataType).append(")'>History</button>");
                    }
                }
            }
            html.append("</div></div>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The id that the page script's updateProgressBar(percent, file, language, type) looks up.
     */
    private static String progressId(String file, String language, String type) {
        // With file "a", language "en" and type "x" the id is "progress-a-en-x"; the parts are not
        // escaped here, htmlEncode is applied where the id is written.
        return "progress-" + file + "-" + language + "-" + type;
    }
}
