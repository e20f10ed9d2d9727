package app.translator.util;

import android.provider.Settings;

import app.common.AppGlobal;

public abstract class SpecialStateBaseUtil {

    public static boolean isSmartMultiWindowFreeform() {
        boolean z = false;
        // A missing setting reads as 0, so only a stored 1 returns true.
        int i = Settings.System.getInt(AppGlobal.application.getContentResolver(), "smartmultiwindow_freeform", 0);
        AppLogger.debug("SpecialStateBaseUtil", "isSmartmultiwindowFreeform: " + i);
        if (i == 1) {
            z = true;
        }
        return z;
    }

}
