/*
 * Fixed build constants for a release build; versionName is the value CVRouter.initFrame logs at
 * startup.
 */
package com.vivo.aisdk.cv;

public final class CvBuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.vivo.aisdk.cv";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 17000;
  public static final String versionName = "1.7.0.0";
}
