package utils;

import android.util.Log;

/**
 * Log of the light-effect library (the tree does not hold it): hands on to android.util.Log.
 */
public final class EffectLog {
    private EffectLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
