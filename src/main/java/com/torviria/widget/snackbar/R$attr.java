/*
 * Integer resource identifiers for the snackbar's theme attributes; the same values reappear as
 * entries of the VSnackbarLayout styleable array, so typed-array lookups find them.
 */
package com.torviria.widget.snackbar;

public final class R$attr {
    private R$attr() {
    }

    public static final int actionTextColorAlpha = 2130968626;
    public static final int backgroundOverlayColorAlpha = 2130968680;
    public static final int maxActionInlineWidth = 2130969654;
    public static final int snackBarAnimationMode = 2130969966;
    public static final int snackbarButtonStyle = 2130969967;
    public static final int snackbarElevation = 2130969968;
    public static final int snackbarTextStyle = 2130969970;
}
