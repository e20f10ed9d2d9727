/*
 * Reads the device type system property once, lowercases it and caches it in a static field, and
 * the form-factor checks compare that cached string. Phone is whatever is not pad, foldable or
 * flip, so an unknown or absent type counts as a phone. Brand and region checks forward to
 * ReflectUtils2. Screen sizes come from the context's display metrics, or the system metrics when
 * the context is null.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Device form facts (tablet, foldable, flip, region) read from system properties, and screen
 * sizes. A plain Android host reads as a domestic phone that is not foldable.
 */
public class DeviceUtils3 {
    /**
     * Null until the first check. Once set it is never read again, so a changed property only
     * takes effect in a new process.
     */
    private static String deviceType;

    private static String deviceType() {
        if (deviceType == null) {
            // Lowercased with Locale.ROOT so "Tablet" and "tablet" match alike whatever the user's
            // locale. The default "phone" makes isPhone true when the property is absent.
            deviceType = SystemPropertyUtils.get("ro.vivo.device.type", "phone").toLowerCase(java.util.Locale.ROOT);
        }
        return deviceType;
    }

    public static boolean isPad() {
        return "tablet".equals(deviceType()) || "pad".equals(deviceType());
    }

    public static boolean isTablet() {
        return isPad();
    }

    public static boolean isFoldable() {
        return "foldable".equals(deviceType());
    }

    public static boolean isFoldableDevice() {
        return isFoldable();
    }

    public static boolean isFoldDevice() {
        return isFoldable();
    }

    public static boolean isFlip() {
        return "flip".equals(deviceType());
    }

    public static boolean isFlipOuterScreen(Context context) {
        if (!isFlip() || context == null) {
            return false;
        }
        Configuration c = context.getResources().getConfiguration();
        // A flip device's small screen is recognised by a smallest width below 320dp: 300dp
        // counts, 400dp does not.
        return c.smallestScreenWidthDp < 320;
    }

    public static boolean isPhone() {
        return !isPad() && !isFoldable() && !isFlip();
    }

    public static boolean isLargeScreenDevice() {
        return isPad() || isFoldable();
    }

    /** Below ROM 13 every screen counts as small; from 13 on only phones do. */
    public static boolean isSmallScreen(float romVersion) {
        // A ROM 12 tablet gives true, while a ROM 14 tablet gives false.
        return romVersion < 13f || isPhone();
    }

    public static boolean isDomestic() {
        return !ReflectUtils2.isOverseas();
    }

    public static boolean isVivoBrand() {
        return ReflectUtils2.isVivoSystem();
    }

    public static boolean isBrandDevice() {
        return isVivoBrand();
    }

    public static boolean isOriginalDevice() {
        return isVivoBrand();
    }

    public static boolean isSupported() {
        return isVivoBrand();
    }

    public static boolean hasRamlessFeature() {
        return SystemPropertyUtils.getBoolean("persist.torviria.ramless", false);
    }

    public static boolean isCustomDesktopMode(Context context) {
        // All three must hold: a smallest width of at least 600dp, a pad type and the desktop-mode
        // property. A null context gives false before any resources are touched.
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600 && isPad()
                && SystemPropertyUtils.getBoolean("persist.torviria.desktop_mode", false);
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to Resources.getSystem(), so sizes then describe the system's
        // default display metrics.
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
