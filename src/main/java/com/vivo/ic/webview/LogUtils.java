package com.vivo.ic.webview;

import android.util.Log;

/**
 * Log helper of the web view kit: debug and error lines under the kit's tag prefix.
 */
public final class LogUtils {
    private static final String PREFIX = "ICWebView.";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
