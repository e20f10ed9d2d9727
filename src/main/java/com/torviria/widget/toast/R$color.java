/*
 * Holds color resource identifiers for the toast's background, stroke, line, main text and
 * secondary text. VToastView resolves most of them through the theme, but reads the stroke color
 * directly and picks the secondary text color by ROM version.
 */
package com.torviria.widget.toast;

public final class R$color {

    public static final int torviria_vtoast_background_color_rom13_5 = 2131100849;

    public static final int torviria_vtoast_background_stroke_color_rom13_5 = 2131100850;

    public static final int torviria_vtoast_image_line_color_rom13_5 = 2131100851;

    public static final int torviria_vtoast_secondary_text_color_rom13_5 = 2131100852;

    public static final int torviria_vtoast_secondary_text_color_rom16_0 = 2131100853;

    public static final int torviria_vtoast_text_color_rom13_5 = 2131100854;
    private R$color() {
    }

}
