// Stands in for com.youdao.sdk.common.util.YdLog, the log of the third-party translate SDK (not
// served by any registry): it writes to android.util.Log under the tag "YdLog".
package com.youdao.sdk.common.util;

import android.util.Log;

public final class YdLog {
    private static final String TAG = "YdLog";

    private YdLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
