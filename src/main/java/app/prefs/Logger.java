package app.prefs;

import app.util.LogUtil2;

/**
 * Error log of the storage wrappers: a message, or a caught throwable with its stack.
 */
public final class Logger {
    private Logger() {
    }

    public static void logError(String tag, String msg) {
        LogUtil2.logError(tag, msg);
    }

    public static void logThrowable(String tag, Throwable tr) {
        LogUtil2.logException(tag, String.valueOf(tr), tr);
    }
}
