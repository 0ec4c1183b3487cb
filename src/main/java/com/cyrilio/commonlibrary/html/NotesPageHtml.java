package com.cyrilio.commonlibrary.html;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.ComponentHelper;
import com.cyrilio.commonlibrary.utils.FileUtils;
import com.cyrilio.commonlibrary.utils.LoggerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a notes page from a downloaded notes file {"title", "content"}; content is HTML.
 */
public class NotesPageHtml {

    public static void loadHTML(String filePath, AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        final String path = "https://cdn.example/cde/" + filePath;
        FileUtils.checkAndUpdateZipFile(path, filePath, SConstants.RETENTION_DAYS, context, fileArrData -> {
            String htmlContent;
            try {
                if (fileArrData != null && !fileArrData.equals(KConstants.TRY_AGAIN_MESSAGE)) {
                    JSONObject notes = new JSONObject(fileArrData);
                    htmlContent = ComponentHelper.commonHTMLHeader(context, "Notes", true)
                            + "</head><body><div class='notes'><h2>" + TextUtils.htmlEncode(notes.optString("title")) + "</h2>"
                            + notes.getString("content") + "</div></body></html>";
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
}
