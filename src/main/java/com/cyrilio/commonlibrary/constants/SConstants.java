package com.cyrilio.commonlibrary.constants;

/**
 * State shared by the screens: filled in by MainActivity at start and by the page bridges as the
 * user moves between home, index and test screens.
 */
public class SConstants {

    public static boolean isDebug = false;

    public static String app_home_path = "";
    public static char[] packer;
    public static char[] packerN;
    public static int SI;

    // Days a downloaded file stays fresh in the cache.
    public static int RETENTION_DAYS = 1;

    public static String CURRENT_SCREEN = "";
    public static String CURRENT_TEST_ACTION_TYPE = "";
    public static String CURRENT_TEST_TITLE = "";
    public static String CURRENT_TEST_PATH = "";
    public static String CURRENT_TEST_FILE_NAME = "";
    public static String CURRENT_TEST_LANGUAGE = "";
    public static String CURRENT_TEST_DATA_TYPE = "";
    public static String CURRENT_SAVE_KEY = "";
    public static String CURRENT_FULL_TEST_STATUS = "";
    public static String CURRENT_TEST_ATTEMPT_PERCENT = "";
    public static String HISTORY_TEST_KEY = "";
    public static boolean RESUME_TEST_FLAG = false;
}
