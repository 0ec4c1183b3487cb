/*
 * Logs an exception and its stack trace under one fixed tag; a null message logs as "null".
 */
package com.cyrilio.commonlibrary.utils;

import android.util.Log;

public class LoggerUtils {

    private static String TAG = "LoggerUtils";

    public static void logException(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
