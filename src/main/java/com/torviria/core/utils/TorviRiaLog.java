/*
 * Sends library log messages to VLog under tags prefixed with TorviRia/. Debug methods emit only
 * when the com.torviria.debug system property is 1, which is read once at class load. Error, info
 * and warn methods are gated by logEnabled. Every logging method first calls logBuildVersions,
 * which on the first debug-enabled call prints each listed BuildConfig's LOG_TAG once. The
 * WithCaller variants prefix the message with the calling class and method, taken from the current
 * stack.
 */
package com.torviria.core.utils;

import vivo.util.VLog;

/*
 * 日志处理类
 */
public class TorviRiaLog {
    /**
     * Switch for error, info and warn output. Nothing in this class changes it, so it stays true.
     */
    private static boolean logEnabled = true;
    /**
     * Public and read directly by other classes, such as FontSizeLimitUtils2, to avoid building
     * debug-only strings.
     */
    public static boolean debugEnabled = (SystemPropertyUtils.getIntProperty("com.torviria.debug", 0) == 1);

    public static void logDebugWithCaller(String content) {
        if (debugEnabled) {
            logBuildVersions();
            // Index 3 of the current stack is taken as the caller. Calling this through another
            // helper method would report that helper instead.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            String TAG = "TorviRia";
            String msg = className + "#" + methodName + "--> " + content;
            VLog.d(TAG, msg);
        }
    }

    /**
     * 仅在 com.torviria.debug 属性为1时打印
     *
     * @param TAG     tag
     * @param content 内容
     */
    public static void logDebug(String TAG, String content) {
        if (debugEnabled) {
            logBuildVersions();
            VLog.d("TorviRia/" + TAG, content);
        }
    }

    /**
     * 仅在 com.torviria.debug 属性为1时打印
     *
     * @param TAG
     * @param msg
     * @param t
     */
    public static void logDebugThrowable(String TAG, String msg, Throwable t) {
        if (debugEnabled) {
            logBuildVersions();
            VLog.d("TorviRia/" + TAG, msg, t);
        }
    }

    public static void logErrorWithCaller(String content) {
        // Same caller lookup as logDebugWithCaller, but at error level and gated only by
        // logEnabled.
        if (logEnabled) {
            logBuildVersions();
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            String TAG = "TorviRia";
            String msg = className + "#" + methodName + "--> " + content;
            VLog.e(TAG, msg);
        }
    }

    /**
     * 打印错误级别log
     *
     * @param TAG     tag
     * @param content 打印的内容
     */
    public static void logError(String TAG, String content) {
        if (logEnabled) {
            logBuildVersions();
            VLog.e("TorviRia/" + TAG, content);
        }
    }

    /**
     * 打印错误级别log
     */
    public static void logErrorException(String TAG, String msg, Exception e) {
        if (logEnabled) {
            logBuildVersions();
            VLog.e("TorviRia/" + TAG, msg, e);
        }
    }

    /**
     * 打印错误级别log
     */
    public static void logErrorThrowable(String TAG, String msg, Throwable t) {
        if (logEnabled) {
            logBuildVersions();
            VLog.e("TorviRia/" + TAG, msg, t);
        }
    }

    /**
     * Info-level caller variant, using the same fixed stack depth.
     */
    public static void logInfoWithCaller(String content) {
        if (logEnabled) {
            logBuildVersions();
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String className = caller.getClassName();
            String methodName = caller.getMethodName();
            String TAG = "TorviRia";
            String msg = className + "#" + methodName + "--> " + content;
            VLog.i(TAG, msg);
        }
    }

    /**
     * 打印信息级别log
     *
     * @param TAG     tag
     * @param content 打印的内容
     */
    public static void logInfo(String TAG, String content) {
        if (logEnabled) {
            logBuildVersions();
            VLog.i("TorviRia/" + TAG, content);
        }
    }

    /**
     * Set once the version dump has run, so it happens at most once per process.
     */
    private static boolean buildInfoLogged = false;

    private static void logBuildVersion(String classPath) {
        try {
            // Reads the static LOG_TAG of the named BuildConfig by reflection. Any exception is
            // logged at error level, and the dump goes on with the next class.
            String version = ReflectUtils2.getStaticFieldValue(classPath, "LOG_TAG");
            VLog.d("TorviRiaWidget", "aar version: " + version);
        } catch (Exception e) {
            VLog.e("TorviRiaWidget", "error = " + e);
        }
    }

