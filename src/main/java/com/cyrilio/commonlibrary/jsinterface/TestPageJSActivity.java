/*
 * Bridges calls from a test page's JavaScript back into the Android activity: restarting a test,
 * submitting a finished full test, saving progress, opening links and reporting bugs. Each bridge
 * method reads and writes the shared static test state in SConstants and persists per-test values
 * in SharedPrefsUtil under keys built by TestUtils from that same state, so the current-test
 * fields must be set before any call. submitFullTest marks the test finished, which makes later
 * saveCurrentState calls skip their save and makes restartFullTest archive the finished result
 * into history. Work that touches views or reloads the page is posted with runOnUiThread, since
 * WebView invokes these methods off the UI thread.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.helper.AdManager;
import com.cyrilio.commonlibrary.history.ExamData;
import com.cyrilio.commonlibrary.utils.GlobalUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;
import com.cyrilio.commonlibrary.utils.TestUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestPageJSActivity {

	private static String TAG = "TestPageJSActivity";

	private AppCompatActivity activity;
	private CommonActivityHelper helper;

	/**
	 * Both references are kept for the bridge's lifetime; helper is only passed on to TestUtils to
	 * reload the page and set the action bar title.
	 */
	public TestPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@JavascriptInterface
	public void restartCurrentTest() {
		// Starts the current test from scratch: it deletes the in-progress save and its
		// percentage, but leaves any finished full-test result in place.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// When the current test type needs a network and none is available, nothing is
				// reset and the page stays as it is.
				if (!TestUtils.ensureInternetForCurrentTest(activity)) {
					return;
				}
				AdManager.showInterstitialAd(activity);
				activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.testsWebView).setVisibility(View.GONE);
				// Cleared before reloading so the reloaded page does not restore the state that is
				// deleted just below.
				SConstants.RESUME_TEST_FLAG = false;

				if (SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKey())) {
					SharedPrefsUtil.remove(activity, TestUtils.getSaveKey());
				}

				if (SharedPrefsUtil.containsKey(activity, TestUtils.getPercentageKey())) {
					SharedPrefsUtil.remove(activity, TestUtils.getPercentageKey());
				}

				TestUtils.loadTestPageHere(activity, helper);
			}
		});
	}

	@JavascriptInterface
	public void restartFullTest() {
		// Like restartCurrentTest, but it also archives the last finished full-test result into
		// the history map before deleting it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (!TestUtils.ensureInternetForCurrentTest(activity)) {
					return;
				}
				AdManager.showInterstitialAd(activity);
				activity.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.testsWebView).setVisibility(View.GONE);
				SConstants.RESUME_TEST_FLAG = false;

				// Read before the status is reset on the next line, because loadExam sets this
				// status when a past attempt is opened, and restarting such a view must not
				// archive it again.
				boolean isHistoricalTest = SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_HISTORY);
				// Reset Flag
				SConstants.CURRENT_FULL_TEST_STATUS = "";

				if (!isHistoricalTest) {
					JSONObject blankJsonObject = new JSONObject();
					String timeStamp = GlobalUtils.getCurrentDateTime();
					// If no finished result is stored, an empty JSON object is archived so the
					// attempt still appears in history.
					JSONObject jsonObject = SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKeyFullTestFinish()) ? SharedPrefsUtil.getJsonObject(activity, TestUtils.getSaveKeyFullTestFinish()) : blankJsonObject;
					ExamData examData = new ExamData(SConstants.CURRENT_TEST_TITLE, timeStamp, jsonObject);
					if (SharedPrefsUtil.containsKey(activity, TestUtils.getHistoryTestKey())) {
						Map<String, ExamData> examDataMap = SharedPrefsUtil.getExamDataMap(activity, TestUtils.getHistoryTestKey());
						// History entries are keyed by the current date-time string, so two
						// restarts with the same timestamp replace each other rather than adding
						// two entries.
						examDataMap.put(timeStamp, examData);
						SharedPrefsUtil.putExamDataMap(activity, TestUtils.getHistoryTestKey(), examDataMap);
					} else {
						Map<String, ExamData> examDataMap = new HashMap<>();
						examDataMap.put(timeStamp, examData);
						SharedPrefsUtil.putExamDataMap(activity, TestUtils.getHistoryTestKey(), examDataMap);
					}
				}

				if (SharedPrefsUtil.containsKey(activity, TestUtils.getSaveKeyFullTestFinish())) {
					SharedPrefsUtil.remove(activity, TestUtils.getSaveKeyFullTestFinish());
				}

				if (SharedPrefsUtil.containsKey(activity, TestUtils.getPercentageKey())) {
					SharedPrefsUtil.remove(activity, TestUtils.getPercentageKey());
				}

				TestUtils.loadTestPageHere(activity, helper);
			}
		});
	}

	@JavascriptInterface
	public void submitFullTest(String result) {
		// Set first so that the percentage stored below and the index status both show the test as
		// fully attempted.
		SConstants.CURRENT_TEST_ATTEMPT_PERCENT = "100";

		try {
			// The parse only checks the payload; a failure is logged in debug builds, and the raw
			// string is still stored unchanged below.
			new JSONObject(result);
		} catch (JSONException e) {
			if (SConstants.isDebug)
				Log.e(TAG, e.getMessage());
		}

		if (SConstants.isDebug)
			Log.e(TAG, result);

		// Marking the test finished here makes any saveCurrentState call after this point skip
		// writing an in-progress save.
		SConstants.CURRENT_FULL_TEST_STATUS = KConstants.CURRENT_FULL_TEST_STATUS_FINISHED;
		SConstants.RESUME_TEST_FLAG = false;

		// Drop the in-progress state, store the finished result, then reload the test page
		SharedPrefsUtil.remove(activity, TestUtils.getSaveKey());
		SharedPrefsUtil.putString(activity, TestUtils.getPercentageKey(), SConstants.CURRENT_TEST_ATTEMPT_PERCENT);
		SharedPrefsUtil.putString(activity, TestUtils.getSaveKeyFullTestFinish(), result);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TestUtils.loadTestPageHere(activity, helper);
			}
		});
	}

	@JavascriptInterface
	public void openYouTube(final String url) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GlobalUtils.watchYoutubeVideo(activity, url);
			}
		});
	}

	@JavascriptInterface
	public void openUrlInChrome(final String url) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GlobalUtils.openUrlInChrome(activity, url);
			}
		});
	}

	@JavascriptInterface
	public void saveCurrentState(String resultSummary) {
		String attemptPercentage = "0";
		boolean isDataSaveRequired = false;
		try {
			JSONObject rawResultJsonObject = new JSONObject(resultSummary);
			if (rawResultJsonObject.length() <= 2) {
				// Short summaries are saved only if some review entry is true
				JSONObject reviewObject = rawResultJsonObject.getJSONObject(KConstants.SAVE_TEST_STATE_REVIEW_KEY);
				attemptPercentage = rawResultJsonObject.getString(KConstants.SAVE_TEST_STATE_PERCENTAGE_KEY);
				Iterator<String> keys = reviewObject.keys();
				while( keys.hasNext() ) {
					String key = keys.next();
					if (reviewObject.getBoolean(key)){
						isDataSaveRequired = true;
					}
				}
			} else {
				// Set before the percentage is read, so a long summary without a percentage key is
				// still saved, with percentage "0".
				isDataSaveRequired = true;
				attemptPercentage = rawResultJsonObject.getString(KConstants.SAVE_TEST_STATE_PERCENTAGE_KEY);
			}

		} catch (JSONException e) {
			if (SConstants.isDebug)
				Log.e(TAG, e.getMessage());
		}

		// Nothing is saved once the test is finished, so a late save from the page cannot
		// overwrite the state that submitFullTest left behind.
		if (!SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_FINISHED) && isDataSaveRequired) {
			if (SConstants.isDebug) {
				Log.e(TAG, resultSummary);
			}
			SharedPrefsUtil.putString(activity, TestUtils.getSaveKey(), resultSummary);
			SharedPrefsUtil.putString(activity, TestUtils.getPercentageKey(), attemptPercentage);
		}
		if (SConstants.CURRENT_FULL_TEST_STATUS.equals(KConstants.CURRENT_FULL_TEST_STATUS_FINISHED)) {
			SConstants.CURRENT_TEST_ATTEMPT_PERCENT = "100";
		} else {
			SConstants.CURRENT_TEST_ATTEMPT_PERCENT = attemptPercentage;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebViewUtils.updateCurrentStatusOnIndex(activity);
			}
		});
	}

	@JavascriptInterface
	public void reportBug(final String bugId) {
		if (SConstants.isDebug) Log.e(TAG, bugId);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showRadioButtonDialog(bugId);
			}
		});
	}

	/**
	 * The dialog is created before the listeners are attached so both lambdas can dismiss it; Send
	 * only goes ahead when a radio option is checked, and otherwise a toast asks for one while the
	 * dialog stays open.
	 */
	private void showRadioButtonDialog(final String bugId) {
		// Create custom view
		View view = activity.getLayoutInflater().inflate(R.layout.reportbug, null);

		// Create AlertDialog builder
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setTitle(KConstants.REPORT_BUG_TITLE);

		// Find views
		RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
		Button buttonSendEmail = view.findViewById(R.id.buttonSendEmail);
		Button buttonCancel = view.findViewById(R.id.buttonCancel);

		// Create dialog
		AlertDialog dialog = builder.create();

		// Set onClick Listener for Send Email button
		buttonSendEmail.setOnClickListener(v -> {
			int selectedId = radioGroup.getCheckedRadioButtonId();
			// NO_ID means no radio button is checked.
			if (selectedId != View.NO_ID) {
				RadioButton radioButton = view.findViewById(selectedId);
				String selectedOption = radioButton.getText().toString();
				if (SConstants.isDebug)
					Log.e(TAG, "Selected Option is = " + selectedOption);
				sendEmailToReportBug(bugId, selectedOption);
				dialog.dismiss();
			} else {
				showToast(KConstants.REPORT_BUG_ALERT);
			}
		});

		// Set onClick Listener for Cancel button
		buttonCancel.setOnClickListener(v -> dialog.dismiss());

		dialog.show();
	}

	private void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * It report bug using EMail
	 *
	 * @param bugCode
	 */
	private void sendEmailToReportBug(String bugCode, String issueTitle) {
		StringBuffer sb = new StringBuffer("Hi ,\n\n Issue details\n\n");
		sb.append("Test : " + SConstants.CURRENT_TEST_TITLE + "\n");
		sb.append("Bug Id : " + bugCode + "\n");
		sb.append("Issue : " + issueTitle + "\n");
		sb.append("\n\n Kindly send us clear details of the exact issue to fix, also you can write a solution/answer on a paper and attach it as a photo in this email.");

		Intent email = new Intent(Intent.ACTION_SEND);
		// This MIME type, together with the chooser, offers the message to apps that handle email
		// sending.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_EMAIL, new String[]{KConstants.BUG_REPORT_EMAIL});
		email.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " - " + issueTitle);
		email.putExtra(Intent.EXTRA_TEXT, sb.toString());

		try {
			activity.startActivity(Intent.createChooser(email, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
