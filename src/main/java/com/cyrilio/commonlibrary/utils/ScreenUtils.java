package com.cyrilio.commonlibrary.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.R;

/**
 * Home, index and test screens are three WebViews in one frame; exactly one of them is shown.
 */
public class ScreenUtils {

    public static void showHomeScreen(AppCompatActivity activity) {
        showOnly(activity, R.id.homeWebView);
    }

    public static void showIndexScreen(AppCompatActivity activity) {
        showOnly(activity, R.id.indexWebView);
    }

    public static void showTestScreen(AppCompatActivity activity) {
        showOnly(activity, R.id.testsWebView);
    }

    private static void showOnly(AppCompatActivity activity, int shownId) {
        for (int id : new int[]{R.id.homeWebView, R.id.indexWebView, R.id.testsWebView}) {
            activity.findViewById(id).setVisibility(id == shownId ? View.VISIBLE : View.GONE);
        }
    }
}
