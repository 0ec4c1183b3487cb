/*
 * Derives page URLs and storage keys for the current test from the shared static test state in
 * SConstants and loads test pages into the WebView. Every key getter reads the action type, save
 * key, file name and language fields at call time, so those fields must be set before they are
 * used. A language suffix is added only when the language is non-null, longer than one character
 * and not "en". The getters keep in-progress, finished, percentage and history data apart through
 * separate prefixes and suffixes.
 */
package com.cyrilio.commonlibrary.utils;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.helper.AdManager;

public class TestUtils {

	private static String TAG = "TestUtils";

	/**
	 * Only the learn, full and notes test types need a network; for any other type
	 * ensureInternetForCurrentTest returns true without checking.
	 */
	public static boolean requiresInternetForCurrentTest() {
		return KConstants.TEST_TYPE_LEARN.equals(SConstants.CURRENT_TEST_ACTION_TYPE)
				|| KConstants.TEST_TYPE_FULL.equals(SConstants.CURRENT_TEST_ACTION_TYPE)
				|| KConstants.TEST_TYPE_NOTES.equals(SConstants.CURRENT_TEST_ACTION_TYPE);
	}

	public static boolean ensureInternetForCurrentTest(AppCompatActivity activity) {
		if (!requiresInternetForCurrentTest()) {
			return true;
		}
		return GlobalUtils.checkNetworkAndNotify(activity, true);
	}

	public static void loadTestPageHere(AppCompatActivity activity, CommonActivityHelper helper) {
		loadTestDataHere(activity, helper);
		helper.setActionBarTitle(SConstants.CURRENT_TEST_TITLE);
	}

	public static void loadTestDataHere(AppCompatActivity activity, CommonActivityHelper helper) {
		// For example, path "tests/", file "algebra", language "fr" and data type "html" give
		// "tests/algebra_fr.html".
		String url = SConstants.CURRENT_TEST_PATH + getFileName() + "." + SConstants.CURRENT_TEST_DATA_TYPE;
		if (SConstants.isDebug)
			Log.e(TAG, url);
		WebViewUtils.loadTestPageWebView(url, activity, helper);
		// The screen marker is set after the load request, so code that reads it sees the tests
		// screen from here on.
		SConstants.CURRENT_SCREEN = KConstants.TESTS_SCREEN;
	}

	public static String getFileName() {
		String toReturnFileName = SConstants.CURRENT_TEST_FILE_NAME;
		if (SConstants.CURRENT_TEST_LANGUAGE != null
				&& SConstants.CURRENT_TEST_LANGUAGE.length() > 1
				&& !SConstants.CURRENT_TEST_LANGUAGE.equals("en"))
			toReturnFileName += "_" + SConstants.CURRENT_TEST_LANGUAGE;

		return toReturnFileName;
	}

	public static String getSaveKey() {
		String saveKey = SConstants.CURRENT_TEST_ACTION_TYPE + "-" + SConstants.CURRENT_SAVE_KEY + "-" + SConstants.CURRENT_TEST_FILE_NAME;
		if (SConstants.CURRENT_TEST_LANGUAGE != null
				&& SConstants.CURRENT_TEST_LANGUAGE.length() > 1
				&& !SConstants.CURRENT_TEST_LANGUAGE.equals("en"))
			saveKey += "_" + SConstants.CURRENT_TEST_LANGUAGE;
		return saveKey;
	}

	/**
	 * Same as getSaveKey plus "-finished", so a finished result and an in-progress save for the
	 * same test are stored under different keys.
	 */
	public static String getSaveKeyFullTestFinish() {
		String saveKey = SConstants.CURRENT_TEST_ACTION_TYPE + "-" + SConstants.CURRENT_SAVE_KEY + "-" + SConstants.CURRENT_TEST_FILE_NAME;
		if (SConstants.CURRENT_TEST_LANGUAGE != null
				&& SConstants.CURRENT_TEST_LANGUAGE.length() > 1
				&& !SConstants.CURRENT_TEST_LANGUAGE.equals("en"))
			saveKey += "_" + SConstants.CURRENT_TEST_LANGUAGE;
		return saveKey + "-finished";
	}

