package com.torviria.vbaseres;

/**
 * Generated ids. getMapId treats these names as _rom16_0 variants with prefixes such as
 * torviria_g2_color.
 */
public final class R$color {
    private R$color() {
    }

    public static final int torviria_g2_color_rom16_0 = 2131100433;
    public static final int torviria_g5_color_rom16_0 = 2131100434;
    public static final int torviria_g6_color_rom16_0 = 2131100435;
}
