package com.valvidex.lottoph;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valvidex.lottoph";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 62;
  public static final String VERSION_NAME = "8.4.0";
  public static final String API_KEY = "YOUR_API_KEY";
  public static final String URL = "https://api.example";
}
