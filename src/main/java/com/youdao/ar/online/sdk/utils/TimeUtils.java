/*
 * Stores and reads a single Long timeout value in PreferenceStore under one fixed key, and does
 * nothing without the YouDaoApplication context.
 */
package com.youdao.ar.online.sdk.utils;

import android.content.Context;

import com.youdao.ar.online.sdk.other.PreferenceStore;
import com.youdao.sdk.app.YouDaoApplication;

/**
 * 时间相关工具类
 */
public class TimeUtils {
    private static final String TIME_OUT_KEY = "YD_AR_TIME_OUT";
    private static final String TAG = "YD_AR_SDK";

    public static Long getTimeOut(Long defaultValue) {
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            // With no context this returns null, not defaultValue, so callers must handle null.
            return null;
        }

        // defaultValue is passed through to PreferenceStore as the fallback for the key.
        return PreferenceStore.get(context, TIME_OUT_KEY, defaultValue);
    }

    public static void setTimeOut(Long timeOut) {
        Context context = YouDaoApplication.getApplicationContext();
        if (context == null) {
            return;
        }

        PreferenceStore.put(context, TIME_OUT_KEY, timeOut);
    }
}
