package com.vivo.camerascan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import app.AppTranslator;
import app.util.WindowUtil;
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

    public static int dp2px(float dp) {
        return DensityUtils.dp2px(dp);
    }

    /** The display's rotation (Surface.ROTATION_0..270 as 0..3). */
    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? 0 : windowManager.getDefaultDisplay().getRotation();
    }

    public static boolean isFoldable() {
        return WindowUtil.isFoldableDevice();
    }

    /** 0 while a foldable shows its small (folded) screen, 1 when it is open to the large one. */
    public static int getFoldState() {
        return AppTranslator.application.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }
}
