/*
 * Thin logging front end: each method prefixes the caller's tag with "VivoData." and forwards to
 * the matching Logger level, but only while LogSwitch.enabled is set. When the switch is off
 * nothing is logged and -1 is returned. The Throwable overloads either turn the throwable into a
 * stack-trace string first or hand it to Logger beside the message.
 */
package com.vivo.analytics.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.analytics.NoPorGuard;

import java.io.File;

import com.vivo.analytics.util.Logger;

@NoPorGuard
public final class LogUtil {
    private static final String EVENT_TAG       = "VivoData.EventLog";
    private static final String LOG_TAG         = "VivoData.";
    private static final String LOG_FILE        = "log/%s_%s.txt";
    private static final String LOG_FILE_DIRECTORY = "log";
    private static final String REG = "@";
    private static final long   LOG_MAX_LENGTH  = 100000000L; // 最大日志文件长度

    private static final Object LOCK = new Object();
    private static final Object FILE_LOCK = new Object();
    private static File sLogFile = null;
    private static HandlerThread sHandlerThread = null ;
    private static Handler sHandler = null ;

    private LogUtil() {
    }

    /**
     * Returns Logger's own result when logging is on, so -1 only says the switch was off, not that
     * Logger failed. For example, tag "Net" is logged as "VivoData.Net".
     */
    public static int d(String tag, String msg) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.debug(LOG_TAG + tag, msg);
        }
        return ret;
    }

    public static int e(String tag, String msg) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.error(LOG_TAG + tag, msg);
        }
        return ret;
    }

    /**
     * Flattens the throwable into text through Logger, so the single-string error overload can
     * carry it.
     */
    private static String getThrowable(Throwable tr) {
        return Logger.getStackTrace(tr);
    }
    
    public static int i(String tag, String msg) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.info(LOG_TAG + tag, msg);
        }
        return ret;
    }

    public static int v(String tag, String msg) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.verbose(LOG_TAG + tag, msg);
        }
        return ret;
    }

    public static int w(String tag, String msg) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.warn(LOG_TAG + tag, msg);
        }
        return ret;
    }

    /**
     * Unlike the three-argument overloads, the stack trace becomes the whole message, with no
     * separate text.
     */
    public static int e(String tag, Throwable tr) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.error(LOG_TAG + tag, getThrowable(tr));
        }
        return ret;

    }

    public static int i(String tag, String msg, Throwable tr) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.info(LOG_TAG + tag, msg, tr);
        }
        return ret;
    }

    public static int v(String tag, String msg, Throwable tr) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.verbose(LOG_TAG + tag, msg, tr);
        }
        return ret;
    }

    /**
     * Message and throwable reach Logger separately, which leaves the formatting of the trace to
     * Logger.
     */
    public static int e(String tag, String msg, Throwable tr) {
        int ret = -1;
        if (LogSwitch.enabled) {
            ret = Logger.error(LOG_TAG + tag, msg, tr);
        }
        return ret;
    }
}
