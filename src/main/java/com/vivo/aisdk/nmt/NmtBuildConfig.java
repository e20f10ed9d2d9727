package com.vivo.aisdk.nmt;

public final class NmtBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.vivo.aisdk.nmt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15930;
  public static final String VERSION_NAME = "1.5.9.30";
}
