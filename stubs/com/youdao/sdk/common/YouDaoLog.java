// Stands in for com.youdao.sdk.common.YouDaoLog, the log of the third-party translate SDK (not
// served by any registry): it writes to android.util.Log under the tag "YouDaoLog".
package com.youdao.sdk.common;

import android.util.Log;

public final class YouDaoLog {
    private static final String TAG = "YouDaoLog";

    private YouDaoLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
