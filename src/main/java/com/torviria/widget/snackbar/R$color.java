/*
 * Colour resource identifiers for the snackbar, grouped by platform style into text, secondary
 * text, action text, background and stroke colours. The builder reads the rom16_0 group on ROM 16
 * and later and the rom13_5 group otherwise. On ROM 16 it takes the vos7_0 background instead of
 * rom_16_0 when isVosOrFuntouchAbove is true.
 */
package com.torviria.widget.snackbar;

public final class R$color {
    private R$color() {
    }

    public static final int torviria_vsnackbar_action_text_color_rom13_5 = 2131100771;
    public static final int torviria_vsnackbar_action_text_color_rom15_0 = 2131100772;
    public static final int torviria_vsnackbar_action_text_color_rom16_0 = 2131100773;
    public static final int torviria_vsnackbar_background_color_rom13_5 = 2131100774;
    public static final int torviria_vsnackbar_background_color_rom_16_0 = 2131100775;
    public static final int torviria_vsnackbar_background_color_vos6_0 = 2131100776;
    public static final int torviria_vsnackbar_background_color_vos7_0 = 2131100777;
    public static final int torviria_vsnackbar_background_stroke_color_rom13_5 = 2131100778;
    public static final int torviria_vsnackbar_background_stroke_color_rom16_0 = 2131100779;
    public static final int torviria_vsnackbar_background_stroke_color_vos6_0 = 2131100780;
    public static final int torviria_vsnackbar_secondary_text_color_rom13_5 = 2131100781;
    public static final int torviria_vsnackbar_text_color_rom13_5 = 2131100782;
    public static final int torviria_vsnackbar_text_color_rom16_0 = 2131100783;
}
