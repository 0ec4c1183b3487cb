/*
 * Static helpers for activities. They check for a connected network and can tell the user by toast
 * when there is none. They join JSON arrays into text or test them for a value by text, and format
 * the current time. They also hand URLs to other apps, showing a toast when no app can open them.
 * checkNetworkAndNotify builds on isNetworkAvailable. Both URL openers try to start the intent and
 * catch ActivityNotFoundException rather than looking for a handler first. The only state is the
 * browser package constant.
 */
package com.cyrilio.commonlibrary.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;

public class GlobalUtils {

    private static final String CHROME_PACKAGE = "com.android.chrome";

    public static boolean isNetworkAvailable(Context context) {
        // A null active network counts as offline, and so does a network that exists but is not
        // yet connected, because isConnected must also be true.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * With notify set, a missing network is told to the user as a toast.
     */
    public static boolean checkNetworkAndNotify(AppCompatActivity activity, boolean notify) {
        if (isNetworkAvailable(activity)) {
            return true;
        }
        if (notify) {
            Toast.makeText(activity, KConstants.NO_NETWORK_AVAILABLE, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * [0, 2] gives "0,2"; null gives "".
     */
    public static String jsonArrayToCommaSeparatedString(JSONArray array) {
        if (array == null) {
            return "";
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) joined.append(",");
            // Each element is appended through its string form, so a JSON null element appears as
            // the text null and nested arrays or objects appear as their JSON text.
            joined.append(array.opt(i));
        }
        return joined.toString();
    }

    /**
     * Compares as text, so 2 matches both 2 and "2" in the array.
     */
    public static boolean containsValue(JSONArray array, int value) {
        if (array == null) {
            return false;
        }
        for (int i = 0; i < array.length(); i++) {
            // Both sides become strings before comparing, so a double element 2.0 prints as "2.0"
            // and does not match the int 2.
            if (String.valueOf(value).equals(String.valueOf(array.opt(i)))) {
                return true;
            }
        }
        return false;
    }

    public static String getCurrentDateTime() {
        // Uses the device's default time zone; Locale.US keeps the digits ASCII whatever language
        // the device is set to.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static void watchYoutubeVideo(AppCompatActivity activity, String url) {
        // When no installed app handles the view intent, startActivity throws
        // ActivityNotFoundException, and a toast is shown instead of the app crashing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No app can open this video.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chrome first; any browser when Chrome is absent.
     */
    public static void openUrlInChrome(AppCompatActivity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package makes the first attempt go only to that browser; if it is not
        // installed, the start throws and the catch below retries.
        intent.setPackage(CHROME_PACKAGE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Clearing the package on the same intent lets the system pick any app that handles
            // the URL; a second failure ends in a toast.
            intent.setPackage(null);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "No app can open this link.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
