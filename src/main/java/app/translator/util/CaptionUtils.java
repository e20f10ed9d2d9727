/*
 * Reads the OS version string through reflection and parses it into a float, so callers can test
 * for version 14 or later. Every failure ends in a default value rather than an exception.
 */
package app.translator.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class CaptionUtils {
    private static Boolean isRom14Cache = null;
    private static final Float ROM_13_5_VERSION = 13.5f;
    private static final Float ROM_14_VERSION = 14f;

    public static String readOsVersion() {
        String version = "";
        // On API 30 and up, the version comes from a static getOsVersion method found by
        // reflection. Older releases read a system property instead. Either way, a failure leaves
        // the empty string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            try {
                @SuppressLint("PrivateApi") Class<?> ftBuildClass = Class.forName("android.os.FtBuild");
                Method getOsVersion = ftBuildClass.getDeclaredMethod("getOsVersion");
                version = (String) getOsVersion.invoke(null);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                LogUtils2.error("CaptionUtils", "getOsVersion inR : ", e);
            }
            return version;
        }
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method method = c.getMethod("get", String.class);
            version = (String) method.invoke(null, "ro.vivo.os.version");
        } catch (Exception ignored) {
        }
        return version;
    }
    public static float getRomVersion() {
        String ver = CaptionUtils.readOsVersion();
        // An empty or null string gives 0.0, and an unparsable string gives 11.0. For example,
        // "13.5" parses to 13.5f and "abc" gives 11.0f.
        float v = 11.0f;
        if (!TextUtils.isEmpty(ver)) {
            try {
                v = Float.parseFloat(ver);
            } catch (NumberFormatException e) {
                return v;
            }
        } else {
            v = 0.0f;
        }
        return v;
    }
    public static boolean isRom14OrAbove() {
            final float romver = CaptionUtils.getRomVersion();
            LogUtils2.info("CaptionUtils", "isRom14 romVersionDouble = " + romver);
            // The Float 14 is compared with the boxed version. "14.0" compares to 0 and gives
            // true. "13.5" gives false, and an empty version, which becomes 0.0, also gives false.
            return ROM_14_VERSION.compareTo(romver) <= 0;
    }
}
