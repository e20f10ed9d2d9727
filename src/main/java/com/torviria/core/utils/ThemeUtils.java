package com.torviria.core.utils;

import android.content.Context;

/** Theme questions of the kit's widgets. */
public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** A light (day) theme: the configuration is not in night mode. */
    public static boolean isBrightTheme(Context context) {
        return context != null && !VThemeIconUtils.isNightMode(context);
    }
}
