/*
 * Holds the attribute ids for the side-slip edit-mode options. The same five values, in this
 * order, make up the VSideSlipEditorMode array.
 */
package com.torviria.widget.sideslip;

public final class R$attr {
    public static final int vSideSlipCheckMark = 2130970372;
    public static final int vSideSlipLeftPadding = 2130970373;
    public static final int vSideSlipLtr = 2130970374;
    public static final int vSideSlipRightPadding = 2130970375;
    public static final int vSideSlipTopPadding = 2130970376;

    private R$attr() {
    }
}
