/*
 * Looks up a system property through reflection on the get(String, String) method of
 * android.os.SystemProperties. It returns the given default when the value is empty or when the
 * lookup fails in any way, and logs such failures as warnings.
 */
package com.vivo.aisdk.support;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties by reflection (the class is hidden).
 */
public class SystemPropertiesUtils {
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The method is static, so it is invoked with a null receiver.
            String value = (String) get.invoke(null, key, defaultValue);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Throwable e) {
            LogUtils.w("get system property error " + e);
            return defaultValue;
        }
    }
}
