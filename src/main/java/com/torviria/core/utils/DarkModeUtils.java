package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The ROM's "darken windows" switch of its dark mode.
 */
public class DarkModeUtils {

    public static boolean isDarkenWindowEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", 0) == 1
                && VThemeIconUtils.isNightMode(context);
    }
}
