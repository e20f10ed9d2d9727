package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Orientation, layout direction, split-screen side and display scaling.
 */
public class DisplayUtils {

    public static boolean isPortrait(Context context) {
        return context == null
                || context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The side a split-screen window is docked to, from the window manager service's
     * getDockedStackSide (hidden API), or -1 when it cannot be read (a plain host).
     */
    public static int getCurrentDockedSide(Context context) {
        Object service = ReflectUtils2.invokeStaticMethod("android.view.WindowManagerGlobal", "getWindowManagerService",
                new Class[0], new Object[0]);
        Object side = service == null ? null : ReflectUtils2.invokeMethod(service, "getDockedStackSide");
        return StringUtils2.toInt(side, -1);
    }

    /** A size scaled by the display-size (density) setting relative to the device default. */
    public static int scaleSize(Context context, int value) {
        if (context == null) {
            return value;
        }
        int density = context.getResources().getConfiguration().densityDpi;
        int stable = android.util.DisplayMetrics.DENSITY_DEVICE_STABLE;
        return stable <= 0 ? value : Math.round(value * (float) stable / density);
    }

    private static int screenWidth;

    /** Reads the screen width of the context's display; getScreenWidth answers it. */
    public static void init(Context context) {
        if (context != null) {
            screenWidth = DeviceUtils3.getScreenWidth(context);
        }
    }

    /** px; read at the last init, or now when init has not run. */
    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            init(context);
        }
        return screenWidth;
    }
}
