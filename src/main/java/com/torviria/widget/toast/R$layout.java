/*
 * Holds the identifier of the single toast layout that VToastView inflates.
 */
package com.torviria.widget.toast;

public final class R$layout {

    public static final int torviria_vtoast_view_layout_rom_13_5 = 2131493194;
    private R$layout() {
    }

}
