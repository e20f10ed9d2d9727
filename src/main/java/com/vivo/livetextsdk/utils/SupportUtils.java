package com.vivo.livetextsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.lang.reflect.Method;

/**
 * What the system allows live text to do here, and in which window mode the app runs.
 * The live text and cutout switches are the system settings "live_text_switch" and
 * "live_text_cutout_switch" (on unless set to 0).
 */
public class SupportUtils {
    private static final String TAG = "SupportUtils";
    public static final String LIVE_TEXT_SWITCH = "live_text_switch";
    public static final String CUTOUT_SWITCH = "live_text_cutout_switch";
    public static final String DEBUG_PROP = "persist.vivo.livetext.debug";

    public static boolean isSupportLiveText(Context context) {
        return context != null && getSwitch(context, LIVE_TEXT_SWITCH);
    }

    /** Cutout (subject matting) needs the live text switch, its own switch and Android 9. */
    public static boolean isSupportCutout(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isSupportLiveText(context)
                && getSwitch(context, CUTOUT_SWITCH);
    }

    /** Dragging a cutout out of the view uses View.startDragAndDrop (Android 7). */
    public static boolean isSupportDrag(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isInMultiWindowMode(Context context) {
        return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
    }

    /** A window smaller than the screen in either direction is in a split. */
    public static boolean isInMultiWindowMode(int windowWidth, int windowHeight) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = Math.max(dm.widthPixels, 1);
        int screenHeight = Math.max(dm.heightPixels, 1);
        return windowWidth < screenWidth || windowHeight < screenHeight;
    }

    /** The same, for a screen of the given size and a window of the size windowSize holds. */
    public static boolean isInMultiWindowMode(int screenWidth, int screenHeight, Point windowSize) {
        if (windowSize == null) {
            return false;
        }
        return windowSize.x < screenWidth || windowSize.y < screenHeight;
    }

    public static boolean isInFreeFormMode(Activity activity) {
        return activity != null && isFreeForm(activity.getResources().getConfiguration());
    }

    public static boolean isInFreeFormMode(Context context) {
        return context != null && isFreeForm(context.getResources().getConfiguration());
    }

    public static boolean isScreenInFreeFormMode(Context context) {
        return isInFreeFormMode(context);
    }

    /** The debug switch of live text ("1" = on), a system property. */
    public static String getSettingVivoLivetextDebug() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, DEBUG_PROP, "0");
        } catch (Throwable e) {
            Log.e(TAG, "getSettingVivoLivetextDebug: " + e);
            return "0";
        }
    }

    private static boolean getSwitch(Context context, String name) {
        try {
            return Settings.System.getInt(context.getContentResolver(), name, 1) != 0;
        } catch (Throwable e) {
            return true;
        }
    }

    // The windowing mode is hidden API; the configuration prints it as "mWindowingMode=freeform".
    private static boolean isFreeForm(Configuration configuration) {
        return configuration != null && configuration.toString().contains("mWindowingMode=freeform");
    }
}
