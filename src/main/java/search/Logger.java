/*
 * Static wrappers over android.util.Log that write a tagged message at debug, info or error level;
 * the error level also takes a throwable.
 */
package search;

import android.util.Log;

/**
 * Log helper of the global search interface.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
