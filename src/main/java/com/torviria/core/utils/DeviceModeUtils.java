package com.torviria.core.utils;

import android.content.Context;

/**
 * Which look a sheet takes: the style mode (an OS style fixed for the app, vos or funtouch) or the
 * look that follows the ROM version.
 */
public final class DeviceModeUtils {
    private DeviceModeUtils() {
    }

    /** True when the app runs under a fixed OS style (the enhanced title style) instead of the ROM's. */
    public static boolean isStyleMode() {
        return OsStyleUtils.isEnhancedTitleStyle();
    }

    public static boolean isVos(Context context) {
        return "vos".equalsIgnoreCase(RomVersionUtils.getRomName());
    }

    public static boolean isFos15(Context context) {
        return "funtouch".equalsIgnoreCase(RomVersionUtils.getRomName())
                && RomVersionUtils.getMergedRomVersion(context) >= 15.0f;
    }

    public static boolean isRom14() {
        float rom = RomVersionUtils.getDefaultRomVersion();
        return rom >= 14.0f && rom < 15.0f;
    }
}
