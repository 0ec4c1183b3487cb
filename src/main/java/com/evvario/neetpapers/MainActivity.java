/*
 * Serves as the app's activity, loading a native library and filling shared SConstants fields
 * before anything else runs. Theme, components, menus and back navigation are then handled by
 * CommonActivityHelper through the CommonListener type. A back press finishes the activity only on
 * the home screen and otherwise goes to the helper.
 */
package com.evvario.neetpapers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.entry.CommonActivityHelper;
import com.cyrilio.commonlibrary.entry.CommonListener;

public class MainActivity extends AppCompatActivity {

    static {
        // The static block loads cpplib when the class initializes, so the native methods are
        // bound before onCreate calls them.
        System.loadLibrary("cpplib");
    }

    CommonListener commonListener;
    private static String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initConstants runs before the helper exists, so the helper and the pages it loads see
        // the home path and arrays.
        initConstants();
        commonListener = new CommonActivityHelper(this);
        // The theme must be set before super.onCreate for it to apply to the views the activity
        // creates.
        commonListener.setSavedTheme();
        super.onCreate(savedInstanceState);
        commonListener.initComponents();

        // The callback is tied to this activity's lifecycle and enabled from the start, so it
        // handles every back press.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if(SConstants.CURRENT_SCREEN.equals(KConstants.HOME_SCREEN))
                {
                    finish();
                } else
                {
                    commonListener.onBackPressed();
                }
            }
        });

       // The boolean result is ignored.
       boolMethod(SConstants.SI);
    }

    private void initConstants() {
        SConstants.app_home_path = "exams/neet/v1/";
        SConstants.packer = getPacker().toCharArray();
        SConstants.packerN = getPackerN().toCharArray();
    }
    // Inflate the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        commonListener.inflateMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        commonListener.handleMenuOptionActions(item);
        // The helper acts on the item first, then the superclass supplies the returned result.
        return super.onOptionsItemSelected(item);
    }

    public native String getPacker();
    public native String getPackerN();
    public native boolean boolMethod(int SI);
}
