package com.torviria.vbaseres.token;

import com.torviria.core.R;

/**
 * Colour roles of the kit's symbol icons (grey levels G1 darkest .. G6 lightest); each names the
 * colour resource a symbol of that role is drawn in.
 */
public enum ColorType {
    ICON_G1(R.color.torviria_symbol_icon_g1),
    ICON_G2(R.color.torviria_symbol_icon_g2),
    ICON_G3(R.color.torviria_symbol_icon_g3),
    ICON_G4(R.color.torviria_symbol_icon_g4),
    ICON_G5(R.color.torviria_symbol_icon_g5),
    ICON_G6(R.color.torviria_symbol_icon_g6);

    private final int colorRes;

    ColorType(int colorRes) {
        this.colorRes = colorRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
