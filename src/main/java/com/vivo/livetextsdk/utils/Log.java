/*
 * Wraps VLog with a "LiveText-" tag prefix. LOG_OPEN is fixed to true, so d, e, i, v and w always
 * log, while debug logs only when the public isPropOpenDebug flag is set. l and showLargeLog split
 * long text into fixed-size chunks so each line stays short.
 */
package com.vivo.livetextsdk.utils;

import android.os.Build;

import vivo.util.VLog;

public class Log {
    private static final String TAG = "LiveText-";
    private static final boolean DEBUG = true;
    private static final boolean IS_ENG = Build.TYPE.equals("eng");
    private static final boolean IS_LOG_CTRL_OPEN = true;
    private static final String KEY_VIVO_LOG_CTRL = "persist.sys.log.ctrl";
    private static final boolean LOG_OPEN;
    /**
     * Public and mutable; it gates only debug() and defaults to false.
     */
    public static boolean isPropOpenDebug = false;

    static {
        // LOG_OPEN is set here to true, so the level methods below always log.
        LOG_OPEN = true;
    }

    public static void debug(String tag, String message) {
        if (isPropOpenDebug) {
            VLog.d(TAG + tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (LOG_OPEN) {
            VLog.d(TAG + tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (LOG_OPEN) {
            VLog.e(TAG + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (LOG_OPEN) {
            VLog.i(TAG + tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (LOG_OPEN) {
            VLog.v(TAG + tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (LOG_OPEN) {
            // The message is logged twice, at warn and at info level.
            VLog.w(TAG + tag, message);
            VLog.i(TAG + tag, message);
        }
    }

    public static void e(String tag, String message, Throwable t) {
        if (LOG_OPEN) {
            VLog.e(TAG + tag, message, t);
        }
    }

    public static void w(String tag, String message, Throwable t) {
        if (LOG_OPEN) {
            VLog.w(TAG + tag, message, t);
        }
    }

    /**
     * Logs the length, then prefixed 1500-character chunks. For example, 3200 characters give the
     * chunks 0-1500, 1500-3000 and 3000-3200. Empty content logs only the length line.
     */
    public static void l(String tag, String prefix, String content) {
        if (!LOG_OPEN) {
            return;
        }
        VLog.d(TAG + tag, "Log Length is : " + content.length());
        int logMaxLength = 1500;
        for (int i = 0; i < content.length(); i = i + logMaxLength) {
            int max = Math.min(content.length(), i + logMaxLength);
            VLog.d(TAG + tag, prefix + content.substring(i, max));
        }
    }

    public static void printStackTrace() {
        if (LOG_OPEN) {
            // A fresh Throwable captures the current call stack, which is logged at verbose level
            // under the bare "LiveText-" tag.
            VLog.v(TAG, VLog.getStackTraceString(new Throwable()));
        }
    }

    /**
     * 在log过大时分段打印日志
     */
    public static void showLargeLog(String tag, String message) {
        String trimText = message.trim();
        int index = 0;
        int maxLength = 500;
        String finalString = trimText;

        while (finalString.length() > maxLength) {
            String logText = trimText.substring(index, index + maxLength);
            finalString = trimText.substring(index + maxLength);
            //分段输出日志
            d(tag, logText);

            index += maxLength;
        }
        d(tag, finalString);
    }

    /**
     * Does nothing; the argument is ignored.
     */
    public static void setRestrictedUsageLog(boolean isOpenLog) {
    }
}
