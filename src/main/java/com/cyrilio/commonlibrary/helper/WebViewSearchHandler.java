package com.cyrilio.commonlibrary.helper;

import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.commonlibrary.entry.CommonActivityHelper;

/**
 * Search on a page: the options-menu Search item asks for a word and highlights it in the
 * WebView that the page was loaded into.
 */
public class WebViewSearchHandler {

    public static final String EMPTY_SEARCH_MESSAGE = "Please enter a word to search.";

    /**
     * Nothing happens while the options menu, and so the Search item, does not exist yet.
     */
    public static void initializeSearch(AppCompatActivity activity, WebView webView, MenuItem searchButton,
                                        CommonActivityHelper helper) {
        if (searchButton == null) {
            return;
        }
        searchButton.setVisible(true);
        searchButton.setOnMenuItemClickListener(item -> {
            showSearchDialog(activity, webView);
            return true;
        });
    }

    private static void showSearchDialog(AppCompatActivity activity, WebView webView) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        new AlertDialog.Builder(activity)
                .setTitle("Search")
                .setView(input)
                .setPositiveButton("Search", (dialog, which) -> {
                    String text = input.getText().toString().trim();
                    if (text.isEmpty()) {
                        Toast.makeText(activity, EMPTY_SEARCH_MESSAGE, Toast.LENGTH_SHORT).show();
                    } else {
                        webView.findAllAsync(text);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
