package com.vivo.camerascan.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversions of the camera scan views, rounded to the nearest pixel. Without a
 * context the system display's density is used.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return dp2px(Resources.getSystem().getDisplayMetrics().density, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dp2px(context.getResources().getDisplayMetrics().density, dp);
    }

    private static int dp2px(float density, float dp) {
        return (int) (dp * density + 0.5f);
    }
}
