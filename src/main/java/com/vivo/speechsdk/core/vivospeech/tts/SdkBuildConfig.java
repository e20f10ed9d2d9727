package com.vivo.speechsdk.core.vivospeech.tts;

/**
 * Its version values differ from those returned by VivoTtsSpeechCore.getVersionName and
 * getVersionCode.
 */
public final class SdkBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.speechsdk.core.vivospeech.tts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1070;
  public static final String VERSION_NAME = "1.0.7.0";
}
