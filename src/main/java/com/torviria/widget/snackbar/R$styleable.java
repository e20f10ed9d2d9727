/*
 * Describes the VSnackbarLayout attribute set: the array lists attribute identifiers, and each
 * index constant gives one attribute's position in it for reading values from a typed array.
 */
package com.torviria.widget.snackbar;

public final class R$styleable {
    private R$styleable() {
    }

    public static final int VSnackbarLayout_actionTextColorAlpha = 1;
    public static final int VSnackbarLayout_android_maxWidth = 0;
    public static final int VSnackbarLayout_backgroundOverlayColorAlpha = 2;
    public static final int VSnackbarLayout_maxActionInlineWidth = 3;
    public static final int VSnackbarLayout_snackBarAnimationMode = 4;
    public static final int VSnackbarLayout_snackbarButtonStyle = 5;
    public static final int VSnackbarLayout_snackbarElevation = 6;
    public static final int VSnackbarLayout_snackbarTextStyle = 7;
    /**
     * From index 1 on, the entries equal the R$attr values; for example, index 1 holds 2130968626,
     * which is R$attr.actionTextColorAlpha.
     */
    public static final int[] VSnackbarLayout = new int[]{16843039, 2130968626, 2130968680, 2130969654, 2130969966, 2130969967, 2130969968, 2130969970};
}
