package com.vivo.livetextsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "null";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "4.3.0.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.livetextsdk";
  public static final int VERSION_CODE = 4300;
}
