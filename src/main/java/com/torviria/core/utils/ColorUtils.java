package com.torviria.core.utils;

import android.graphics.Color;

/** Colour arithmetic the kit's widgets share. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour's luma on the 0..255 scale (ITU-R BT.601 weights), ignoring alpha. */
    public static double luminance(int color) {
        return 0.299d * Color.red(color) + 0.587d * Color.green(color) + 0.114d * Color.blue(color);
    }
}
