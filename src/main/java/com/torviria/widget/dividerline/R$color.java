/*
 * Color resource ids for the divider's default colors, one per ROM family and version;
 * VDivider.updateDefaultResources picks one of them.
 */
package com.torviria.widget.dividerline;

public final class R$color {
    public static final int torviria_divider_default_rom13_0 = 2131100428;
    public static final int torviria_divider_default_rom15_0 = 2131100429;
    public static final int torviria_divider_default_vos5_0 = 2131100430;
    public static final int torviria_divider_default_vos6_0 = 2131100431;
    private R$color() {
    }
}
