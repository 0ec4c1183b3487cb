package com.cyrilio.commonlibrary.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.utils.FontScaleUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

/**
 * Bridge of the left menu (menuPageJSInterface): items open like home tiles and close the drawer;
 * A-/A+ change the text size of the pages; a theme name recreates the activity in that theme.
 */
public class MenuPageJSActivity {

	private AppCompatActivity activity;
	private CommonActivityHelper helper;

	public MenuPageJSActivity(AppCompatActivity activity, CommonActivityHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	@JavascriptInterface
	public void openItem(final String type, final String id, final String title) {
		activity.runOnUiThread(() -> {
			helper.closeDrawer();
			helper.openHomeItem(type, id, title);
		});
	}

	@JavascriptInterface
	public void changeFontSize(final int deltaPx) {
		FontScaleUtils.adjustSavedFontDeltaPx(activity, deltaPx);
		activity.runOnUiThread(() -> {
			WebViewUtils.applyFontScale(activity);
			WebViewUtils.updateMenuFontScaleLabel(activity);
		});
	}

	@JavascriptInterface
	public void setTheme(final String themeName) {
		ThemeUtils.saveTheme(activity, themeName);
		activity.runOnUiThread(() -> activity.recreate());
	}
}