    /**
     * 输出所有aar的版本号
     */
    private static void logBuildVersions() {
        // Returns at once unless debug is on and the dump has not run yet. The flag is set before
        // dumping, so any logging call made during the dump returns here immediately.
        if (buildInfoLogged || !debugEnabled) {
            return;
        }
        buildInfoLogged = true;
        // One line per library. A class that cannot be read only costs an error line.
        logBuildVersion("com.torviria.core.BuildConfig");
        logBuildVersion("com.torviria.widget.responsive.BuildConfig");

        logBuildVersion("com.torviria.widget.button.BuildConfig");
        logBuildVersion("com.torviria.widget.selection.BuildConfig");
        logBuildVersion("com.torviria.widget.vclickdrawable.BuildConfig");
        logBuildVersion("com.torviria.widget.components.BuildConfig");
        logBuildVersion("com.torviria.widget.edittext.BuildConfig");
        logBuildVersion("com.torviria.widget.edittextlayout.BuildConfig");
        logBuildVersion("com.torviria.widget.drawable.BuildConfig");
        logBuildVersion("com.torviria.widget.navigation.BuildConfig");
        logBuildVersion("com.torviria.widget.sidenavigation.BuildConfig");
        logBuildVersion("com.torviria.widget.vlinearmenu.BuildConfig");
        logBuildVersion("androidx.preference.BuildConfig");
        logBuildVersion("com.torviria.widget.vbadgedrawable.BuildConfig");
        logBuildVersion("com.torviria.widget.components.indexbar.BuildConfig");
        logBuildVersion("com.torviria.widget.listitem.BuildConfig");
        logBuildVersion("com.torviria.widget.pageindicator.BuildConfig");
        logBuildVersion("com.torviria.widget.recyclerview.BuildConfig");
        logBuildVersion("com.torviria.widget.scrollbar.BuildConfig");
        logBuildVersion("com.torviria.widget.vgearseekbar.BuildConfig");
        logBuildVersion("com.torviria.widget.recommend.BuildConfig");
        logBuildVersion("com.torviria.widget.sideslip.BuildConfig");
        logBuildVersion("com.torviria.widget.timepicker.BuildConfig");
        logBuildVersion("com.torviria.widget.tipscard.BuildConfig");

        logBuildVersion("com.torviria.widget.launchersplash.BuildConfig");
        logBuildVersion("com.torviria.widget.about.BuildConfig");
        logBuildVersion("com.torviria.widget.blank.BuildConfig");
        logBuildVersion("com.vivo.privacycompliance.BuildConfig");

        logBuildVersion("com.torviria.widget.address.BuildConfig");
        logBuildVersion("com.torviria.widget.dialog.BuildConfig");
        logBuildVersion("com.torviria.widget.popup.BuildConfig");
        logBuildVersion("com.torviria.widget.sheet.BuildConfig");
        logBuildVersion("com.torviria.widget.snackbar.BuildConfig");
        logBuildVersion("com.torviria.widget.spinner.BuildConfig");
        logBuildVersion("com.torviria.widget.tipspopupwindow.BuildConfig");

        logBuildVersion("com.vivo.widget.hover.BuildConfig");

        logBuildVersion("com.torviria.widget.guide.BuildConfig");

        logBuildVersion("com.torviria.widget.vcoordinatorlayout.BuildConfig");
        logBuildVersion("com.torviria.widget.vholdinglayout.BuildConfig");

        logBuildVersion("com.torviria.widget.search.BuildConfig");
        logBuildVersion("com.torviria.widget.tabs.BuildConfig");
        logBuildVersion("com.torviria.widget.toolbar.BuildConfig");
    }

    /**
     * 打印警告级别log
     *
     * @param TAG     tag
     * @param content 打印的内容
     */
    public static void logWarn(String TAG, String content) {
        // Warn level, gated by logEnabled like error and info.
        if (logEnabled) {
            logBuildVersions();
            VLog.w("TorviRia/" + TAG, content);
        }
    }

}
