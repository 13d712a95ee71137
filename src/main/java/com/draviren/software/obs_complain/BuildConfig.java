package com.draviren.software.obs_complain;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "com.draviren.software.obs_complain";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 125;

  public static final String VERSION_NAME = "1.2.8";
}
