package com.evvario.neetpapers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvario.neetpapers";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "1.0";
}
