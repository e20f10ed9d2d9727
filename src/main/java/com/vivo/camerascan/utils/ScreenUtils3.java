package com.vivo.camerascan.utils;

import app.AppTranslator;

/**
 * Screen measures of the camera scan views, read from the application's resources.
 */
public class ScreenUtils3 {

    public static int getDimensionPixelSize(int dimenId) {
        return AppTranslator.application.getResources().getDimensionPixelSize(dimenId);
    }
}
