package com.torviria.core.utils;

import android.content.Context;

/**
 * dp to px with the system or a context's density.
 */
public class DensityUtils2 {

    public static int dp2Px(float dp) {
        return DimenUtils.dp2Px(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.dp2Px(dp);
    }

    public static int dpToPxWithContext(Context context, float dp) {
        return DimenUtils.dp2Px(context, dp);
    }
}
