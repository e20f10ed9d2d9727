package com.vivo.camerascan.utils;

import android.content.Context;
import android.content.res.Resources;

import app.AppTranslator;
import responsive.grid.DeviceChecker;

/**
 * Display kind of the device the camera scan views run on.
 */
public class DisplayUtils {

    public static boolean isTablet() {
        return DeviceChecker.isTablet(AppTranslator.application);
    }

    /** The system's status bar height in pixels (0 when the system gives none). */
    public static int getStatusBarHeight() {
        return systemDimen(Resources.getSystem(), "status_bar_height");
    }

    /** The system's navigation bar height in pixels (0 when the system gives none). */
    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context.getResources(), "navigation_bar_height");
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
