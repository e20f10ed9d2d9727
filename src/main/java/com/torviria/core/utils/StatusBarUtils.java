/*
 * Gives the status bar height in pixels from the framework dimension "status_bar_height", using
 * the system resources when no context is given; 0 when that dimension is not defined.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The status bar's height.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight() {
        return getStatusBarHeight(null);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
