package com.vivo.widget.hover.utils;

import com.torviria.core.utils.TorviRiaLog;

/**
 * The hover kit's log: one tag for all its classes, on the kit's log switch.
 */
public class LogUtils {
    private static final String TAG = "HoverEffect";

    public static void debug(String msg) {
        TorviRiaLog.logDebug(TAG, msg);
    }

    public static void e(String msg) {
        TorviRiaLog.logError(TAG, msg);
    }
}
