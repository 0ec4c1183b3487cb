/*
 * Fetches a zipped notes file through FileUtils and wraps its JSON into the notes page, which is
 * handed to the callback on FileUtils' worker thread.
 */
package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a notes page from a downloaded notes file {"title", "content"}; content is HTML.
 */
public class NotesPageHtml {

    public static void loadHTML(String filePath, AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        final String path = "https://cdn.example/cde/" + filePath;
        FileUtils.checkAndUpdateZipFile(path, filePath, SConstants.RETENTION_DAYS, context, fileArrData ->
                callback.onResult(ComponentHelper.pageOrNoNetwork(context, fileArrData, data -> prepareNotesPageHTML(new JSONObject(data), context))));
    }

    /**
     * A missing "title" gives an empty heading, a missing "content" throws JSONException. The
     * title is escaped, but content is inserted as it is so its markup renders.
     */
    private static String prepareNotesPageHTML(JSONObject notes, AppCompatActivity context) throws JSONException {
        return ComponentHelper.commonHTMLHeader(context, "Notes", true)
                + "</head><body><div class='notes'><h2>" + TextUtils.htmlEncode(notes.optString("title")) + "</h2>"
                + notes.getString("content") + "</div></body></html>";
    }
}
