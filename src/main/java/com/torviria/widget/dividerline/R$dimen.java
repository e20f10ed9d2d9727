/*
 * Dimension resource ids for divider thickness, all read as pixel sizes by
 * VDivider.updateDefaultResources.
 */
package com.torviria.widget.dividerline;

public final class R$dimen {
    public static final int torviria_divider_default_height_rom13_0 = 2131166552;
    public static final int torviria_divider_default_height_rom15_0 = 2131166553;
    public static final int torviria_divider_default_height_vos5_0 = 2131166554;
    public static final int torviria_divider_default_height_vos6_0 = 2131166555;
    public static final int torviria_divider_default_height_vos7_0 = 2131166556;
    /**
     * Fold and pad variants exist only for rom13 and rom15. On non-VOS devices a foldable takes
     * the fold size, or else a tablet takes the pad size, and either one replaces the base height.
     */
    public static final int torviria_vdividerline_height_fold_rom13_0 = 2131166805;
    public static final int torviria_vdividerline_height_fold_rom15_0 = 2131166806;
    public static final int torviria_vdividerline_height_pad_rom13_0 = 2131166807;
    public static final int torviria_vdividerline_height_pad_rom15_0 = 2131166808;
    private R$dimen() {
    }
}
