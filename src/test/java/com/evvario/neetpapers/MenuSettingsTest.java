/*
 * Checks two settings changed through the side menu's bridge. The text-size delta is saved, shown
 * on the menu's label and pushed to the open pages as script. The theme is saved and makes the
 * activity recreate with the new style and page stylesheet.
 */
package com.evvario.neetpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.TypedValue;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.jsinterface.MenuPageJSActivity;
import com.cyrilio.commonlibrary.utils.FontScaleUtils;
import com.cyrilio.commonlibrary.utils.SharedPrefsUtil;

import org.junit.Test;

public class MenuSettingsTest extends AppTestSupport {

    private MenuPageJSActivity menu() {
        return bridge(R.id.leftmenuweb, "menuPageJSInterface");
    }

    @Test
    public void textSizeButtonsChangeSavedDeltaPagesAndLabel() throws Exception {
        startApp();
        menu().changeFontSize(1);
        menu().changeFontSize(1);
        menu().changeFontSize(-1);
        // +1, +1, −1 leaves a saved delta of 1.
        assertEquals(1, FontScaleUtils.getSavedFontDeltaPx(activity));
        assertTrue(web(R.id.leftmenuweb).getLastEvaluatedJavascript().contains("el.textContent='+1'"));
        assertTrue(web(R.id.homeWebView).getLastEvaluatedJavascript().contains("'--app-font-delta','1px'"));
        FontScaleUtils.setSavedFontDeltaPx(activity, 7);
        menu().changeFontSize(1);
        menu().changeFontSize(1);
        // Two steps up from a saved 7 end at 8, not 9.
        assertEquals(8, FontScaleUtils.getSavedFontDeltaPx(activity));
    }

    @Test
    public void choosingAThemeRecreatesTheActivityInIt() throws Exception {
        startApp();
        MainActivity before = activity;
        menu().setTheme(KConstants.THEME_DARK);
        // Recreation is posted to the main looper, so it is drained and the controller's current
        // activity is read again.
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertNotSame(before, activity);
        assertEquals("dark", SharedPrefsUtil.getString(activity, KConstants.SAVED_THEME, null));
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFF212121, primary.data);
        // The rebuilt home page links the stylesheet named after the saved theme.
        assertTrue(pageOf(R.id.homeWebView).contains("href='./themes/dark.css'"));
    }
}
