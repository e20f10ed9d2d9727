/*
 * Turns the vendor night mode on or off for a canvas or a view by finding a setNightMode(int)
 * method through reflection, and reads from a system setting whether night mode is on. Every
 * reflection failure is caught and logged, so on a device without these methods no call is made
 * and nothing is thrown to the caller.
 */
package app.util;

import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import app.AppTranslator;

import java.lang.reflect.Method;

public class NightModeUtil {
    public static void forbidCanvasNightMode(Canvas canvas, int mode) {
        try {
            // The method is looked up on android.graphics.BaseCanvas by name and invoked with the
            // canvas as its receiver. The mode value is passed through unchanged.
            Method disableNightMet = Class.forName("android.graphics.BaseCanvas").getMethod("setNightMode", Integer.TYPE);
            if (disableNightMet != null) {
                disableNightMet.invoke(canvas, Integer.valueOf(mode));
            }
        } catch (Exception e) {
            LogUtil2.logError("NightUtils", "forbidNightMode " + e);
        }
    }

    public static void forbidViewNightMode(View view, int mode) {
        if (view == null) {
            LogUtil2.logError("NightUtils", "forbidNightMode view is null");
            return;
        }
        try {
            Method disableNightMet = null;
            // The night mode setter lives on a different class depending on the platform version
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Below Android P the method stays null, so the invoke step below is skipped.
                LogUtil2.logError("NightUtils", "forbidNightMode not support until Android P");
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                // The setter's declaring class depends on the version: VivoBaseView on P exactly,
                // android.view.View on every later release.
                disableNightMet = Class.forName("android.view.VivoBaseView").getMethod("setNightMode", Integer.TYPE);
                LogUtil2.logVerbose("NightUtils", "P the method is not null" + disableNightMet);
            } else {
                disableNightMet = Class.forName("android.view.View").getMethod("setNightMode", Integer.TYPE);
                LogUtil2.logVerbose("NightUtils", "Q the method is not null" + disableNightMet);
            }
            if (disableNightMet != null) {
                disableNightMet.invoke(view, Integer.valueOf(mode));
            }
        } catch (Exception e) {
            LogUtil2.logError("NightUtils", "Invoke method forbidNightMode exception:" + e.getMessage());
        }
    }

    public static boolean isNightModeOn() {
        try {
            String nightModeUsed = Settings.System.getString(AppTranslator.application.getContentResolver(), "vivo_nightmode_used");
            // Night mode counts as on only when the setting parses to the integer 1. Missing or
            // empty values give false. A non-numeric value is caught below and also gives false.
            if (TextUtils.isEmpty(nightModeUsed) || Integer.parseInt(nightModeUsed) != 1) {
                return false;
            }
            LogUtil2.logDebug("NightUtils", "is NightMode");
            return true;
        } catch (NumberFormatException e) {
            LogUtil2.logError("NightUtils", e.getMessage());
            return false;
        }
    }
}
