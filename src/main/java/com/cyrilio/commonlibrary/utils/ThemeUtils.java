package com.cyrilio.commonlibrary.utils;

import android.content.Context;

import com.cyrilio.commonlibrary.constants.KConstants;

/**
 * The saved theme name picks both the Android style "AppTheme.<name>" and the page stylesheet
 * themes/<name>.css.
 */
public class ThemeUtils {

    public static String getHTMLTheme(Context context) {
        return SharedPrefsUtil.getString(context, KConstants.SAVED_THEME, KConstants.THEME_DEFAULT);
    }

    public static void saveTheme(Context context, String themeName) {
        SharedPrefsUtil.putString(context, KConstants.SAVED_THEME, themeName);
    }

    public static int getThemeStyle(Context context) {
        return context.getResources().getIdentifier("AppTheme." + getHTMLTheme(context), "style", context.getPackageName());
    }
}
