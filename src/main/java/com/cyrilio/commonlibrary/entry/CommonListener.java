package com.cyrilio.commonlibrary.entry;

import android.view.Menu;
import android.view.MenuItem;

/**
 * What MainActivity asks of the library at each step of its life.
 */
public interface CommonListener {

    void setSavedTheme();

    void initComponents();

    void onBackPressed();

    void inflateMenu(Menu menu);

    void handleMenuOptionActions(MenuItem item);
}
