package com.torviria.vbaseres.token;

/**
 * Colour roles of the kit's symbol icons (grey levels G1 darkest .. G6 lightest).
 */
public enum ColorType {
    ICON_G1,
    ICON_G2,
    ICON_G3,
    ICON_G4,
    ICON_G5,
    ICON_G6
}
