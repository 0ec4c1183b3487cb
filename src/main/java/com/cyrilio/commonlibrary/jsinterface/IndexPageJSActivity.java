/*
 * Receives the index page's button calls. openTest records the chosen test in SConstants, decides
 * from saved keys whether to resume and whether the full test was finished, and loads the test
 * page. showHistory lists a full test's archived attempts and opens the one picked. Both post
 * their work to the UI thread, and the test is always recorded before the TestUtils key lookups,
 * which take no test arguments.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.helper.AdManager;
import com.cyrilio.commonlibrary.history.ExamData;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Bridge of the index page (indexPageJSInterface): opens one test of the entity in one language,
 * a link entry, or the history of a full test.
 */
public class IndexPageJSActivity {

	private AppCompatActivity activity;
	private CommonActivityHelper helper;

	public IndexPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	/**
	 * Overwrites all six current-test fields; the link path of openTest sets only title and type,
	 * so the other fields keep the previous test's values.
	 */
	private static void setCurrentTest(String title, String path, String file, String type, String language, String dataType) {
		SConstants.CURRENT_TEST_TITLE = title;
		SConstants.CURRENT_TEST_PATH = path;
		SConstants.CURRENT_TEST_FILE_NAME = file;
		SConstants.CURRENT_TEST_ACTION_TYPE = type;
		SConstants.CURRENT_TEST_LANGUAGE = language;
		SConstants.CURRENT_TEST_DATA_TYPE = dataType;
	}

	/**
	 * For a link entry, file is the entry's URL.
	 */
	@JavascriptInterface
	public void openTest(final String title, final String path, final String file, final String type,
						 final String language, final String dataType) {
		activity.runOnUiThread(() -> {
			// A link gets no resume or status check and no interstitial; the screen is set to
			// TESTS_SCREEN before loading, so back returns to the index.
			if (KConstants.TEST_TYPE_LINK.equals(type)) {
				SConstants.CURRENT_TEST_TITLE = title;
				SConstants.CURRENT_TEST_ACTION_TYPE = type;
				SConstants.CURRENT_SCREEN = KConstants.TESTS_SCREEN;
				TestUtils.loadDriveUrl(activity, helper, file);
				return;
			}
			setCurrentTest(title, path, file, type, language, dataType);
			// Resume only when a saved state exists under this test's save key.
			SConstants.RESUME_TEST_FLAG = SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKey());
			SConstants.CURRENT_FULL_TEST_STATUS = SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKeyFullTestFinish())
					? KConstants.CURRENT_FULL_TEST_STATUS_FINISHED : KConstants.CURRENT_FULL_TEST_STATUS_NEW;
			// Without internet nothing more happens here: no interstitial and no page load.
			if (!TestUtils.ensureInternetForCurrentTest(activity)) {
				return;
			}
			AdManager.showInterstitialAd(activity);
			TestUtils.loadTestPageHere(activity, helper);
		});
	}

	/**
	 * Lists the archived attempts of a full test in one language, newest first; the chosen one
	 * opens read-only.
	 */
	@JavascriptInterface
	public void showHistory(final String title, final String path, final String file, final String language,
							final String dataType) {
		activity.runOnUiThread(() -> {
			setCurrentTest(title, path, file, KConstants.TEST_TYPE_FULL, language, dataType);
			// Resume is switched off because an archived attempt opens read-only.
			SConstants.RESUME_TEST_FLAG = false;
			Map<String, ExamData> examDataMap = SharedPrefsUtil.getExamDataMap(activity, TestUtils.getHistoryTestKey());
			if (examDataMap.isEmpty()) {
				Toast.makeText(activity, KConstants.HISTORY_NOT_FOUND, Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> keys = new ArrayList<>(examDataMap.keySet());
			// Keys are sorted descending as text, for example "b" before "a".
			Collections.sort(keys, Collections.reverseOrder());
			String[] labels = new String[keys.size()];
			for (int i = 0; i < keys.size(); i++) {
				// Each label is the attempt's title, " - " and its key, built in the order of
				// keys.
				labels[i] = examDataMap.get(keys.get(i)).getTitle() + " - " + keys.get(i);
			}
			// which is the position of the tapped label, the same position in keys, so it picks
			// the matching attempt.
			new AlertDialog.Builder(activity)
					.setTitle("History")
					.setItems(labels, (dialog, which) -> TestUtils.loadExam(activity, helper, keys.get(which)))
					.show();
		});
	}
}
