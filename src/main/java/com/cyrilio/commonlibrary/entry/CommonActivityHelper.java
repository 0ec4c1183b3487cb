package com.cyrilio.commonlibrary.entry;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyrilio.commonlibrary.R;
import com.cyrilio.commonlibrary.constants.KConstants;
import com.cyrilio.commonlibrary.constants.SConstants;
import com.cyrilio.commonlibrary.helper.WebViewSearchHandler;
import com.cyrilio.commonlibrary.utils.GlobalUtils;
import com.cyrilio.commonlibrary.utils.ScreenUtils;
import com.cyrilio.commonlibrary.utils.ThemeUtils;
import com.cyrilio.commonlibrary.utils.WebViewUtils;

/**
 * Sets up the activity's screens and moves between them: home, the index of one entity, and a
 * test, notes or PDF page opened from that index.
 */
public class CommonActivityHelper implements CommonListener {

    private final AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private String indexTitle = "";

    // The options-menu Search item; hidden until a page enables it.
    public MenuItem searchButton;

    public CommonActivityHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSavedTheme() {
        activity.setTheme(ThemeUtils.getThemeStyle(activity));
    }

    @Override
    public void initComponents() {
        activity.setContentView(R.layout.activity_main);
        drawerLayout = activity.findViewById(R.id.drawerLayout);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        WebViewUtils.loadMenuPageWebView(activity, this);
        WebViewUtils.loadHomePageWebView(activity, this);
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Opens a home or menu item: exams and notes open the index of entity id, a link opens the URL
     * id, a YouTube item the playlist id.
     */
    public void openHomeItem(String type, String id, String title) {
        if (KConstants.CURRENT_TYPE_MENU_EXAMS.equals(type) || KConstants.CURRENT_TYPE_MENU_NOTES.equals(type)) {
            indexTitle = title;
            setActionBarTitle(title);
            WebViewUtils.loadIndexPageWebView(id, activity, this);
            ScreenUtils.showIndexScreen(activity);
            SConstants.CURRENT_SCREEN = KConstants.INDEX_SCREEN;
        } else if (KConstants.CURRENT_TYPE_MENU_LINK.equals(type)) {
            GlobalUtils.openUrlInChrome(activity, id);
        } else if (KConstants.CURRENT_TYPE_YOUTUBE_PLAYLIST.equals(type)) {
            GlobalUtils.watchYoutubeVideo(activity, "https://www.youtube.com/playlist?list=" + id);
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * MainActivity finishes on the home screen itself; every other screen steps back here.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (KConstants.TESTS_SCREEN.equals(SConstants.CURRENT_SCREEN)
                || KConstants.NOTES_SCREEN.equals(SConstants.CURRENT_SCREEN)) {
            WebViewUtils.saveCurrentState(activity);
            setActionBarTitle(indexTitle);
            ScreenUtils.showIndexScreen(activity);
            SConstants.CURRENT_SCREEN = KConstants.INDEX_SCREEN;
            WebViewSearchHandler.initializeSearch(activity, activity.findViewById(R.id.indexWebView), searchButton, this);
        } else {
            setActionBarTitle(activity.getString(R.string.app_name));
            ScreenUtils.showHomeScreen(activity);
            SConstants.CURRENT_SCREEN = KConstants.HOME_SCREEN;
            if (searchButton != null) {
                searchButton.setVisible(false);
            }
        }
    }

    @Override
    public void inflateMenu(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.main_menu, menu);
        searchButton = menu.findItem(R.id.action_search);
    }

    /**
     * The action-bar home button opens and closes the drawer. Search is handled by the listener
     * that WebViewSearchHandler sets on its item.
     */
    @Override
    public void handleMenuOptionActions(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                closeDrawer();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }
}
