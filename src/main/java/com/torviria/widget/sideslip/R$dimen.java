/*
 * Holds the dimension resource ids for the edit-mode check mark's margin and range and for its
 * left, right and top padding. The private constructor blocks instances.
 */
package com.torviria.widget.sideslip;

public final class R$dimen {
    public static final int torviria_sideslip_editormode_check_margin_rom14_0 = 2131166664;
    public static final int torviria_sideslip_editormode_check_range_rom14_0 = 2131166665;
    public static final int torviria_sideslip_editormode_leftpadding_rom13_5 = 2131166666;
    public static final int torviria_sideslip_editormode_rightpadding_rom13_5 = 2131166667;
    public static final int torviria_sideslip_editormode_toppadding_rom13_5 = 2131166668;

    private R$dimen() {
    }
}
