package com.torviria.core.utils;

import android.content.Context;
import android.view.ViewConfiguration;

/**
 * The room a scroll view's vertical scroller takes at its edge.
 */
public class FastScrollUtils {
    private FastScrollUtils() {
    }

    /** Width in px of the vertical scroll bar (the system's scaled scroll bar size). */
    public static int getFastScrollWidth(Context context) {
        return ViewConfiguration.get(context).getScaledScrollBarSize();
    }
}
