/*
 * Style resource identifiers for the snackbar, its content layout, text view and button. Each
 * group has a common style plus variants named for Rom15_0, Rom16_0 and Vos7_0. The top-level
 * snackbar styles also carry a Domestic or Overseas label in their names.
 */
package com.torviria.widget.snackbar;

public final class R$style {
    private R$style() {
    }

    public static final int VSnackbarButtonCommonStyle = 2131886982;
    public static final int VSnackbarButtonStyle_Rom15_0 = 2131886983;
    public static final int VSnackbarButtonStyle_Rom16_0 = 2131886984;
    public static final int VSnackbarButtonStyle_Vos7_0 = 2131886985;
    public static final int VSnackbarContentLayoutStyle_Rom15_0 = 2131886986;
    public static final int VSnackbarContentLayoutStyle_Rom16_0 = 2131886987;
    public static final int VSnackbarContentLayoutStyle_Vos7_0 = 2131886988;
    public static final int VSnackbarStyleCommon = 2131886989;
    public static final int VSnackbarStyleCommon_Domestic_Rom15_0 = 2131886990;
    public static final int VSnackbarStyleCommon_Domestic_Rom16_0 = 2131886991;
    public static final int VSnackbarStyleCommon_Overseas_Vos7_0 = 2131886992;
    public static final int VSnackbarTextViewCommonStyle = 2131886993;
    public static final int VSnackbarTextViewStyle_Rom15_0 = 2131886994;
    public static final int VSnackbarTextViewStyle_Rom16_0 = 2131886995;
    public static final int VSnackbarTextViewStyle_Vos7_0 = 2131886996;
}
