/*
 * Converts between dp, px and sp using the density of the context's resources, or of
 * Resources.getSystem() when the context is null. Most public names are aliases of four core
 * conversions: dp2Px rounds to an int, px2Dp returns a float, and px2sp and sp2px use the
 * font-scaled density.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp/px/sp conversions; the forms without a Context use the system display metrics.
 */
public class DimenUtils {

    private static float density(Context context) {
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
    }

    public static int dp2Px(float dp) {
        return dp2Px(null, dp);
    }

    public static int dp2Px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds half up for positive values: 10dp at density 2.75
        // is 27.5, plus 0.5 gives 28. A cast truncates toward zero, so -10dp gives -27.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int dp2PxWithContext(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int dpToPx(float dp) {
        return dp2Px(null, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return dp2Px(context, dp);
    }

    public static float px2Dp(float px) {
        return px / density(null);
    }

    public static float px2Dp(Context context, float px) {
        return px / density(context);
    }

    public static float px2dp(float px) {
        return px2Dp(px);
    }

    public static float px2dp(Context context, float px) {
        return px2Dp(context, px);
    }

    public static float px2dpInContext(Context context, float px) {
        return px2Dp(context, px);
    }

    public static int pxToDp(float px) {
        // Rounds the float result: 27px at density 2.75 is about 9.82dp, giving 10.
        return Math.round(px2Dp(px));
    }

    public static int pxToDp(Context context, float px) {
        return Math.round(px2Dp(context, px));
    }

    public static float px2sp(Context context, float px) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // scaledDensity includes the user's font scale, so with enlarged fonts this differs from
        // px2Dp.
        return px / res.getDisplayMetrics().scaledDensity;
    }

    public static float pxToSp(Context context, float px) {
        return px2sp(context, px);
    }

    public static float sp2px(Context context, float sp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // applyDimension multiplies by scaledDensity and returns a float, with no rounding, unlike
        // dp2Px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics());
    }
}
