package com.zalroto.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalroto.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1033;
  public static final String VERSION_NAME = "1.0.3.3";
  public static final boolean LOG_DEBUG = false;
  public static final boolean BEBUG_SERVER = false;
  public static final boolean TEST_SERVER = false;
  public static final String CHANNEL_VALUE = "rzt-default";
  public static final String RONG_CLOUD_APP_KEY_VALUE = "YOUR_RONG_CLOUD_APP_KEY";
}
