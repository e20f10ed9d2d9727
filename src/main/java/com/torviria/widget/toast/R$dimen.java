/*
 * Holds dimension resource identifiers for the toast's phone and tablet sizes, elevation, corners,
 * icon, margins and vertical offsets, many of which come in ROM-specific variants.
 */
package com.torviria.widget.toast;

public final class R$dimen {

    /**
     * Chosen over the phone elevation when DeviceUtils3.isTablet() is true, both in the outline
     * setup and in the reflective shadow fallback.
     */
    public static final int torviria_pad_toast_elevation_rom13_5 = 2131166590;

    /**
     * Tablet counterpart of torviria_toast_min_height_rom15, which is the phone minimum height
     * that updateMinSize reads.
     */
    public static final int torviria_pad_toast_min_height_rom13_5 = 2131166591;

    public static final int torviria_pad_toast_min_width_rom13_5 = 2131166592;

    public static final int torviria_pad_toast_text_container_padding_top_bottom = 2131166593;

    public static final int torviria_pad_toast_y_offset_rom13_5 = 2131166594;

    /**
     * Starting corner radius; getCornerRadius replaces it on ROM 15 and later, or when radius
     * following is on.
     */
    public static final int torviria_toast_background_corner_rom13_5 = 2131166695;

    /**
     * The reflective shadow path always uses this phone elevation, even on tablets.
     */
    public static final int torviria_toast_elevation_rom13_5 = 2131166696;

    public static final int torviria_toast_icon_width_height_rom13_5 = 2131166697;

    public static final int torviria_toast_max_width_rom13_5 = 2131166698;

    public static final int torviria_toast_min_height_rom13_5 = 2131166699;

    public static final int torviria_toast_min_height_rom15 = 2131166700;

    public static final int torviria_toast_min_image_margin = 2131166701;

    public static final int torviria_toast_min_image_margin_bottom = 2131166702;

    public static final int torviria_toast_min_width_rom13_5 = 2131166703;

    public static final int torviria_toast_text_container_padding_top_bottom = 2131166704;

    public static final int torviria_toast_width_margin_left = 2131166705;

    public static final int torviria_toast_y_offset_rom13_5 = 2131166706;

    public static final int torviria_toast_y_offset_rom16_0 = 2131166707;

    public static final int torviria_toast_y_offset_small_rom16_0 = 2131166708;

    public static final int torviria_toast_y_offset_with_navigation_bar_rom16_0 = 2131166709;
    private R$dimen() {
    }

}
