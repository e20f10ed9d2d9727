/*
 * Passes log calls straight to android.util.Log at the debug, info, verbose, warn and error
 * levels. String.valueOf turns a null message into the text "null", so a null message still logs.
 */
package com.vivo.analytics.util;

import android.util.Log;

/**
 * The SDK's log back end (android.util.Log); each call returns Log's result.
 */
public final class Logger {
    private Logger() {
    }

    public static int debug(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int info(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(tag, String.valueOf(msg), tr);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(tag, String.valueOf(msg));
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(tag, String.valueOf(msg), tr);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }

    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Gives an empty string for a null throwable.
     */
    public static String getStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
