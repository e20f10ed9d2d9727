/*
 * Layout resource identifiers for the snackbar layout and the layout it includes.
 */
package com.torviria.widget.snackbar;

public final class R$layout {
    private R$layout() {
    }

    public static final int torviria_snackbar_mtrl_layout_snackbar_include_rom13_5 = 2131493160;
    public static final int torviria_snackbar_mtrl_layout_snackbar_rom_13_5 = 2131493161;
}
