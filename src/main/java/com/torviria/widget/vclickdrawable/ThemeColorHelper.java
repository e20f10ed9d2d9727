package com.torviria.widget.vclickdrawable;

/** Thresholds for reading a theme's colours. */
public final class ThemeColorHelper {

    /** Luma (0..255) above which a text colour counts as light, i.e. the theme is a dark one. */
    public static final int lumaThreshold = 128;

    private ThemeColorHelper() {
    }
}
