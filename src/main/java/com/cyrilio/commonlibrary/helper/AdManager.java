package com.cyrilio.commonlibrary.helper;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.constants.SConstants;

/**
 * Stand-in for the ad service. No ad SDK is part of this project: an interstitial ad is not
 * shown, the call only leaves a line in the debug log so the app's flow goes on as it would
 * after an ad is closed.
 */
public class AdManager {

    private static String TAG = "AdManager";

    public static void showInterstitialAd(AppCompatActivity activity) {
        if (SConstants.isDebug)
            Log.e(TAG, "Interstitial ad skipped by the stand-in");
    }
}
