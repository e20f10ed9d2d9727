/*
 * Reports whether the system setting smartmultiwindow_freeform equals 1. The setting is read on
 * each call through the application's content resolver, and 0 is used when it is absent.
 */
package app.translator.util;

import android.provider.Settings;

import app.common.AppGlobal;

public abstract class SpecialStateBaseUtil {

    public static boolean isSmartMultiWindowFreeform() {
        boolean freeform = false;
        int freeformState = Settings.System.getInt(AppGlobal.application.getContentResolver(), "smartmultiwindow_freeform", 0);
        AppLogger.debug("SpecialStateBaseUtil", "isSmartmultiwindowFreeform: " + freeformState);
        if (freeformState == 1) {
            freeform = true;
        }
        return freeform;
    }

}
