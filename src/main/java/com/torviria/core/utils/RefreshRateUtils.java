package com.torviria.core.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

/**
 * The display's refresh rate, for frame-paced animations.
 */
public class RefreshRateUtils {

    /** Frames per second of the context's display, at least 60. */
    public static int getRefreshRate(Context context) {
        float rate = 60f;
        try {
            Display display = context == null ? null
                    : ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display != null && display.getRefreshRate() > 0) {
                rate = display.getRefreshRate();
            }
        } catch (Exception e) {
            rate = 60f;
        }
        return Math.max(60, Math.round(rate));
    }
}
