/*
 * Lets the home page's script open a tile by forwarding each openItem call to
 * CommonActivityHelper.openHomeItem on the UI thread.
 */
package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.entry.CommonActivityHelper;

/**
 * Bridge of the home page (homePageJSInterface): a tile opens its item.
 */
public class HomePageJSActivity {

	private AppCompatActivity activity;
	private CommonActivityHelper helper;

	public HomePageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@JavascriptInterface
	public void openItem(final String type, final String id, final String title) {
		// Bridge calls arrive on a WebView thread, and openHomeItem changes views and the action
		// bar, so it is posted to the UI thread.
		activity.runOnUiThread(() -> helper.openHomeItem(type, id, title));
	}
}
