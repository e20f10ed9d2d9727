package com.vivo.ai.gptlinksdk;

import android.util.Log;

/** The link SDK's log: tags are prefixed so the SDK's lines can be told apart. */
public final class LogUtils {
    private static final String PREFIX = "GptLink-";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    /** The two parts are joined as given. */
    public static void d(String tag, String msg, String more) {
        Log.d(PREFIX + tag, msg + more);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }
}
