package com.vivo.analytics.util;

/**
 * The app id that events are reported under when a call names none.
 */
public final class AppIdUtil {
    private static volatile String sAppId;

    private AppIdUtil() {
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }
}
