package com.vivo.analytics.util;

/**
 * Hints for the app developer about wrong SDK use, shown while logging is on.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String msg) {
        LogUtil.w("DebugLog", msg);
    }
}
