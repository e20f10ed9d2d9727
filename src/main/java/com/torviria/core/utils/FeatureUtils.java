package com.torviria.core.utils;

/**
 * ROM features the kit's views adapt to.
 */
public class FeatureUtils {

    public static boolean isDarkIconRedrawSupported() {
        return ReflectUtils2.getRomVersion() >= 14f;
    }

    public static boolean isFoldable() {
        return DeviceUtils3.isFoldable();
    }

    /** Responsive grid layouts: large screens from ROM 14 on. */
    public static boolean isGridSupported() {
        return ReflectUtils2.getRomVersion() >= 14f && DeviceUtils3.isLargeScreenDevice();
    }
}
