/*
 * Holds shared constants: preference keys, theme names, screen ids, asset file names, test and
 * menu type codes, share texts, saved-test-state keys, user messages and a language-code map.
 * ComponentHelper reads the saved-state keys to restore a resumed test and compares fetched data
 * against TRY_AGAIN_MESSAGE to detect a failed fetch. Almost every field is final; the few that
 * are not can be reassigned at runtime.
 */
package com.cyrilio.commonlibrary.constants;

import java.util.HashMap;
import java.util.Map;

public class KConstants {

    public static final String ENCODING = "UTF-8";
    public static final String MIME_TYPE = "text/html";
    public static final String SAVED_THEME = "SAVED_THEME";

    /**
     * Theme names are plain lowercase strings, so a stored SAVED_THEME value is compared to these
     * by exact string match.
     */
    public static final String THEME_DEFAULT = "default";
    public static final String THEME_BLUE = "blue";
    public static final String THEME_GREEN = "green";
    public static final String THEME_VIOLET = "violet";
    public static final String THEME_RED = "red";
    public static final String THEME_CRIMSON = "crimson";
    public static final String THEME_GOLD = "gold";
    public static final String THEME_OLIVE = "olive";
    public static final String THEME_GREY = "grey";
    public static final String THEME_DARK = "dark";
    public static final String THEME_CAFE = "cafe";

    /**
     * The font size delta is stored under APP_FONT_DELTA_PX and is bounded by the two limits
     * below, which together allow 13 whole-pixel steps from -4 to 8.
     */
    public static final String APP_FONT_DELTA_PX = "APP_FONT_DELTA_PX";
    public static final int APP_FONT_DELTA_MIN = -4;
    public static final int APP_FONT_DELTA_MAX = 8;

    /**
     * Each screen id is a string equal to its constant's name, so a stored or logged value reads
     * the same as the code that set it.
     */
    public static final String HOME_SCREEN    = "HOME_SCREEN";
    public static final String INDEX_SCREEN   = "INDEX_SCREEN";
    public static final String TESTS_SCREEN   = "TESTS_SCREEN";
    public static final String NOTES_SCREEN   = "NOTES_SCREEN";

    public static final String app_home = "home.json";
    public static final String app_menu = "menu.json";
    public static final String app_test_index = "index.json";

    /**
     * TEST_TYPE_NOTES, CURRENT_TYPE_MENU_NOTES and INDEX_FILE_TYPE_NOTES all hold "notes", so a
     * comparison by value alone cannot tell which of the three sets a string came from.
     */
    public static final String TEST_TYPE_LEARN = "learn";
    public static final String TEST_TYPE_FULL = "full";
    public static final String TEST_TYPE_NOTES = "notes";
    public static final String TEST_TYPE_LINK = "link";
    public static final String REPORT_BUG_TITLE = "Report Bug!";
    public static final String REPORT_BUG_ALERT = "Please select an option.";
    /**
     * Not final, so this address can be reassigned at runtime, and every reader sees the latest
     * value.
     */
    public static String BUG_REPORT_EMAIL = "bugreports@support.example";

    public static final String CURRENT_TYPE_MENU_NOTES = "notes";
    public static final String CURRENT_TYPE_MENU_EXAMS = "exams";
    public static final String CURRENT_TYPE_MENU_LINK = "link";
    public static final String CURRENT_TYPE_YOUTUBE_PLAYLIST = "youtubeid";

    public static final String INDEX_FILE_TYPE_PDF = "pdf";
    public static final String INDEX_FILE_TYPE_NOTES  = "notes";

    public static final String GSettings = "GSettings";

    public static final String ANDROID_ASSET_PATH = "file:///android_asset/";

    /**
     * Both store prefixes end in an id= query parameter, so they only form a complete address once
     * an application id is appended.
     */
    public static final String PLAY_STORE_URL = "http://play.google.com/store/apps/details?id=";
    public static final String RATE_URL = "market://details?id=";

    /**
     * Status values for a full test; this file only defines them and does not enforce any order
     * between them.
     */
    public static final String CURRENT_FULL_TEST_STATUS_FINISHED = "finished";
    public static final String CURRENT_FULL_TEST_STATUS_PROGRESS = "progress";
    public static final String CURRENT_FULL_TEST_STATUS_HISTORY = "historical";
    public static final String CURRENT_FULL_TEST_STATUS_NEW = "new";

    public static final CharSequence SHARE_TITLE = "Share Via";
    public static final  String SHARE_MIME_TYPE = "text/plain";
    public static final String shareSubject = "Students must try!";

    public static final String app_base_path = "https://content-host.example/cde/";
    /**
     * Not final, like SHARE_TEXT below; ComponentHelper.getCDNImagePath reads this field on every
     * call, so a reassignment affects later output.
     */
    public static  String app_img_base_path = "https://content-host.example/cdn/img/";
    public static String SHARE_TEXT = "Awesome App! Download @ : http://play.google.com/store/apps/details?id=";

    /**
     * Keys inside a saved test state object; ComponentHelper reads the answered, review and
     * validate entries as JSON objects keyed by question sequence.
     */
    public static final String SAVE_TEST_STATE_ANSWERED_KEY = "answered";
    public static final String SAVE_TEST_STATE_VALIDATE_KEY = "validate";
    public static final String SAVE_TEST_STATE_REVIEW_KEY = "review";
    public static final String SAVE_TEST_STATE_TIMER_KEY = "timer";
    public static final String SAVE_TEST_STATE_TOTAL_SECONDS_KEY = "totalSeconds";
    public static final String SAVE_TEST_STATE_ATQUESTION_KEY = "atquestion";
    public static final String SAVE_TEST_STATE_PERCENTAGE_KEY = "attemptstatus";

    public static final String NO_NETWORK_AVAILABLE = "No network available. Please check your connection.";
    public static final String HISTORY_KEY_SUFFIX = "history";
    /**
     * Besides being shown to the user, this exact text marks a failed fetch:
     * ComponentHelper.pageOrNoNetwork renders the no-network page when the fetched data equals it.
     */
    public static final String TRY_AGAIN_MESSAGE = "Oops! Try Again after connecting to Internet";
    public static final String HISTORY_NOT_FOUND = "No History found for this test!";

    // Map of language key -> display name.
    public static final Map<String, String> langkeys = new HashMap<>();
    static {
        // Backed by a HashMap, so iterating over langkeys does not follow the order of these put
        // calls; only the reference is final, so entries can still be added or removed at runtime.
        langkeys.put("bn", "\u09ac\u09be\u0982\u09b2\u09be");    // Bengali
        langkeys.put("en", "English"); // English
        langkeys.put("gu", "\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0");    // Gujarati
        langkeys.put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");     // Hindi
        langkeys.put("kn", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1");     // Kannada
        langkeys.put("ml", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02");     // Malayalam
        langkeys.put("mr", "\u092e\u0930\u093e\u0920\u0940");    // Marathi
        langkeys.put("or", "\u0b13\u0b21\u0b3c\u0b3f\u0b06");     // Odia
        langkeys.put("pa", "\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40");   // Punjabi
        langkeys.put("ta", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd");     // Tamil
        langkeys.put("te", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41");     // Telugu
    }

}
