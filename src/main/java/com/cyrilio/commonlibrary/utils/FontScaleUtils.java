/*
 * Stores a user font-size offset in pixels, clamped to the range -4 to 8 with 0 as the default,
 * and turns it into a display label or into a style and script snippet for web content.
 * adjustSavedFontDeltaPx adds to the saved value: with 6 saved, adjusting by +5 gives 11, which is
 * clamped to 8 and then stored and returned.
 */
package com.cyrilio.commonlibrary.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class FontScaleUtils {

	private static final String KEY_DELTA_PX = "APP_FONT_DELTA_PX";
	private static final int MIN_DELTA = -4;
	private static final int MAX_DELTA = 8;

	public static int getSavedFontDeltaPx(Context context) {
		return SharedPrefsUtil.getInt(context, KEY_DELTA_PX, 0);
	}

	public static int setSavedFontDeltaPx(Context context, int deltaPx) {
		int safeDeltaPx = clamp(deltaPx);
		SharedPrefsUtil.putInt(context, KEY_DELTA_PX, safeDeltaPx);
		return safeDeltaPx;
	}

	public static int adjustSavedFontDeltaPx(Context context, int deltaPx) {
		return setSavedFontDeltaPx(context, getSavedFontDeltaPx(context) + deltaPx);
	}

	/**
	 * Returns "Default" for 0, "+3" for 3 and "-2" for -2.
	 */
	public static String getFontDeltaLabel(Context context) {
		int deltaPx = getSavedFontDeltaPx(context);
		if (deltaPx == 0) {
			return "Default";
		}
		if (deltaPx > 0) {
			return "+" + deltaPx;
		}
		return String.valueOf(deltaPx);
	}

	/**
	 * The snippet exposes the delta both as a CSS custom property and as a window variable, so
	 * page styles and page scripts can read it.
	 */
	public static String getFontDeltaStyleTag(AppCompatActivity activity) {
		int deltaPx = getSavedFontDeltaPx(activity);
		return "<style id='app-font-delta'>:root{--app-font-delta:" + deltaPx + "px;}</style>"
				+ "<script>window.__appFontDelta=" + deltaPx + ";</script>";
	}

	private static int clamp(int deltaPx) {
		return Math.max(MIN_DELTA, Math.min(MAX_DELTA, deltaPx));
	}
}
