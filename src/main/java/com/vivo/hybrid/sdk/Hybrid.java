/*
 * Static entry point for callers: each public method forwards to the HybridManager singleton with
 * the caller's Context. Executing a request is allowed only on the main thread, which the
 * four-argument execute enforces before delegating. The three-argument form reaches the same check
 * with flags 0.
 */
package com.vivo.hybrid.sdk;

import android.content.Context;
import android.os.Looper;

/**
 * Hybrid对外入口
 *
 */
public class Hybrid {
    public static final int ERR_BIND_SERVICE = -3;
    // Callback超时,没有接收到Service回传的结果
    public static final int ERR_CALLBACK_TIMEOUT = -1;
    // Request本地检查,调用Context检查
    public static final int ERR_CHECK_CONTEXT = -6;
    // Request本地检查,正在执行检查
    public static final int ERR_CHECK_REPEAT = -5;
    // Request本地检查,请求参数检查
    public static final int ERR_CHECK_REQUEST = -4;
    public static final int ERR_EXECUTE = -7;
    public static final int ERR_EXECUTE_REMOTE = -8;
    public static final int ERR_PARAM_ILLEGAL = -501;
    // 容器未安装
    public static final int ERR_PLATFORM_NOT_INSTALLED = -2;
    public static final int ERR_REMOTE_COMPATIBLE = -404;
    public static final int ERR_REMOTE_EXECUTE = -500;
    public static final int SUCCESS = 0;

    /**
     * Shorthand for the flagged overload with flags 0, so it goes through the same main-thread
     * check.
     */
    public static void execute(Context context, Request request, Callback callback) {
        execute(context, request, callback, 0);
    }

    public static HybridPlatformInfo getHybridPlatformInfo(Context context) {
        return HybridManager.getInstance().getPlatformInfo(context);
    }

    public static String getHybridPlatformPkgName(Context context) {
        return HybridManager.getInstance().getPlatformPkgName(context);
    }

    @Deprecated
    public static boolean isHybridDeepLink(Context context, String url) {
        return HybridManager.getInstance().isDeepLink(context, url);
    }

    public static boolean isHybridPlatformInstalled(Context context) {
        return HybridManager.getInstance().isPlatformInstalled(context);
    }

    /**
     * Compares the current thread's id with the id of the main Looper's thread, so it is true only
     * when called on the main thread.
     */
    static boolean isUiThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static void execute(Context context, Request request, Callback callback, long flags) {
        // The check runs before delegation, so a background call fails at once with a
        // RuntimeException and the manager never receives the request or callback.
        if (!isUiThread()) {
            throw new RuntimeException("Hybrid.class execute() must be invoked in ui thread!");
        }
        HybridManager.getInstance().execute(context, request, callback, flags);
    }

    public interface Callback {
        /**
         * Receives the outcome as an int status code paired with a message string.
         */
        void callback(int code, String message);
    }
}
