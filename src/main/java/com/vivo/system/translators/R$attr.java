/*
 * Integer ids of custom view attributes; the arrays in R$styleable hold these same values, which
 * is how an index into a TypedArray maps back to one attribute here.
 */
package com.vivo.system.translators;

public final class R$attr {
    public static final int autoStyle = 2130968672;

    /**
     * ep_contract_color through ep_need_expand take consecutive ids 2130969152 to 2130969161 and
     * sit in that order in R$styleable.ExpandableTextView, so ep_max_line (2130969157) is read at
     * index 5.
     */
    public static final int ep_contract_color = 2130969152;

    public static final int ep_contract_text = 2130969153;

    public static final int ep_end_color = 2130969154;

    public static final int ep_expand_color = 2130969155;

    public static final int ep_expand_text = 2130969156;

    public static final int ep_max_line = 2130969157;

    public static final int ep_need_always_showright = 2130969158;

    public static final int ep_need_animation = 2130969159;

    public static final int ep_need_contract = 2130969160;

    public static final int ep_need_expand = 2130969161;

    public static final int fillMode = 2130969200;

    public static final int horizontalGap = 2130969303;

    public static final int itemHeight = 2130969399;

    public static final int itemMaxHeight = 2130969407;

    public static final int left_bottom_radius = 2130969519;

    public static final int left_top_radius = 2130969520;

    public static final int loadingStyle = 2130969581;

    public static final int loadingText = 2130969582;

    public static final int maxTextColor = 2130969662;

    public static final int maxTextSize = 2130969664;

    public static final int minTextColor = 2130969680;

    public static final int minTextSize = 2130969681;

    public static final int openTextLevel = 2130969747;

    public static final int radius = 2130969826;

    public static final int resourceType = 2130969841;

    public static final int right_bottom_radius = 2130969847;

    public static final int right_top_radius = 2130969848;

    public static final int sdkTranslatorsMaxTextLevel = 2130969904;

    public static final int soundStyle = 2130969972;

    public static final int speedStyle = 2130969983;

    public static final int themeStyle = 2130970168;

    public static final int verticalGap = 2130970474;

    /**
     * 2130970668 is element 3 of R$styleable.VivoTextView, which is why VivoTextView_wght equals
     * 3.
     */
    public static final int wght = 2130970668;

    /**
     * Blocks instantiation from other classes, so the ids are only reached as static fields.
     */
    private R$attr() {
    }
}
