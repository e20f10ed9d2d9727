/*
 * Process-wide holder for the caller's LocalVisionContext.Params and the process id. Every getter
 * reads the static params field, which LocalVisionFrame sets on construction and through its own
 * setParams. Until params are set, the string getters and getContext return null and
 * getUserVerCode returns 0, so readers must handle those values.
 */
package com.vivo.aisdk.cv.local;

import android.content.Context;

/**
 * 全局变量Holder类
 *
 */
public class LocalVisionGlobals {
    private static final String TAG = "LocalVisionGlobalHolder";

    /**
     * One static field shared by all readers; each setParams call replaces the previous object for
     * everyone.
     */
    private static LocalVisionContext.Params params;

    /**
     * -1 marks "not yet read". Real process ids are positive, so it can't be mistaken for a cached
     * one.
     */
    private static int pid = -1;

    /**
     * 设置参数
     *
     * @param params
     */
    public static void setParams(LocalVisionContext.Params params) {
        LocalVisionGlobals.params = params;
    }

    /**
     * 获取AppId
     *
     * @return appId
     */
    public static String getAppId() {
        return params != null ? params.getAppId() : null;
    }

    /**
     * 获取AppKey
     *
     * @return AppKey
     */
    public static String getAppKey() {
        return params != null ? params.getAppKey() : null;
    }

    /**
     * 获取fp
     *
     * @return fp
     */
    public static String getPhone() {
        return params != null ? params.getFp() : null ;
    }

    /**
     * 获取用户包名
     *
     * @return 用户包名
     */
    public static String getUserPkg() {
        return params != null ? params.getUserPkg() : null ;
    }

    /**
     * 获取用户版本名称
     *
     * @return 版本名称
     */
    public static String getUserVer() {
        return params != null ? params.getUserVer() : null ;
    }

    /**
     * 获取用户版本号
     *
     * @return 版本号
     */
    public static int getUserVerCode() {
        return params != null ? params.getUserVerCode() : 0 ;
    }

    /**
     * 获取本机系统版本
     *
     * @return 系统版本
     */
    public static String getSysVer() {
        return params != null ? params.getSysVer() : null ;
    }

    /**
     * 获取本机Android版本
     *
     * @return Android版本
     */
    public static String getAndroidVer() {
        return params != null ? params.getAndroidVer() : null ;
    }

    /**
     * 获取当期进程ID
     *
     * @return 当前进程Id
     */
    public static int getPid() {
        if (pid == -1) {
            // Read lazily on first use. If two threads race here, both store the same value, since
            // the process id does not change while the process lives.
            pid = android.os.Process.myPid();
        }
        return pid;

    }

    /**
     * 获取全局的context
     *
     * @return context
     */
    public static Context getContext() {
        return params != null ? params.getContext() : null;
    }
}
