/*
 * Fetches a zipped test file through FileUtils and turns its JSON into the learn-test page,
 * delivered to the callback on FileUtils' worker thread. The starting state is written as script
 * globals: elapsed seconds, question count, the whole saved state as answerstats and the current
 * question. These come before utils.js, pageactions.js and learntestpage.js, so those scripts find
 * them already set. The saved state is read under TestUtils.getSaveKey() at build time, so the
 * current test and RESUME_TEST_FLAG have to be set before loadHTML is called.
 */
package com.cyrilio.commonlibrary.html;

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
 * Builds the learn-test page from a downloaded test file: every question with its own Validate
 * button, resumed from the state saved under TestUtils.getSaveKey() when RESUME_TEST_FLAG is set.
 */
public class LearnTestPageHtml {

    public static void loadHTML(String filePath, AppCompatActivity context, FileUtils.FileResultCallback<String> callback) {
        // The cache file name is filePath as given; the prefix is added only for the download.
        final String path = "https://cdn.example/cde/" + filePath;
        FileUtils.checkAndUpdateZipFile(path, filePath, SConstants.RETENTION_DAYS, context, fileArrData ->
                callback.onResult(ComponentHelper.pageOrNoNetwork(context, fileArrData, data -> prepareLearnTestPageHTML(new JSONObject(data), context))));
    }

    private static String prepareLearnTestPageHTML(JSONObject fileData, AppCompatActivity context) throws JSONException {
        // Without resume this is an empty object, so every opt read below falls back: seconds 0,
        // atquestion 0, no answered object.
        JSONObject savedState = SConstants.RESUME_TEST_FLAG
                ? SharedPrefsUtil.getJsonObject(context, TestUtils.getSaveKey()) : new JSONObject();
        // The header's answered count is the number of keys in this object, for example 3 answered
        // of 20, and 0 when it is absent.
        JSONObject answered = savedState.optJSONObject(KConstants.SAVE_TEST_STATE_ANSWERED_KEY);
        String totalquestions = String.valueOf(fileData.optInt("totalquestions"));
        // Without a "questions" array the page has only the header and the Restart button.
        JSONArray questions = fileData.optJSONArray("questions");

        // "</" becomes "<\/" so a saved answer holding "</script>" cannot end the inline script
        // early; in script the escaped string means the same value.
        return ComponentHelper.commonHTMLHeader(context, "Learn Test", true)
                + "<script> var timer = true; var totalSeconds = " + savedState.optLong(KConstants.SAVE_TEST_STATE_TOTAL_SECONDS_KEY)
                + "; var totalquestions = " + totalquestions
                + "; var answerstats = " + savedState.toString().replace("</", "<\\/")
                + "; var atquestion = " + savedState.optInt(KConstants.SAVE_TEST_STATE_ATQUESTION_KEY) + "; </script>"
                + "<script src='./js/utils.js'></script>"
                + "<script src='./js/pageactions.js'></script>"
                + "<script src='./js/learntestpage.js'></script>"
                + "</head><body>"
                + ComponentHelper.getHeaderComponent(String.valueOf(answered == null ? 0 : answered.length()), totalquestions)
                + (questions == null ? "" : ComponentHelper.getQuestionComponent(questions, savedState))
                + "<div class='d-flex justify-content-center testresult'><input type='button' id='restartbutton' class='submit' "
                + "value='Restart' onclick='testPageJSInterface.restartCurrentTest()'></div>"
                + "</body></html>";
    }
}
