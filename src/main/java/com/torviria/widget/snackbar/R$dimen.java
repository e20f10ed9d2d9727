/*
 * Dimension resource identifiers for snackbar corners, vertical padding, widths and bottom
 * spacing. The builder reads the rom13_5 corner radius on legacy-supported ROMs and picks one of
 * the two bottom distances as the default bottom margin.
 */
package com.torviria.widget.snackbar;

public final class R$dimen {
    private R$dimen() {
    }

    public static final int torviria_snackbar_action_text_color_alpha_rom13_5 = 2131166670;
    public static final int torviria_snackbar_background_corner_rom13_5 = 2131166671;
    public static final int torviria_snackbar_bottom_distance_overseas = 2131166672;
    public static final int torviria_snackbar_bottom_distance_rom13_5 = 2131166673;
    public static final int torviria_snackbar_content_max_width_rom13_5 = 2131166674;
    public static final int torviria_snackbar_one_line_width_rom13_5 = 2131166675;
    public static final int torviria_snackbar_padding_vertical_2lines_rom13_5 = 2131166676;
    public static final int torviria_snackbar_padding_vertical_rom13_5 = 2131166677;
}
