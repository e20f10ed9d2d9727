package com.torviria.core.utils;

/**
 * Debug logging of the kit's pickers (on when com.torviria.debug is 1).
 */
public class VLogUtils {
    public static boolean isDebug = TorviRiaLog.debugEnabled;

    public static void d(String tag, String msg) {
        TorviRiaLog.logDebug(tag, msg);
    }

    public static void logDebugWithCaller(String msg) {
        TorviRiaLog.logDebugWithCaller(msg);
    }
}
