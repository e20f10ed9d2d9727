package com.youdao.sdk.app;

import android.content.Context;

/**
 * Holds what the picture translation SDK is started with: the application context and the app
 * key, and whether it logs.
 */
public class YouDaoApplication {
    private static Context applicationContext;
    private static String applicationKey;
    private static boolean debugOn;

    public static void init(Context context, String appKey) {
        applicationContext = context.getApplicationContext();
        applicationKey = appKey;
    }

    /** Null until init. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationKey() {
        return applicationKey;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    /** The app runs as the domestic version: the SDK's default hosts are the domestic ones. */
    public static boolean isForeignVersion() {
        return false;
    }
}
