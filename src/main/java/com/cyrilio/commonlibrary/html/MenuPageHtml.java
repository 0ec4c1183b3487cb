/*
 * Builds the left menu's HTML from menu.json, a JSON array fetched through FileUtils, plus fixed
 * Text Size and Theme sections. Each entry calls menuPageJSInterface.openItem(type, id, title),
 * the same three arguments that the home tiles pass. The A- and A+ buttons send -1 and 1 to
 * changeFontSize, and the span with id menu-font-delta-value shows the current size label, which
 * the app updates after a change. jsArg is shared with IndexPageHtml, so both pages quote their
 * script arguments the same way.
 */
package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.FontScaleUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the left menu: the items of menu.json, the text size and the themes.
 */
public class MenuPageHtml {

    /**
     * The array order is the order of the theme entries; each name is written unescaped into a CSS
     * class theme-<name> and into the setTheme call.
     */
    private static final String[] THEMES = {KConstants.THEME_DEFAULT, KConstants.THEME_BLUE, KConstants.THEME_GREEN,
            KConstants.THEME_VIOLET, KConstants.THEME_RED, KConstants.THEME_CRIMSON, KConstants.THEME_GOLD,
            KConstants.THEME_OLIVE, KConstants.THEME_GREY, KConstants.THEME_DARK, KConstants.THEME_CAFE};

    public static void loadHTML(AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        // The download path includes app_home_path, but the cached copy is stored under the bare
        // menu file name.
        final String path = "https://cdn.example/cde/" + SConstants.app_home_path + KConstants.app_menu;
        FileUtils.checkAndUpdateFile(path, KConstants.app_menu, SConstants.RETENTION_DAYS, context, fileArrData ->
                callback.onResult(ComponentHelper.pageOrNoNetwork(context, fileArrData, data -> prepareMenuPageHTML(new JSONArray(data), context))));
    }

    /**
     * A value written into a single-quoted onclick attribute as a script string.
     */
    static String jsArg(String value) {
        // quote wraps the value in double quotes and escapes backslashes and control characters;
        // htmlEncode then turns quotes into entities, so the single-quoted attribute stays intact.
        // The browser decodes the entities before the script runs, so It's becomes
        // &quot;It&#39;s&quot; in the markup and "It's" in the script.
        return TextUtils.htmlEncode(JSONObject.quote(value));
    }

    private static String prepareMenuPageHTML(JSONArray items, AppCompatActivity context) throws JSONException {
        StringBuilder html = new StringBuilder(ComponentHelper.commonHTMLHeader(context, "Menu", true));
        html.append("</head><body><div class='menu'>");
        for (int i = 0; i < items.length(); i++) {
            // An entry that is not a JSON object makes getJSONObject throw JSONException.
            JSONObject item = items.getJSONObject(i);
            String title = item.optString("title");
            html.append("<div class='menuitem' onclick='menuPageJSInterface.openItem(").append(jsArg(item.optString("type")))
                    .append(",").append(jsArg(item.optString("id"))).append(",").append(jsArg(title)).append(")'>")
                    .append(TextUtils.htmlEncode(title)).append("</div>");
        }
        // The font label is appended without escaping.
        html.append("<div class='menuhead'>Text Size</div><div class='menufont d-flex-center justify-content-between'>")
                .append("<span class='fontbtn' onclick='menuPageJSInterface.changeFontSize(-1)'>A-</span>")
                .append("<span id='menu-font-delta-value'>").append(FontScaleUtils.getFontDeltaLabel(context)).append("</span>")
                .append("<span class='fontbtn' onclick='menuPageJSInterface.changeFontSize(1)'>A+</span></div>")
                .append("<div class='menuhead'>Theme</div>");
        for (String theme : THEMES) {
            html.append("<div class='menuitem theme-").append(theme).append("' onclick='menuPageJSInterface.setTheme(\"")
                    .append(theme).append("\")'>").append(theme).append("</div>");
        }
        return html.append("</div></body></html>").toString();
    }
}
