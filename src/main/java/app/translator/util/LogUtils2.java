package app.translator.util;

import android.util.Log;

/**
 * The app's log: every tag goes out under one prefix, debug and verbose only while
 * {@link app.util.LogUtil2#isLogEnabled} (the system's log switch or an eng build) is on.
 */
public class LogUtils2 {
    private static final String PREFIX = "Translator-";

    public static void verbose(String tag, String msg) {
        if (app.util.LogUtil2.isLogEnabled) {
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (app.util.LogUtil2.isLogEnabled) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void errorMessage(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
