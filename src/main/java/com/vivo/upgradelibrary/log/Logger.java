package com.vivo.upgradelibrary.log;

import android.util.Log;

/**
 * Log back end of the upgrade module.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
