package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * The navigation bar's size as the system resources give it.
 */
public class NavBarUtils {
    private NavBarUtils() {
    }

    /** Height in px of the navigation bar (the framework's navigation_bar_height), 0 when unknown. */
    public static int getNavBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id == 0) {
            return 0;
        }
        try {
            return res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /** Whether the system shows a navigation bar (the framework's config_showNavigationBar, with a height). */
    public static boolean isNavigationBarShowing(Context context) {
        if (context == null) {
            return false;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id) && getNavBarHeight(context) > 0;
    }
}
