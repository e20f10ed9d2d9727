/*
 * Integer ids of color resources, not colors themselves: a view needs the int that
 * Resources.getColor or ContextCompat.getColor returns for the id, and that lookup can give a
 * different color per configuration, such as night mode. Ids and colors are both plain ints, so
 * passing black (2131099683) straight to a color setter compiles and draws whatever that int means
 * as a color. The fields are public static final int constants, so Java copies their values into
 * the classes compiled against them.
 */
package com.vivo.system.translators;

/**
 * final together with the private constructor keeps the class from being extended or instantiated.
 */
public final class R$color {
    public static final int black = 2131099683;

    public static final int black_overlay = 2131099686;

    /**
     * The hex-looking part of names such as color_12000000 is only text in the name; the color
     * comes from the resource lookup, and the id 2131099707 carries none of it.
     */
    public static final int color_12000000 = 2131099707;

    public static final int color_4D000000 = 2131099716;

    public static final int color_66000000 = 2131099717;

    public static final int color_66999999 = 2131099718;

    public static final int color_66FFFFFF = 2131099719;

    public static final int color_AAAAAA = 2131099725;

    public static final int color_E6FFFFFF = 2131099728;

    public static final int color_F2F2F2 = 2131099729;

    public static final int color_black = 2131099731;

    public static final int color_card_bg = 2131099732;

    public static final int color_card_bg_dialog = 2131099733;

    public static final int color_ff333333 = 2131099736;

    public static final int color_font_black = 2131099737;

    public static final int color_global_bg_pressed = 2131099739;

    public static final int color_internet_center_light = 2131099740;

    public static final int color_progress_bar = 2131099741;

    public static final int color_progress_bar_shadow = 2131099742;

    public static final int color_progress_bar_white = 2131099743;

    public static final int color_progressbar_bottom_light = 2131099744;

    public static final int custom_primary_color = 2131099750;

    public static final int dark = 2131099752;

    public static final int dialog_bg_color = 2131099794;

    public static final int dialog_card_background_rom15_0 = 2131099795;

    public static final int divider_color_card = 2131099801;

    public static final int ic_jovi_first_dish = 2131099811;

    public static final int jovi_img_pic_select_tip_text_color = 2131099819;

    public static final int lan_select_bg = 2131099820;

    /**
     * Each night_* constant, like the *_night ones further down, is an independent id; nothing
     * here ties it to a day counterpart, so any switch between the two by name is the caller's
     * work.
     */
    public static final int night_black_e6e6e6 = 2131100315;

    public static final int night_color_EFEFEF = 2131100317;

    public static final int night_f1f1f1_232323 = 2131100320;

    public static final int night_ffffff_000000 = 2131100321;

    public static final int night_white_282828 = 2131100333;

    public static final int no_select_lan = 2131100335;

    public static final int picture_translate_color = 2131100964;

    public static final int preference_card_background_rom15_0 = 2131100966;

    public static final int progressbar_circle_color = 2131100979;

    public static final int real_time_navigation_bar_color = 2131100981;

    public static final int rect_color = 2131100982;

    public static final int scrollbar_color = 2131100991;

    public static final int sentence_contrast_color_card_bg = 2131101004;

    public static final int share_bottom_text_color = 2131101005;

    /**
     * symbol_color_30_60 up to symbol_color_white_80 share a prefix, but their ids do not follow
     * from the digits in the names; symbol_color_80_80 is 2131101017, not anything built from 80.
     */
    public static final int symbol_color_30_60 = 2131101012;

    public static final int symbol_color_35_60 = 2131101013;

    public static final int symbol_color_40_60 = 2131101014;

    public static final int symbol_color_47_65 = 2131101015;

    public static final int symbol_color_50_65 = 2131101016;

    public static final int symbol_color_80_80 = 2131101017;

    public static final int symbol_color_black_80 = 2131101019;

    public static final int symbol_color_blue_10 = 2131101020;

    public static final int symbol_color_white_60 = 2131101021;

    public static final int symbol_color_white_80 = 2131101022;

    public static final int text_color_000000 = 2131101027;

    public static final int text_color_1A1A1A = 2131101030;

    public static final int text_color_1A_night_e6ff = 2131101032;

    public static final int text_color_333333 = 2131101033;

    public static final int text_color_333333_card = 2131101034;

    public static final int text_color_333333_night = 2131101037;

    public static final int text_color_353535 = 2131101038;

    public static final int text_color_4c33_night_4c1A = 2131101039;

    public static final int text_color_666666 = 2131101041;

    public static final int text_color_878787 = 2131101043;

    public static final int text_color_878787_card = 2131101044;

    public static final int text_color_999999 = 2131101045;

    public static final int text_color_A6A6A6 = 2131101046;

    public static final int text_color_float_title = 2131101051;

    public static final int text_color_phonetic_card = 2131101053;

    public static final int text_shadow_color = 2131101061;

    public static final int transparent = 2131101066;

    public static final int vivo_theme_custom_primary_color = 2131101128;

    public static final int voriginui_color_track_gradient_startcolor_rom13_5 = 2131101340;

    public static final int white = 2131101341;

    /**
     * Private, so no instance is made; the ids are read only statically.
     */
    private R$color() {
    }
}
