/*
 * Attribute-id arrays and their index constants for reading custom view attributes. A view passes
 * an array such as RoundCornerImageView to obtainStyledAttributes, gets a TypedArray whose slot i
 * holds the value for array element i, reads slots with the matching index constant and recycles
 * the TypedArray afterwards, and each getter returns its default when the attribute was not set.
 * Each array here lists ids in ascending order, and every index constant whose attribute appears
 * in R$attr points at that attribute's id.
 */
package com.vivo.system.translators;

public final class R$styleable {
    /**
     * For example, AutoAdjustSizeTextView_minTextSize is 3, and element 3 is 2130969681, the value
     * of R$attr.minTextSize.
     */
    public static final int[] AutoAdjustSizeTextView = new int[]{2130969662, 2130969664, 2130969680, 2130969681};

    public static final int AutoAdjustSizeTextView_maxTextColor = 0;

    public static final int AutoAdjustSizeTextView_maxTextSize = 1;

    public static final int AutoAdjustSizeTextView_minTextColor = 2;

    public static final int AutoAdjustSizeTextView_minTextSize = 3;

    public static final int[] CardTextView = new int[]{2130970168};

    public static final int CardTextView_themeStyle = 0;

    /**
     * Ten consecutive ids from 2130969152 to 2130969161, so ExpandableTextView_ep_need_animation =
     * 7 reads 2130969159, which is R$attr.ep_need_animation.
     */
    public static final int[] ExpandableTextView = new int[]{2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161};

    public static final int ExpandableTextView_ep_contract_color = 0;

    public static final int ExpandableTextView_ep_contract_text = 1;

    public static final int ExpandableTextView_ep_end_color = 2;

    public static final int ExpandableTextView_ep_expand_color = 3;

    public static final int ExpandableTextView_ep_expand_text = 4;

    public static final int ExpandableTextView_ep_max_line = 5;

    public static final int ExpandableTextView_ep_need_always_showright = 6;

    public static final int ExpandableTextView_ep_need_animation = 7;

    public static final int ExpandableTextView_ep_need_contract = 8;

    public static final int ExpandableTextView_ep_need_expand = 9;

    public static final int[] LanguageSwitchView = new int[]{2130969841};

    public static final int LanguageSwitchView_resourceType = 0;

    public static final int[] LoadingView = new int[]{2130969581, 2130969582};

    public static final int LoadingView_loadingStyle = 0;

    public static final int LoadingView_loadingText = 1;

    public static final int[] MaxHeightRecycler = new int[]{2130969399, 2130969407};

    public static final int MaxHeightRecycler_itemHeight = 0;

    public static final int MaxHeightRecycler_itemMaxHeight = 1;

    public static final int[] PlaybackAutoView = new int[]{2130968672};

    public static final int PlaybackAutoView_autoStyle = 0;

    public static final int[] PlaybackSoundView = new int[]{2130969972};

    public static final int PlaybackSoundView_soundStyle = 0;

    public static final int[] PlaybackSpeedView = new int[]{2130969983};

    public static final int PlaybackSpeedView_speedStyle = 0;

    /**
     * Sorted by id, not by corner: left_bottom_radius (2130969519) is index 0 and left_top_radius
     * (2130969520) is index 1, so reading RoundCornerImageView_radius = 2 gives the value set for
     * R$attr.radius, 2130969826.
     */
    public static final int[] RoundCornerImageView = new int[]{2130969519, 2130969520, 2130969826, 2130969847, 2130969848};

    public static final int RoundCornerImageView_left_bottom_radius = 0;

    public static final int RoundCornerImageView_left_top_radius = 1;

    public static final int RoundCornerImageView_radius = 2;

    public static final int RoundCornerImageView_right_bottom_radius = 3;

    public static final int RoundCornerImageView_right_top_radius = 4;

    public static final int[] VivoFlowLayout = new int[]{2130969200, 2130969303, 2130970474};

    public static final int VivoFlowLayout_fillMode = 0;

    public static final int VivoFlowLayout_horizontalGap = 1;

    public static final int VivoFlowLayout_verticalGap = 2;

    /**
     * VivoTextView_maxTextLevel reads index 0, attribute id 2130969663; indices 1 to 3 are R$attr
     * openTextLevel, sdkTranslatorsMaxTextLevel and wght.
     */
    public static final int[] VivoTextView = new int[]{2130969663, 2130969747, 2130969904, 2130970668};

    public static final int VivoTextView_maxTextLevel = 0;

    public static final int VivoTextView_openTextLevel = 1;

    public static final int VivoTextView_sdkTranslatorsMaxTextLevel = 2;

    public static final int VivoTextView_wght = 3;

    /**
     * Private constructor; the class has static members only.
     */
    private R$styleable() {
    }
}
