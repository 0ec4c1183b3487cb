/*
 * Reads and writes values in one private preferences file, reopening it through prefs on each
 * call. Writes use apply, so the in-memory preferences change at once and disk is written in the
 * background. The exam-history pair stores a whole map as a single JSON string. putExamDataMap
 * serialises the map, and getExamDataMap parses it back through getJsonObject. getJsonObject turns
 * a missing or unparsable value into an empty object, so neither read throws a parse error.
 */
package com.cyrilio.commonlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.history.ExamData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings and saved tests, all in the preferences file KConstants.GSettings.
 */
public class SharedPrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KConstants.GSettings, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean containsKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /**
     * An absent or malformed value gives an empty object.
     */
    public static JSONObject getJsonObject(Context context, String key) {
        try {
            return new JSONObject(getString(context, key, "{}"));
        } catch (JSONException e) {
            // Unparsable text is logged and read as empty; the stored string itself is left in
            // place until something writes that key again.
            LoggerUtils.logException(e);
            return new JSONObject();
        }
    }

    /**
     * Stored as {timeStamp: {"title", "timeStamp", "details"}}; an absent key gives an empty map.
     */
    public static Map<String, ExamData> getExamDataMap(Context context, String key) {
        Map<String, ExamData> examDataMap = new HashMap<>();
        JSONObject stored = getJsonObject(context, key);
        Iterator<String> keys = stored.keys();
        while (keys.hasNext()) {
            String timeStamp = keys.next();
            // Values that are not JSON objects are skipped rather than failing the whole read.
            // optString turns a missing title or timeStamp into "", and a missing details object
            // becomes an empty one.
            JSONObject entry = stored.optJSONObject(timeStamp);
            if (entry != null) {
                // The map key is the outer JSON key; it is not checked against the inner timeStamp
                // field.
                examDataMap.put(timeStamp, new ExamData(entry.optString("title"), entry.optString("timeStamp"),
                        entry.optJSONObject("details") != null ? entry.optJSONObject("details") : new JSONObject()));
            }
        }
        return examDataMap;
    }

    public static void putExamDataMap(Context context, String key, Map<String, ExamData> examDataMap) {
        JSONObject stored = new JSONObject();
        try {
            // A JSONException ends the loop, but the entries put before it are still saved below.
            for (Map.Entry<String, ExamData> entry : examDataMap.entrySet()) {
                ExamData examData = entry.getValue();
                stored.put(entry.getKey(), new JSONObject().put("title", examData.getTitle())
                        .put("timeStamp", examData.getTimeStamp()).put("details", examData.getDetails()));
            }
        } catch (JSONException e) {
            LoggerUtils.logException(e);
        }
        // The whole stored value is rebuilt from the map and replaces the old one; entries are not
        // merged, so leaving a key out of the map deletes it.
        putString(context, key, stored.toString());
    }
}
