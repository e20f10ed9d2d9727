package com.vivo.aisdk.support;

import android.util.Log;

/**
 * The SDK's log: one argument is the message under the SDK tag; with more, the first is the tag
 * and the rest are joined (a Throwable is logged with its stack).
 */
public class LogUtils {
    private static final String TAG = "AISDK";

    public static void d(Object... args) {
        log(Log.DEBUG, args);
    }

    public static void i(Object... args) {
        log(Log.INFO, args);
    }

    public static void w(Object... args) {
        log(Log.WARN, args);
    }

    public static void e(Object... args) {
        log(Log.ERROR, args);
    }

    public static void v(Object... args) {
        log(Log.VERBOSE, args);
    }

    private static void log(int priority, Object... args) {
        if (args == null || args.length == 0) {
            return;
        }
        String tag = TAG;
        int from = 0;
        if (args.length > 1) {
            tag = TAG + "_" + args[0];
            from = 1;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        for (int i = from; i < args.length; i++) {
            if (args[i] instanceof Throwable) {
                throwable = (Throwable) args[i];
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, sb.toString());
    }
}
