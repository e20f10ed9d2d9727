package com.vivo.camerascan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import app.AppTranslator;
import app.util.WindowUtil;

/**
 * Screen measures of the camera scan views, read from the application's resources.
 */
public class ScreenUtils3 {

    public static int getDimensionPixelSize(int dimenId) {
        return AppTranslator.application.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidth() {
        return AppTranslator.application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppTranslator.application.getResources().getDisplayMetrics().heightPixels;
    }

    public static void setNavigationBarColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }

    /** Keeps the activity's screen on (true) or lets it sleep again (false). */
    public static void setScreenOn(Activity activity, boolean on) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static int getNavigationBarHeight(Context context) {
        return DisplayUtils.getNavigationBarHeight(context);
    }

    /** Height the navigation bar or task bar takes at the bottom of the screen (0 when none shows). */
    public static int getBottomInset(Context context) {
        return WindowUtil.getBottomInsetHeight(context);
    }

    /** The screen's width in the given orientation: the long side in landscape, else the short side. */
    public static int getWidth(int orientation) {
        int w = getScreenWidth(), h = getScreenHeight();
        return orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? Math.max(w, h) : Math.min(w, h);
    }

    /** The screen's height in the given orientation: the short side in landscape, else the long side. */
    public static int getHeight(int orientation) {
        int w = getScreenWidth(), h = getScreenHeight();
        return orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE ? Math.min(w, h) : Math.max(w, h);
    }
}
