package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The system bars as the launcher and the navigation setting report them: the navigation bar shows
 * while "navigation_gesture_on" is 0, the launcher's task bar while "pref_task_bar_show_for_others"
 * is 1.
 */
public class TorviRiaUtils {
    private TorviRiaUtils() {
    }

    public static boolean isNavigationBarShow(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", -1) == 0;
    }

    public static boolean isLauncherTaskBarVisible(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_show_for_others", 0) == 1;
    }

    /** The framework's navigation bar height while the bar shows, else 0. */
    public static int getNavigationBarHeight(Context context) {
        return isNavigationBarShow(context) ? NavBarUtils.getNavBarHeight(context) : 0;
    }

    /** The launcher's stored task bar height, or 52dp where it has none. */
    public static int getTaskBarHeight(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), "pref_task_bar_height");
        } catch (Settings.SettingNotFoundException e) {
            return ResUtils.intToPx(52);
        }
    }
}
