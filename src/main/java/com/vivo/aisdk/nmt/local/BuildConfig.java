package com.vivo.aisdk.nmt.local;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.aisdk.nmt.local";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11010;
  public static final String VERSION_NAME = "1.1.0.10";
}
