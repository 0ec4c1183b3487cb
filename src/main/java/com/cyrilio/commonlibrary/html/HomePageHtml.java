/*
 * Builds the home page HTML from a JSON array fetched and cached through FileUtils, then returns
 * it via a callback. prepareHomePageHTML embeds the array in a JSON script block that homepage.js
 * can read, next to an empty home-root div. It also adds the activity's theme stylesheet and
 * font-scale style. The callback receives the no-network message when the fetch returns null or
 * the retry sentinel, or when the JSON fails to parse.
 */
package com.cyrilio.commonlibrary.html;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.FontScaleUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class HomePageHtml {

    private static String TAG = "HomePageHtml";

    public static void loadHTML(AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        final String path = "https://cdn.example/cde/" + SConstants.app_home_path + KConstants.app_home;
        final String fileName = KConstants.app_home;
        FileUtils.checkAndUpdateFile(path, fileName, SConstants.RETENTION_DAYS, context, fileArrData -> {
            String htmlContent;
            try {
                if (fileArrData != null && !fileArrData.equals(KConstants.TRY_AGAIN_MESSAGE)) {
                    JSONArray fileData = new JSONArray(fileArrData);
                    htmlContent = prepareHomePageHTML(fileData, context);
                } else {
                    htmlContent = ComponentHelper.noNetWorkAvailableMessage(context);
                }
            } catch (JSONException e) {
                LoggerUtils.logException(e);
                htmlContent = ComponentHelper.noNetWorkAvailableMessage(context);
            }
            callback.onResult(htmlContent);
        });
    }


    private static String prepareHomePageHTML(JSONArray fileData, AppCompatActivity context) throws JSONException {
        // Escaping "</" as "<\/" stops a "</script>" inside the data from closing the embedding
        // tag early. JSON parsers read "\/" as "/", so the data itself is unchanged.
        String homeData = fileData.toString().replace("</", "<\\/");

        // The theme stylesheet file name comes from ThemeUtils for the current activity.
        String css_path = "<link id='theme-link' rel='stylesheet' href='./themes/" + ThemeUtils.getHTMLTheme(context) + ".css'>";
        return "<html><head><meta charset='UTF-8'>"
                + "<meta name='viewport' content='width=device-width, initial-scale=1.0'>"
                + "<title>Home Page</title>"
                + "<link id='theme-link' rel='stylesheet' href='./font-awesome/css/all.min.css'>"
                + css_path
                + FontScaleUtils.getFontDeltaStyleTag(context)
                + "<script src='./js/utils.js'></script>"
                + "<script src='./js/homepage.js'></script>"
                + "</head><body>"
                + "<script id='home-data' type='application/json'>" + homeData + "</script>"
                + "<div id='home-root'></div>"
                + "</body></html>";
    }
}