	/**
	 * Unlike the other keys, the action type also comes last: action "full", save key "s", file
	 * "algebra", language "fr" give "P-full-s-algebra_fr-full".
	 */
	public static String getPercentageKey() {
		String saveKey = "P-" + SConstants.CURRENT_TEST_ACTION_TYPE + "-" + SConstants.CURRENT_SAVE_KEY + "-" + SConstants.CURRENT_TEST_FILE_NAME;
		if (SConstants.CURRENT_TEST_LANGUAGE != null
				&& SConstants.CURRENT_TEST_LANGUAGE.length() > 1
				&& !SConstants.CURRENT_TEST_LANGUAGE.equals("en"))
			return saveKey + "_" + SConstants.CURRENT_TEST_LANGUAGE + "-" + SConstants.CURRENT_TEST_ACTION_TYPE;
		return saveKey + "-" + SConstants.CURRENT_TEST_ACTION_TYPE;
	}

	/**
	 * Builds the same shape as getPercentageKey from a list item's own values, so the index can
	 * read the percentage stored for a test that is not the current one.
	 */
	public static String getPercentageKeyForIndex(String itemFileName, String itemActionType, String itemLanguage) {
		String saveKey = "P-" + itemActionType + "-" + SConstants.CURRENT_SAVE_KEY + "-" + itemFileName;
		if (itemLanguage != null
				&& itemLanguage.length() > 1
				&& !itemLanguage.equals("en"))
			return saveKey + "_" + itemLanguage + "-" + itemActionType;
		return saveKey + "-" + itemActionType;
	}

	/**
	 * Uses "-" before the language instead of "_", so for file "algebra" and language "fr" the key
	 * ends in "algebra-fr" and starts with "H-".
	 */
	public static String getHistoryTestKey() {
		String historyKey = SConstants.CURRENT_TEST_ACTION_TYPE + "-" + SConstants.CURRENT_SAVE_KEY + "-" + SConstants.CURRENT_TEST_FILE_NAME;
		if (SConstants.CURRENT_TEST_LANGUAGE != null
				&& SConstants.CURRENT_TEST_LANGUAGE.length() > 1
				&& !SConstants.CURRENT_TEST_LANGUAGE.equals("en"))
			historyKey += "-" + SConstants.CURRENT_TEST_LANGUAGE;
		return "H-" + historyKey;
	}

	/**
	 * Opens a past attempt selected from history. On no network it hides the progress bar and
	 * returns; otherwise it sets the history status, which restartFullTest checks to avoid
	 * archiving this view again, stores the chosen key, and loads the test page.
	 */
	public static void loadExam(AppCompatActivity activity, CommonActivityHelper helper, String key) {
		if (!ensureInternetForCurrentTest(activity)) {
			activity.findViewById(R.id.progressBar).setVisibility(View.GONE);
			return;
		}
		AdManager.showInterstitialAd(activity);
		activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		Log.e(TAG, "Selected Key to load Exams is " + key);
		SConstants.CURRENT_FULL_TEST_STATUS = KConstants.CURRENT_FULL_TEST_STATUS_HISTORY;
		SConstants.HISTORY_TEST_KEY = key;
		TestUtils.loadTestDataHere(activity, helper);
		helper.setActionBarTitle(SConstants.CURRENT_TEST_TITLE);
		ScreenUtils.showTestScreen(activity);
	}

	public static void loadDriveUrl(AppCompatActivity activity, CommonActivityHelper helper, String url) {
		helper.setActionBarTitle(SConstants.CURRENT_TEST_TITLE);
		WebViewUtils.loadTestPageWithPDF(activity, helper, url);
	}
}
