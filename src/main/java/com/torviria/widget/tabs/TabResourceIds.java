package com.torviria.widget.tabs;

/**
 * The dimension resources of the tab indicator and its light on ROM 16 and later (the tab layout
 * and the start-over item read them through the ROM's themed context).
 */
public final class TabResourceIds {

    private TabResourceIds() {
    }

    public static int getIndicatorHeightId() {
        return R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0;
    }

    public static int getIndicatorRadiusId() {
        return R.dimen.torviria_vtablayout_item_indicator_radius_rom16_0;
    }

    public static int getLightEffectWidthId() {
        return R.dimen.torviria_vtablayout_item_light_effect_width_rom16_0;
    }

    public static int getIndicatorOffsetDimen() {
        return R.dimen.torviria_vtablayout_item_indicator_offset_rom16_0;
    }
}
