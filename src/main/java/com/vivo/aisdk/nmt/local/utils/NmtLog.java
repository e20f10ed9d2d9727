/*
 * Wraps android.util.Log with a shared tag prefix and one minimum level: a message is written only
 * when its priority is at least logLevel, which starts at INFO, so debug and verbose output is
 * dropped until setLevel lowers it. Both settings are static and apply to every caller.
 */
package com.vivo.aisdk.nmt.local.utils;

import android.util.Log;

public class NmtLog {
    private static String tagPrefix = "_V_AISDK_LocalNmt-";
    /**
     * Replaces the whole prefix each time; tags set earlier are not kept.
     */
    public static void setTag(String tag) {
        tagPrefix = "_V_AISDK_LocalNmt-" + tag + "-";
    }

    // 4 info level by default, 2 verbose 3 debug, 4 info 5 warn, 6 error 7 assert

    public static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";

    private static int logLevel = Log.INFO;

    public static void debug(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            android.util.Log.d(tagPrefix + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            android.util.Log.i(tagPrefix + tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            android.util.Log.v(tagPrefix + tag, msg);
        }
    }

    /**
     * True only when the level is exactly VERBOSE.
     */
    public static boolean isVerbose() {
        if (logLevel == Log.VERBOSE) {
            return true;
        }
        return false;
    }

    public static void warn(String tag, String msg) {
        if (isLoggable(Log.WARN)) {
            android.util.Log.w(tagPrefix + tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if (isLoggable(Log.WARN)) {
            android.util.Log.w(tagPrefix + tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.e(tagPrefix + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (isLoggable(Log.ERROR)) {
            android.util.Log.e(tagPrefix + tag, msg, t);
        }
    }

    private static boolean isLoggable(int l) {
        return l >= logLevel;
    }

    /**
     * Values outside VERBOSE (2) to ASSERT (7) reset the level to INFO, so setLevel(0) gives INFO,
     * while setLevel(Log.ERROR) keeps only error messages.
     */
    public static void setLevel(int l) {
        if (l < Log.VERBOSE || l > Log.ASSERT) {
            logLevel = Log.INFO;
        } else {
            logLevel = l;
        }
    }
}
