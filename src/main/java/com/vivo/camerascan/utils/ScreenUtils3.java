package com.vivo.camerascan.utils;

import app.AppTranslator;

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
