package com.brariza.android.registrar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brariza.android.registrar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 210;
  public static final String VERSION_NAME = "2.1.0";
  // Fields from build type: release
  public static final String API_ROOT = "https://profiler.42matters.com/1";
  public static final boolean LOG = false;
  public static final boolean NO_CACHE = false;
}
