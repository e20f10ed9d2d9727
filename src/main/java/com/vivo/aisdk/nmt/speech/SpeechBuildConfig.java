/*
 * Fixed build constants for a release build with debugging off: package name, empty flavor,
 * version code and version name.
 */
package com.vivo.aisdk.nmt.speech;

public final class SpeechBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.vivo.aisdk.nmt.speech";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 15220;
  public static final String VERSION_NAME = "1.5.2.20";
}
