/*
 * Level-filtered wrapper over android.util.Log that adds a shared prefix to every tag. One static
 * level, INFO by default, decides which calls reach the system log.
 */
package com.vivo.aisdk.cv.local.util;

import android.util.Log;

public class LogUtils2 {

    private static String tagPrefix = "_V_AISDK_LocalCv-";
    private static int level = Log.INFO;

    public static final String PROPERTY_LOG_CTRL = "persist.sys.log.ctrl";

    public LogUtils2() {
    }

    public static void setTagPrefix(String name) {
        // Rebuilds the prefix from the fixed base on each call, so repeated calls replace the name
        // rather than append to it.
        tagPrefix = "_V_AISDK_LocalCv-" + name + "-";
    }

    /**
     * The parameter shadows the static field, hence LogUtils2.level; e.g. with level WARN (5),
     * INFO (4) is dropped and ERROR (6) passes.
     */
    private static boolean isLoggable(int level) {
        return level >= LogUtils2.level;
    }

    public static void logVerbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tagPrefix + tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tagPrefix + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tagPrefix + tag, msg);
        }
    }

    public static void logWarn(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            Log.w(tagPrefix + tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tagPrefix + tag, msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tagPrefix + tag, msg, throwable);
        }
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tagPrefix + tag, msg, throwable);
        }
    }

    /**
     * 更新Debug log打印等级
     */
    public static void setLevel(int logLevel) {
        // Values outside VERBOSE..ASSERT, such as 0 or 9, reset the level to INFO instead of being
        // rejected.
        if (logLevel < Log.VERBOSE || logLevel > Log.ASSERT) {
            logLevel = Log.INFO;
        }
        level = logLevel;
    }

    /**
     * True only at exactly VERBOSE.
     */
    public static boolean isVerboseEnabled() {
        return level == Log.VERBOSE;
    }
}
