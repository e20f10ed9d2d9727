/*
 * Integer ids of drawable resources, resolved to Drawable objects through Resources.getDrawable or
 * ContextCompat.getDrawable with the current theme. Many entries come in families that share a
 * stem, such as a plain icon, an _alpha form and a selector_ form, but each is a separate id, and
 * which image appears in which state is defined in the resources themselves, not in these
 * constants. Ids rise in the order the entries are listed.
 */
package com.vivo.system.translators;

public final class R$drawable {
    /**
     * animated_volume_black through animated_volume_white_linear hold consecutive ids 2131231088
     * to 2131231092, the lowest in this class.
     */
    public static final int animated_volume_black = 2131231088;

    public static final int animated_volume_blue = 2131231089;

    public static final int animated_volume_small = 2131231090;

    public static final int animated_volume_white = 2131231091;

    public static final int animated_volume_white_linear = 2131231092;

    public static final int bg_setting_dialog = 2131231098;

    public static final int bg_sound_default = 2131231099;

    public static final int bg_sound_default_sheet = 2131231100;

    public static final int bg_sound_selected = 2131231101;

    /**
     * bilingual_ic_translation_edit and its _alpha form are adjacent at 2131231104 and 2131231105,
     * while selector_bilingual_ic_translation_edit sits far below at 2131231705; the distance has
     * no effect on lookup.
     */
    public static final int bilingual_ic_translation_edit = 2131231104;

    public static final int bilingual_ic_translation_edit_alpha = 2131231105;

    public static final int common_back = 2131231114;

    public static final int common_back_white = 2131231115;

    public static final int common_item_tap = 2131231121;

    public static final int common_item_tap_normal = 2131231122;

    public static final int common_item_tap_pressed = 2131231123;

    public static final int custom_divider = 2131231126;

    /**
     * exchange_language has five forms here (plain, _alpha, _gray, _white, _white_alpha) at ids
     * 2131231133 to 2131231137, plus three selector_exchange_language ids from 2131231707 to
     * 2131231709; each form has to be chosen by its own id.
     */
    public static final int exchange_language = 2131231133;

    public static final int exchange_language_alpha = 2131231134;

    public static final int exchange_language_gray = 2131231135;

    public static final int exchange_language_white = 2131231136;

    public static final int exchange_language_white_alpha = 2131231137;

    public static final int ic_bilingual_control = 2131231150;

    public static final int ic_built_in_speaker = 2131231151;

    public static final int ic_close_voice = 2131231155;

    public static final int ic_conv_popup_close = 2131231157;

    public static final int ic_conv_popup_close_alpha = 2131231158;

    public static final int ic_copy_black = 2131231164;

    public static final int ic_copy_black_alpha = 2131231165;

    public static final int ic_copy_small_black = 2131231171;

    public static final int ic_copy_small_black_alpha = 2131231172;

    public static final int ic_copy_translation = 2131231175;

    /**
     * ic_dark_built_in_speaker is its own id (2131231182), separate from ic_built_in_speaker
     * (2131231151); nothing here switches between them for a dark theme.
     */
    public static final int ic_dark_built_in_speaker = 2131231182;

    public static final int ic_delete_paint = 2131231187;

    public static final int ic_ear_headphone = 2131231189;

    public static final int ic_exchange_language_white = 2131231190;

    public static final int ic_fullscreen_black = 2131231202;

    public static final int ic_fullscreen_black_alpha = 2131231203;

    public static final int ic_fullscreen_white = 2131231204;

    public static final int ic_fullscreen_white_alpha = 2131231205;

    public static final int ic_global_partial = 2131231219;

    public static final int ic_jovi_dish_holder = 2131231250;

    public static final int ic_launcher_background = 2131231260;

    public static final int ic_launcher_foreground = 2131231261;

    public static final int ic_menu_exchange_language = 2131231288;

    public static final int ic_menu_exchange_language_alpha = 2131231289;

    public static final int ic_more_explain = 2131231292;

    public static final int ic_normal_headphone = 2131231307;

    public static final int ic_paint = 2131231312;

    public static final int ic_part_translation_one = 2131231313;

    public static final int ic_part_translation_one_os4 = 2131231314;

    public static final int ic_part_translation_two = 2131231315;

    public static final int ic_playback_setting = 2131231321;

    public static final int ic_playback_setting_alpha = 2131231322;

    public static final int ic_revoke_paint = 2131231335;

    public static final int ic_seekbar_thumb = 2131231344;

    public static final int ic_share_device = 2131231357;

    public static final int ic_triangle = 2131231368;

    public static final int ic_triangle_black = 2131231369;

    public static final int ic_triangle_transparent = 2131231370;

    public static final int ic_triangle_white = 2131231371;

    /**
     * The volume icons come in several stems (black, black_small, blue, small, white, default),
     * each a separate id; the digit 3 is part of the name only.
     */
    public static final int ic_volume_black_3 = 2131231373;

    public static final int ic_volume_black_3_alpha = 2131231374;

    public static final int ic_volume_black_small_3 = 2131231375;

    public static final int ic_volume_black_small_3_alpha = 2131231376;

    public static final int ic_volume_blue_3 = 2131231377;

    public static final int ic_volume_default = 2131231378;

    public static final int ic_volume_small_3 = 2131231379;

    public static final int ic_volume_white_3 = 2131231380;

    public static final int menu_save = 2131231424;

    public static final int menu_share = 2131231425;

    public static final int seekbar_progress_drawable_png = 2131231704;

    public static final int selector_bilingual_ic_translation_edit = 2131231705;

    public static final int selector_exchange_language = 2131231707;

    public static final int selector_exchange_language_gray = 2131231708;

    public static final int selector_exchange_language_white = 2131231709;

    public static final int selector_ic_conv_popup_close = 2131231710;

    public static final int selector_ic_copy_black = 2131231711;

    public static final int selector_ic_copy_small = 2131231713;

    public static final int selector_ic_fullscreen_black = 2131231715;

    public static final int selector_ic_fullscreen_white = 2131231716;

    public static final int selector_ic_menu_exchange_language = 2131231726;

    public static final int selector_ic_volume_black_3 = 2131231732;

    public static final int selector_ic_volume_small_3 = 2131231733;

    public static final int selector_playback_setting = 2131231736;

    public static final int shape_card = 2131231742;

    public static final int shape_card_bottom = 2131231743;

    public static final int shape_card_item = 2131231745;

    public static final int shape_card_middle = 2131231746;

    public static final int shape_card_top = 2131231747;

    public static final int shape_common_white_bg = 2131231748;

    public static final int shape_scrollbar = 2131231759;

    /**
     * The last three entries break the alphabetical run, minelin_* after shape_*, yet their ids
     * 2131231820, 2131231831 and 2131231882 keep rising, so the list follows id order rather than
     * name order.
     */
    public static final int minelin_progress_light_os1 = 2131231820;

    public static final int minelin_text_cursor = 2131231831;

    public static final int voriginui_seekbar_progress_horizontal_secondery_bg_light_rom13_5 = 2131231882;

    /**
     * Private constructor: the ids are used as static fields and no instance can be made outside
     * the class.
     */
    private R$drawable() {
    }
}
