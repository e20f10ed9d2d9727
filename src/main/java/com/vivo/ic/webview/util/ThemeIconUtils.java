/*
 * Reads the system theme's color mode, palette, primary color and corner level by reflection on a
 * theme icon manager singleton, and getSystemColorAndCornerProperty() packs them into a JSON
 * string. Each getter obtains the manager through getIconManager() and then caches its reflective
 * Method in a static field. A missing manager, method or result, or a throwing call, gives -1
 * (GET_SYSTEM_COLOR_FAILED), or null for the palette. The ROM version decides which color source
 * the JSON uses; it comes from a build class or a system property depending on the SDK level.
 */
package com.vivo.ic.webview.util;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.ic.webview.LogUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeIconUtils {

    public static final int GET_SYSTEM_COLOR_FAILED = -1;
    public static final int PRIMARY_1 = 0;
    public static final int PRIMARY_2 = 1;
    public static final int PRIMARY_3 = 2;
    private static final String TAG = "ThemeIconUtils";
    /**
     * These Method handles are cached after their first successful lookup and, being public
     * static, are shared by all callers.
     */
    public static Method sGetSystemColorMode;
    public static Method sGetSystemColorWheelIntArray;
    public static Method sGetSystemFilletLevel;
    public static Method sGetSystemPrimaryColor;
    public static Object sThemeIconManager;
    /**
     * 0 means not yet read or unreadable, so the lookup repeats until a positive value is found.
     */
    private static float sVersion;

    /**
     * Caches only a non-null instance, so a failed attempt is retried on the next call.
     */
    private static Object getIconManager() {
        Method method;
        Object object = sThemeIconManager;
        if (object != null) {
            return object;
        }
        try {
            method = ThemeIconManager.class.getDeclaredMethod("getInstance", new Class[0]);
            method.setAccessible(true);
            object = method.invoke(null, new Object[0]);
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
        }

        if (object != null) {
            sThemeIconManager = object;
        }
        return object;
    }

    private static float getOsVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version");
        float osVersion = 0.0f;
        if (!TextUtils.isEmpty(value)) {
            // Drops the first four characters and parses the rest as a float; a parse failure
            // leaves 0.
            String substring = value.substring(4);
            try {
                osVersion = Float.parseFloat(substring);
            } catch (Exception e) {
            }
        }
        return osVersion;
    }

    /**
     * Any failure or empty value here yields 0.
     */
    private static float getOsVersionAndroidR() {
        float osVersion = 0.0f;
        try {
            String value = (String) Class.forName("android.os.FtBuild").getMethod("getOsVersion", new Class[0]).invoke(null, new Object[0]);
            if (!TextUtils.isEmpty(value)) {
                osVersion = Float.parseFloat(value);
            }
        } catch (Throwable th) {
        }
        return osVersion;
    }

    public static String getSystemColorAndCornerProperty() {
        try {
            JSONObject json = new JSONObject();
            // Color data is added only for a mode of 1 or more; a failed read (-1) omits the
            // "color" key, but "cornerlevel" is still written.
            if (getSystemColorMode() >= 1) {
                JSONObject colorJson = new JSONObject();
                if (isAboveOrEqualOS14()) {
                    int[] list = getSystemColorList();
                    // Entries 1 and 2 of a palette with at least 15 entries become "dark" and
                    // "light".
                    if (isSystemColorValid(list) && list.length > 3) {
                        colorJson.put("dark", putSystemPropertyJson(list[1]));
                        colorJson.put("light", putSystemPropertyJson(list[2]));
                    }
                } else {
                    int systemPrimaryColor = getSystemPrimaryColor();
                    if (systemPrimaryColor != GET_SYSTEM_COLOR_FAILED) {
                        colorJson.put("light", putSystemPropertyJson(systemPrimaryColor));
                    }
                }
                json.put("color", colorJson);
            }
            // A failed read writes -1. Example output:
            // {"color":{"light":{"alpha":255,"red":51,"green":102,"blue":153}},"cornerlevel":2}.
            json.put("cornerlevel", getSystemFilletLevel());
            LogUtils.d("ThemeIconUtils", json.toString());
            return json.toString();
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
            return "";
        }
    }

    public static int[] getSystemColorList() {
        Object object = getIconManager();
        if (object == null) {
            return null;
        }
        try {
            Method method = sGetSystemColorWheelIntArray;
            if (method == null) {
                method = ThemeIconManager.class.getDeclaredMethod("getSystemColorWheelIntArray", new Class[0]);
                sGetSystemColorWheelIntArray = method;
                method.setAccessible(true);
            }
            method = sGetSystemColorWheelIntArray;
            if (method == null) return null;
            object = method.invoke(object, new Object[0]);
            if (object == null) return null;
            // A result that isn't an int[] throws ClassCastException, which is caught below and
            // becomes null.
            return (int[]) object;
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
        }
        return null;
    }

    public static int getSystemColorMode() {
        Object mgr = getIconManager();
        if (mgr == null) return GET_SYSTEM_COLOR_FAILED;
        int colorMode = GET_SYSTEM_COLOR_FAILED;
        try {
            Method method = sGetSystemColorMode;
            if (method == null) {
                method = ThemeIconManager.class.getDeclaredMethod("getSystemColorMode", new Class[0]);
                sGetSystemColorMode = method;
                method.setAccessible(true);
            }
            method = sGetSystemColorMode;
            if (method == null) return colorMode;
            Object result = method.invoke(mgr, new Object[0]);
            if (result == null) return colorMode;
            // A result of another type fails the cast and is caught, leaving -1.
            return (Integer) result;
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
        }
        return  colorMode;
    }

    /**
     * Follows the same lookup as the color mode; the value goes unchanged into "cornerlevel".
     */
    public static int getSystemFilletLevel() {
        Object mgr = getIconManager();
        if (mgr == null) return GET_SYSTEM_COLOR_FAILED;
        int filletLevel = GET_SYSTEM_COLOR_FAILED;
        try {
            Method method = sGetSystemFilletLevel;
            if (method == null) {
                method = ThemeIconManager.class.getDeclaredMethod("getSystemFilletLevel", new Class[0]);
                sGetSystemFilletLevel = method;
                method.setAccessible(true);
            }
            method = sGetSystemFilletLevel;
            if (method == null) return filletLevel;
            Object result = sGetSystemFilletLevel.invoke(mgr, new Object[0]);
            if (result == null) return filletLevel;
            return (Integer) result;
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
        }
        return filletLevel;
    }

    /**
     * Returns the color as an ARGB int, with -1 marking failure.
     */
    public static int getSystemPrimaryColor() {
        Object mgr = getIconManager();
        if (mgr == null) return GET_SYSTEM_COLOR_FAILED;
        int primaryColor = GET_SYSTEM_COLOR_FAILED;
        try {
            Method method = sGetSystemPrimaryColor;
            if (method == null) {
                method = ThemeIconManager.class.getDeclaredMethod("getSystemPrimaryColor", new Class[0]);
                sGetSystemPrimaryColor = method;
                method.setAccessible(true);
            }
            method = sGetSystemPrimaryColor;
            if (method == null) return primaryColor;
            Object result = method.invoke(mgr, new Object[0]);
            if (result == null) return primaryColor;
            return (Integer) result;
        } catch (Exception ex) {
            LogUtils.e("ThemeIconUtils", ex.getMessage());
        }
        return primaryColor;
    }

    public static float getSystemRomVersion() {
        float cachedVersion = sVersion;
        if (cachedVersion > 0.0f) {
            return cachedVersion;
        }
        // SDK levels above Q read the version from the build class; older ones parse the system
        // property.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            sVersion = getOsVersionAndroidR();
        } else {
            sVersion = getOsVersion();
        }
        return sVersion;
    }

    public static boolean isAboveOrEqualOS14() {
        // For example, 14.0 or 15.1 pass, while an unreadable version of 0 fails.
        return getSystemRomVersion() >= 14.0f;
    }

    public static boolean isSystemColorValid(int[] iArr) {
        // The JSON builder runs this check before it indexes the palette.
        return iArr != null && iArr.length >= 15;
    }

    /**
     * Splits an ARGB int into four channels from 0 to 255; for example, 0xFF336699 gives alpha
     * 255, red 51, green 102 and blue 153. Put errors are ignored, leaving any keys already added.
     */
    private static JSONObject putSystemPropertyJson(int systemPrimaryColor) {
        JSONObject json = new JSONObject();
        try {
            json.put("alpha", Color.alpha(systemPrimaryColor));
            json.put("red", Color.red(systemPrimaryColor));
            json.put("green", Color.green(systemPrimaryColor));
            json.put("blue", Color.blue(systemPrimaryColor));
        } catch (JSONException e) {
        }
        return json;
    }
}
