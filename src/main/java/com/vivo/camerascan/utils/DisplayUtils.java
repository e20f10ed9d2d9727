package com.vivo.camerascan.utils;

import app.AppTranslator;
import responsive.grid.DeviceChecker;

/**
 * Display kind of the device the camera scan views run on.
 */
public class DisplayUtils {

    public static boolean isTablet() {
        return DeviceChecker.isTablet(AppTranslator.application);
    }
}
