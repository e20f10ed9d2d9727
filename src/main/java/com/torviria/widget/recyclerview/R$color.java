/*
 * Holds two int color identifiers as constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.torviria.widget.recyclerview;

public final class R$color {
    public static final int torviria_vrecyclerview_item_high_light_background_rom13_5 = 2131100756;
    public static final int torviria_vrecyclerview_item_high_light_background_rom15_0 = 2131100757;

    private R$color() {
    }
}
