/*
 * Gathers 695 public static final int fields under one final class whose only constructor is
 * private, so callers reach the values as R$drawable.name and never through an instance. Every
 * value lies between 0x7f080121 and 0x7f08048c, and all share the upper 16 bits 0x7f08. Read in
 * declaration order, the values strictly rise, so no two fields hold the same number, yet 181 of
 * the 876 numbers in that span belong to no field. All but two fields have a literal initializer,
 * which makes them constant variables whose numbers the compiler copies into every class that
 * reads them. focus_default and focus_initial are blank finals set by the static block at the end,
 * so a read of either goes to this class at run time, and the first such read runs that block. The
 * class has no methods, so it offers no lookup from a number back to a name and no grouping by
 * name.
 */
package com.vivo.camerascan;

/**
 * The class holds no state beyond its fields and has no behaviour. Being final blocks subclassing,
 * and the lone private constructor blocks instances. The low 16 bits tell the fields apart and run
 * from 0x0121 to 0x048c. Because some neighbours have gaps between them, a field's value cannot be
 * found by adding its position to the first value.
 */
public final class R$drawable {
    /**
     * This is the lowest value here, 2131231009 in decimal, which is how it appears when an int is
     * printed without hex formatting. This field and the 92 after it run without a skip from
     * 0x7f080121 to 0x7f08017d, so within that stretch the k-th field, counting from 0, equals
     * 0x7f080121 + k. For example, bg_sound_selected, the 93rd, is 0x7f080121 + 92 = 0x7f08017d.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080121;

    /**
     * As a constant variable, its number is copied into each reading class at compile time.
     * Editing the literal here changes only classes recompiled afterwards, while readers compiled
     * earlier keep the number they saw. This holds for every field in this class that has an
     * initializer.
     */
    public static final int abc_action_bar_item_background_material = 0x7f080122;

    public static final int abc_btn_borderless_material = 0x7f080123;

    public static final int abc_btn_check_material = 0x7f080124;

    public static final int abc_btn_check_material_anim = 0x7f080125;

    /**
     * Digits in names such as _000 and _015 do not feed the value. This field is 0x7f080126 and
     * the _015 one is 0x7f080127, one apart, so the suffix is not an offset from any base value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080126;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080127;

    public static final int abc_btn_colored_material = 0x7f080128;

    public static final int abc_btn_default_mtrl_shape = 0x7f080129;

    public static final int abc_btn_radio_material = 0x7f08012a;

    public static final int abc_btn_radio_material_anim = 0x7f08012b;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08012c;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08012d;

    /**
     * Likewise, the _00001 and _00012 fields hold 0x7f08012e and 0x7f08012f, which differ by one
     * rather than by eleven.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08012e;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08012f;

    public static final int abc_cab_background_internal_bg = 0x7f080130;

    public static final int abc_cab_background_top_material = 0x7f080131;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080132;

    public static final int abc_control_background_material = 0x7f080133;

    public static final int abc_dialog_material_background = 0x7f080134;

    public static final int abc_edit_text_material = 0x7f080135;

    public static final int abc_ic_ab_back_material = 0x7f080136;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080137;

    public static final int abc_ic_clear_material = 0x7f080138;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080139;

    public static final int abc_ic_go_search_api_material = 0x7f08013a;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08013b;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08013c;

    public static final int abc_ic_menu_overflow_material = 0x7f08013d;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08013e;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08013f;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080140;

    public static final int abc_ic_search_api_material = 0x7f080141;

    public static final int abc_ic_voice_search_api_material = 0x7f080142;

    public static final int abc_item_background_holo_dark = 0x7f080143;

    public static final int abc_item_background_holo_light = 0x7f080144;

    public static final int abc_list_divider_material = 0x7f080145;

    public static final int abc_list_divider_mtrl_alpha = 0x7f080146;

    public static final int abc_list_focused_holo = 0x7f080147;

    public static final int abc_list_longpressed_holo = 0x7f080148;

    public static final int abc_list_pressed_holo_dark = 0x7f080149;

    public static final int abc_list_pressed_holo_light = 0x7f08014a;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08014b;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f08014c;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f08014d;

    public static final int abc_list_selector_disabled_holo_light = 0x7f08014e;

    public static final int abc_list_selector_holo_dark = 0x7f08014f;

    public static final int abc_list_selector_holo_light = 0x7f080150;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080151;

    public static final int abc_popup_background_mtrl_mult = 0x7f080152;

    public static final int abc_ratingbar_indicator_material = 0x7f080153;

    public static final int abc_ratingbar_material = 0x7f080154;

    public static final int abc_ratingbar_small_material = 0x7f080155;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080156;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080157;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080158;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080159;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08015a;

    public static final int abc_seekbar_thumb_material = 0x7f08015b;

    public static final int abc_seekbar_tick_mark_material = 0x7f08015c;

    public static final int abc_seekbar_track_material = 0x7f08015d;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f08015e;

    public static final int abc_spinner_textfield_background_material = 0x7f08015f;

    public static final int abc_star_black_48dp = 0x7f080160;

    public static final int abc_star_half_black_48dp = 0x7f080161;

    public static final int abc_switch_thumb_material = 0x7f080162;

    public static final int abc_switch_track_mtrl_alpha = 0x7f080163;

    public static final int abc_tab_indicator_material = 0x7f080164;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080165;

    public static final int abc_text_cursor_material = 0x7f080166;

    public static final int abc_text_select_handle_left_mtrl = 0x7f080167;

    public static final int abc_text_select_handle_middle_mtrl = 0x7f080168;

    public static final int abc_text_select_handle_right_mtrl = 0x7f080169;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08016a;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f08016b;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08016c;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08016d;

    public static final int abc_textfield_search_material = 0x7f08016e;

    /**
     * This is the last abc_ field, at 0x7f08016f. The next name, animated_volume_black, takes
     * 0x7f080170 directly, so a change of prefix marks no boundary in the numbering.
     */
    public static final int abc_vector_test = 0x7f08016f;

    public static final int animated_volume_black = 0x7f080170;

    public static final int animated_volume_blue = 0x7f080171;

    public static final int animated_volume_small = 0x7f080172;

    public static final int animated_volume_white = 0x7f080173;

    public static final int animated_volume_white_linear = 0x7f080174;

    public static final int app_name_img = 0x7f080175;

    public static final int appstore_arrow_setting = 0x7f080176;

    public static final int avd_hide_password = 0x7f080177;

    public static final int avd_show_password = 0x7f080178;

    public static final int bg_realtime_pause = 0x7f080179;

    public static final int bg_setting_dialog = 0x7f08017a;

    public static final int bg_sound_default = 0x7f08017b;

    public static final int bg_sound_default_sheet = 0x7f08017c;

    public static final int bg_sound_selected = 0x7f08017d;

    /**
     * This is the first break in the sequence. The previous field holds 0x7f08017d and this one
     * 0x7f080180, a step of 3, so 0x7f08017e and 0x7f08017f belong to no field in this class.
     * Stepping from one value to the next by adding 1 would land on those unused numbers here.
     */
    public static final int bilingual_ic_translation_edit = 0x7f080180;

    /**
     * This field sits one above the same name without the _alpha suffix. The same one-apart
     * pairing appears for common_history, exchange_language, ic_copy_black and others, but only
     * through declaration order. Nothing in the class links a field to its _alpha partner, so
     * moving either one breaks the pattern without any error.
     */
    public static final int bilingual_ic_translation_edit_alpha = 0x7f080181;

    public static final int btn_checkbox_checked_mtrl = 0x7f080182;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080183;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f080184;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080185;

    public static final int btn_radio_off_mtrl = 0x7f080186;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080187;

    public static final int btn_radio_on_mtrl = 0x7f080188;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080189;

    /**
     * Eleven common_ fields run from 0x7f08018a to 0x7f080194 without a gap (0x194 − 0x18a + 1 =
     * 11). They continue straight on from btn_radio_on_to_off_mtrl_animation at 0x7f080189.
     */
    public static final int common_back = 0x7f08018a;

    public static final int common_back_white = 0x7f08018b;

    public static final int common_clear = 0x7f08018c;

    public static final int common_delete = 0x7f08018d;

    public static final int common_delete_top = 0x7f08018e;

    public static final int common_history = 0x7f08018f;

    public static final int common_history_alpha = 0x7f080190;

    public static final int common_item_tap = 0x7f080191;

    public static final int common_item_tap_normal = 0x7f080192;

    public static final int common_item_tap_pressed = 0x7f080193;

    public static final int common_setting = 0x7f080194;

    public static final int copy_letter_bg = 0x7f080195;

    public static final int custom_divider = 0x7f080196;

    public static final int design_fab_background = 0x7f080197;

    public static final int design_ic_visibility = 0x7f080198;

    public static final int design_ic_visibility_off = 0x7f080199;

    public static final int design_password_eye = 0x7f08019a;

    public static final int design_snackbar_background = 0x7f08019b;

    public static final int dot_loading = 0x7f08019c;

    /**
     * exchange_language and its four variants take 0x7f08019d to 0x7f0801a1 in the order declared.
     * The suffixes themselves, such as _gray coming before _white, play no part in which number
     * each field gets.
     */
    public static final int exchange_language = 0x7f08019d;

    public static final int exchange_language_alpha = 0x7f08019e;

    public static final int exchange_language_gray = 0x7f08019f;

    public static final int exchange_language_white = 0x7f0801a0;

    public static final int exchange_language_white_alpha = 0x7f0801a1;

    public static final int first_crest_new = 0x7f0801a2;

    public static final int float_up_to_black = 0x7f0801a3;

    public static final int float_up_to_white = 0x7f0801a4;

    /**
     * Declared without a value. The static block at the end gives it 0x7f0801a5, or 2131231141 in
     * decimal, which fits between float_up_to_white at 0x7f0801a4 and ic_action_close at
     * 0x7f0801a7 and keeps the ascending order. Because the value arrives at class initialization,
     * it cannot serve as a switch case label or an annotation element value. Each read fetches the
     * field from this class, and the first read triggers the static block.
     */
    public static final int focus_default;

    /**
     * Also left blank here and set to 0x7f0801a6 by the static block, one above focus_default.
     * Unlike the literal-initialized fields, a new value written in the static block reaches
     * callers compiled earlier, because they read the field instead of holding a copied number.
     */
    public static final int focus_initial;

    /**
     * The value 0x7f0801a7 continues from focus_initial's 0x7f0801a6 without a gap, so
     * float_up_to_black through this field cover 0x7f0801a3 to 0x7f0801a7 in one unbroken run.
     */
    public static final int ic_action_close = 0x7f0801a7;

    /**
     * The step from 0x7f0801a7 to 0x7f0801ac is 5, which leaves four numbers, 0x7f0801a8 through
     * 0x7f0801ab, with no field.
     */
    public static final int ic_arrow_down_24dp = 0x7f0801ac;

    public static final int ic_arrow_right = 0x7f0801ad;

    public static final int ic_bilingual_control = 0x7f0801ae;

    public static final int ic_built_in_speaker = 0x7f0801af;

    public static final int ic_clock_black_24dp = 0x7f0801b0;

    /**
     * 0x7f0801b1 is skipped: the previous field is 0x7f0801b0 and this one is 0x7f0801b2.
     */
    public static final int ic_close_menu = 0x7f0801b2;

    public static final int ic_close_voice = 0x7f0801b3;

    /**
     * 0x7f0801b4 is skipped between ic_close_voice and this field. The _alpha partner that follows
     * sits at 0x7f0801b6, one above, like the other pairs.
     */
    public static final int ic_conv_popup_close = 0x7f0801b5;

    public static final int ic_conv_popup_close_alpha = 0x7f0801b6;

    public static final int ic_conv_translated_edit = 0x7f0801b7;

    public static final int ic_conv_translated_edit2 = 0x7f0801b8;

    public static final int ic_conversation_toparrow = 0x7f0801b9;

    public static final int ic_converse = 0x7f0801ba;

    /**
     * One number, 0x7f0801bb, is skipped between ic_converse at 0x7f0801ba and this field. The
     * four ic_copy_black fields from here then run 0x7f0801bc to 0x7f0801bf.
     */
    public static final int ic_copy_black = 0x7f0801bc;

    public static final int ic_copy_black_alpha = 0x7f0801bd;

    public static final int ic_copy_black_small = 0x7f0801be;

    public static final int ic_copy_black_small_alpha = 0x7f0801bf;

    /**
     * The step of 4 from 0x7f0801bf to 0x7f0801c3 leaves 0x7f0801c0 to 0x7f0801c2 unassigned.
     * ic_copy_small_black and ic_copy_black_small share their words but are separate fields with
     * separate values (0x7f0801c3 and 0x7f0801be), so swapping the word order picks a different
     * number.
     */
    public static final int ic_copy_small_black = 0x7f0801c3;

    public static final int ic_copy_small_black_alpha = 0x7f0801c4;

    /**
     * 0x7f0801c5 and 0x7f0801c6 go unused before this field.
     */
    public static final int ic_copy_translation = 0x7f0801c7;

    public static final int ic_copy_white = 0x7f0801c8;

    public static final int ic_copy_white_alpha = 0x7f0801c9;

    /**
     * Four numbers, 0x7f0801ca to 0x7f0801cd, are skipped before this field. The five ic_dark_
     * fields take 0x7f0801ce to 0x7f0801d2. Their unprefixed namesakes are scattered:
     * ic_ear_headphone is 0x7f0801d5, ic_normal_headphone 0x7f08024b, ic_semi_ear_headphone
     * 0x7f080272 and ic_sport_headphone 0x7f080284. So a dark name and its plain name differ by no
     * fixed amount.
     */
    public static final int ic_dark_built_in_speaker = 0x7f0801ce;

    public static final int ic_dark_ear_headphone = 0x7f0801cf;

    public static final int ic_dark_normal_headphone = 0x7f0801d0;

    public static final int ic_dark_semi_ear_headphone = 0x7f0801d1;

    public static final int ic_dark_sport_headphone = 0x7f0801d2;

    public static final int ic_delete_paint = 0x7f0801d3;

    public static final int ic_dish_menu_help = 0x7f0801d4;

    public static final int ic_ear_headphone = 0x7f0801d5;

    public static final int ic_exchange_language_white = 0x7f0801d6;

    /**
     * This is the largest break so far. The step from 0x7f0801d6 to 0x7f0801e2 is 12, so eleven
     * numbers, 0x7f0801d7 to 0x7f0801e1, have no field. From here the fullscreen and ic_global_
     * fields run unbroken for 24 values, up to 0x7f0801f9.
     */
    public static final int ic_fullscreen_black = 0x7f0801e2;

    public static final int ic_fullscreen_black_alpha = 0x7f0801e3;

    public static final int ic_fullscreen_white = 0x7f0801e4;

    public static final int ic_fullscreen_white_alpha = 0x7f0801e5;

    /**
     * The twenty ic_global_ fields occupy 0x7f0801e6 to 0x7f0801f9. ic_global_exchange at
     * 0x7f0801ec has no _alpha field after it, so before it each base name sits on an even value
     * and after it on an odd one. A partner therefore cannot be found from whether a value is even
     * or odd.
     */
    public static final int ic_global_ai = 0x7f0801e6;

    public static final int ic_global_ai_alpha = 0x7f0801e7;

    public static final int ic_global_back = 0x7f0801e8;

    public static final int ic_global_back_alpha = 0x7f0801e9;

    public static final int ic_global_copy = 0x7f0801ea;

    public static final int ic_global_copy_alpha = 0x7f0801eb;

    public static final int ic_global_exchange = 0x7f0801ec;

    public static final int ic_global_exit = 0x7f0801ed;

    public static final int ic_global_exit_alpha = 0x7f0801ee;

    public static final int ic_global_fullscreen = 0x7f0801ef;

    public static final int ic_global_fullscreen_alpha = 0x7f0801f0;

    public static final int ic_global_min = 0x7f0801f1;

    public static final int ic_global_min_alpha = 0x7f0801f2;

    public static final int ic_global_partial = 0x7f0801f3;

    public static final int ic_global_partial_alpha = 0x7f0801f4;

    public static final int ic_global_save = 0x7f0801f5;

    public static final int ic_global_save_alpha = 0x7f0801f6;

    public static final int ic_global_scanning = 0x7f0801f7;

    public static final int ic_global_view_trans = 0x7f0801f8;

    public static final int ic_global_view_trans_alpha = 0x7f0801f9;

    /**
     * Seventeen numbers, 0x7f0801fa through 0x7f08020a, hold no field; this value is 18 above the
     * previous one.
     */
    public static final int ic_item_play = 0x7f08020b;

    /**
     * A step of 7 leaves 0x7f08020c to 0x7f080211 unused.
     */
    public static final int ic_jovi_dish_holder = 0x7f080212;

    /**
     * Another step of 7, from 0x7f080212 to 0x7f080219, leaves six numbers without a field. The
     * _black and _white variants then sit one apart.
     */
    public static final int ic_jovi_va_translate_voice_single_sign_black = 0x7f080219;

    public static final int ic_jovi_va_translate_voice_single_sign_white = 0x7f08021a;

    public static final int ic_keyboard_black_24dp = 0x7f08021b;

    public static final int ic_launcher_background = 0x7f08021c;

    public static final int ic_launcher_foreground = 0x7f08021d;

    /**
     * This is a step of 20 from ic_launcher_foreground at 0x7f08021d, so nineteen numbers,
     * 0x7f08021e to 0x7f080230, carry no field. The three ic_m3_ fields then run 0x7f080231 to
     * 0x7f080233.
     */
    public static final int ic_m3_chip_check = 0x7f080231;

    public static final int ic_m3_chip_checked_circle = 0x7f080232;

    public static final int ic_m3_chip_close = 0x7f080233;

    /**
     * Four numbers, 0x7f080234 to 0x7f080237, are skipped. From here thirteen fields run unbroken
     * to ic_multiple_choice_alpha at 0x7f080244.
     */
    public static final int ic_menu_exchange_language = 0x7f080238;

    public static final int ic_menu_exchange_language_alpha = 0x7f080239;

    public static final int ic_more_black = 0x7f08023a;

    public static final int ic_more_black_alpha = 0x7f08023b;

    public static final int ic_more_explain = 0x7f08023c;

    public static final int ic_more_white = 0x7f08023d;

    public static final int ic_more_white_alpha = 0x7f08023e;

    public static final int ic_mtrl_checked_circle = 0x7f08023f;

    public static final int ic_mtrl_chip_checked_black = 0x7f080240;

    public static final int ic_mtrl_chip_checked_circle = 0x7f080241;

    public static final int ic_mtrl_chip_close_circle = 0x7f080242;

    public static final int ic_multiple_choice = 0x7f080243;

    public static final int ic_multiple_choice_alpha = 0x7f080244;

    /**
     * Five numbers, 0x7f080245 to 0x7f080249, come before this field with none assigned.
     */
    public static final int ic_nodata_default = 0x7f08024a;

    public static final int ic_normal_headphone = 0x7f08024b;

    /**
     * Four numbers, 0x7f08024c to 0x7f08024f, are skipped before this field at 0x7f080250.
     */
    public static final int ic_paint = 0x7f080250;

    public static final int ic_part_translation_one = 0x7f080251;

    /**
     * The _os4 field sits between _one at 0x7f080251 and _two at 0x7f080253, so _two is not _one
     * plus 1.
     */
    public static final int ic_part_translation_one_os4 = 0x7f080252;

    public static final int ic_part_translation_two = 0x7f080253;

    public static final int ic_pause = 0x7f080254;

    public static final int ic_personal_info_collection = 0x7f080255;

    public static final int ic_photo = 0x7f080256;

    /**
     * 0x7f080257 is skipped between ic_photo and this field.
     */
    public static final int ic_play = 0x7f080258;

    public static final int ic_playback_setting = 0x7f080259;

    public static final int ic_playback_setting_alpha = 0x7f08025a;

    public static final int ic_preview_goto = 0x7f08025b;

    public static final int ic_preview_open_goto = 0x7f08025c;

    public static final int ic_privacy_icon = 0x7f08025d;

    public static final int ic_privacy_logo = 0x7f08025e;

    public static final int ic_privacy_logo_pad = 0x7f08025f;

    /**
     * The step of 3 from 0x7f08025f leaves 0x7f080260 and 0x7f080261 unused.
     */
    public static final int ic_realtime = 0x7f080262;

    public static final int ic_realtime_slide = 0x7f080263;

    public static final int ic_record = 0x7f080264;

    public static final int ic_responser_chat_left_bg = 0x7f080265;

    public static final int ic_responser_chat_right_bg = 0x7f080266;

    public static final int ic_revoke_paint = 0x7f080267;

    /**
     * Eight numbers, 0x7f080268 to 0x7f08026f, have no field before this one.
     */
    public static final int ic_seekbar_thumb = 0x7f080270;

    public static final int ic_select_all_white = 0x7f080271;

    public static final int ic_semi_ear_headphone = 0x7f080272;

    /**
     * Again eight numbers are skipped, 0x7f080273 to 0x7f08027a.
     */
    public static final int ic_share_black_small = 0x7f08027b;

    public static final int ic_share_black_small_alpha = 0x7f08027c;

    public static final int ic_share_device = 0x7f08027d;

    public static final int ic_singleword_arrow = 0x7f08027e;

    /**
     * Four numbers, 0x7f08027f to 0x7f080282, are skipped. From this field the values run unbroken
     * for 31 fields, through list_item_click_selector at 0x7f0802a1.
     */
    public static final int ic_speak = 0x7f080283;

    public static final int ic_sport_headphone = 0x7f080284;

    public static final int ic_toast = 0x7f080285;

    public static final int ic_translation_edit = 0x7f080286;

    public static final int ic_translation_edit_alpha = 0x7f080287;

    public static final int ic_triangle = 0x7f080288;

    public static final int ic_triangle_black = 0x7f080289;

    public static final int ic_triangle_transparent = 0x7f08028a;

    public static final int ic_triangle_white = 0x7f08028b;

    /**
     * By value this field falls between ic_triangle_white (0x7f08028b) and ic_volume_black_3
     * (0x7f08028d), although by spelling ic_minelin_ would sort before ic_mtrl_. The numbering
     * follows declaration position, not alphabetical order, so a search by name cannot assume the
     * values are sorted.
     */
    public static final int ic_minelin_ic_btn_arrow_normal_light = 0x7f08028c;

    /**
     * The ic_volume_ fields take nine consecutive numbers, 0x7f08028d to 0x7f080295. The _alpha
     * pairs among them sit one apart, while ic_volume_blue_3, ic_volume_default and
     * ic_volume_small_3 have no partner.
     */
    public static final int ic_volume_black_3 = 0x7f08028d;

    public static final int ic_volume_black_3_alpha = 0x7f08028e;

    public static final int ic_volume_black_small_3 = 0x7f08028f;

    public static final int ic_volume_black_small_3_alpha = 0x7f080290;

    public static final int ic_volume_blue_3 = 0x7f080291;

    public static final int ic_volume_default = 0x7f080292;

    public static final int ic_volume_small_3 = 0x7f080293;

    public static final int ic_volume_white_3 = 0x7f080294;

    public static final int ic_volume_white_3_alpha = 0x7f080295;

    public static final int icon_delete = 0x7f080296;

    public static final int icon_global_float_ball = 0x7f080297;

    public static final int image_screenshot = 0x7f080298;

    /**
     * The trailing digit is not an offset. image_screenshot is 0x7f080298 and this _0 field is
     * 0x7f080299, which is base + 1, not base + 0. Adding the digit to the unsuffixed value
     * therefore does not reach the field.
     */
    public static final int image_screenshot_0 = 0x7f080299;

    public static final int image_screenshot_2 = 0x7f08029a;

    public static final int image_screenshot_3 = 0x7f08029b;

    public static final int image_screenshot_arrow_down = 0x7f08029c;

    public static final int image_screenshot_arrow_up = 0x7f08029d;

    public static final int image_screenshot_arrow_up_2 = 0x7f08029e;

    public static final int left_loading = 0x7f08029f;

    public static final int line_new = 0x7f0802a0;

    public static final int list_item_click_selector = 0x7f0802a1;

    /**
     * Twelve numbers, 0x7f0802a2 to 0x7f0802ad, are skipped before the m3_ fields. From here 292
     * fields run without a break, through the torviria_ block, up to right_loading at 0x7f0803d1.
     */
    public static final int m3_appbar_background = 0x7f0802ae;

    public static final int m3_popupmenu_background_overlay = 0x7f0802af;

    public static final int m3_radiobutton_ripple = 0x7f0802b0;

    public static final int m3_selection_control_ripple = 0x7f0802b1;

    public static final int m3_tabs_background = 0x7f0802b2;

    public static final int m3_tabs_line_indicator = 0x7f0802b3;

    public static final int m3_tabs_rounded_line_indicator = 0x7f0802b4;

    public static final int m3_tabs_transparent_background = 0x7f0802b5;

    public static final int material_cursor_drawable = 0x7f0802b6;

    public static final int material_ic_calendar_black_24dp = 0x7f0802b7;

    public static final int material_ic_clear_black_24dp = 0x7f0802b8;

    public static final int material_ic_edit_black_24dp = 0x7f0802b9;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802ba;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0802bb;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0802bc;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802bd;

    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802be;

    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802bf;

    public static final int menu_save = 0x7f0802c0;

    public static final int menu_share = 0x7f0802c1;

    public static final int mirror_bottom_btn_bg = 0x7f0802c2;

    public static final int mirror_ic_responser_chat_left_bg = 0x7f0802c3;

    public static final int mirror_ic_responser_chat_right_bg = 0x7f0802c4;

    public static final int mirror_recycleview_bg = 0x7f0802c5;

    public static final int mirror_result_list_response_text_background = 0x7f0802c6;

    /**
     * Suffix digits again are not offsets. The unsuffixed
     * mirror_result_list_response_text_background is 0x7f0802c6, and _0, _2 and _3 follow at
     * 0x7f0802c7, 0x7f0802c8 and 0x7f0802c9.
     */
    public static final int mirror_result_list_response_text_background_0 = 0x7f0802c7;

    public static final int mirror_result_list_response_text_background_2 = 0x7f0802c8;

    public static final int mirror_result_list_response_text_background_3 = 0x7f0802c9;

    public static final int mirror_result_list_speak_text_background = 0x7f0802ca;

    public static final int mirror_result_list_speak_text_background_0 = 0x7f0802cb;

    public static final int mirror_result_list_speak_text_background_2 = 0x7f0802cc;

    public static final int mirror_result_list_speak_text_background_3 = 0x7f0802cd;

    public static final int mtrl_dialog_background = 0x7f0802ce;

    public static final int mtrl_dropdown_arrow = 0x7f0802cf;

    public static final int mtrl_ic_arrow_drop_down = 0x7f0802d0;

    public static final int mtrl_ic_arrow_drop_up = 0x7f0802d1;

    public static final int mtrl_ic_cancel = 0x7f0802d2;

    public static final int mtrl_ic_error = 0x7f0802d3;

    public static final int mtrl_navigation_bar_item_background = 0x7f0802d4;

    public static final int mtrl_popupmenu_background = 0x7f0802d5;

    public static final int mtrl_popupmenu_background_overlay = 0x7f0802d6;

    public static final int mtrl_tabs_default_indicator = 0x7f0802d7;

    public static final int navigation_empty_icon = 0x7f0802d8;

    public static final int net_error_normal = 0x7f0802d9;

    public static final int no_network = 0x7f0802da;

    public static final int notification_action_background = 0x7f0802db;

    public static final int notification_bg = 0x7f0802dc;

    public static final int notification_bg_low = 0x7f0802dd;

    public static final int notification_bg_low_normal = 0x7f0802de;

    public static final int notification_bg_low_pressed = 0x7f0802df;

    public static final int notification_bg_normal = 0x7f0802e0;

    public static final int notification_bg_normal_pressed = 0x7f0802e1;

    public static final int notification_icon_background = 0x7f0802e2;

    public static final int notification_small_icon = 0x7f0802e3;

    public static final int notification_summary_icon = 0x7f0802e4;

    public static final int notification_template_icon_bg = 0x7f0802e5;

    public static final int notification_template_icon_low_bg = 0x7f0802e6;

    public static final int notification_tile_bg = 0x7f0802e7;

    public static final int notify_panel_notification_icon_bg = 0x7f0802e8;

    /**
     * The torviria_ fields begin here at 0x7f0802e9 and run 202 numbers without a break to
     * 0x7f0803b2 (0x3b2 − 0x2e9 + 1 = 202). By spelling they would sort after pick_ and
     * real_time_, yet their values are lower, because values follow where a field is declared.
     */
    public static final int torviria_about_view_right_arrow = 0x7f0802e9;

    /**
     * This field shares every word with torviria_about_view_right_arrow except a trailing tag.
     * They are still separate numbers, 0x7f0802ea and 0x7f0802e9, and a caller must name the one
     * it wants.
     */
    public static final int torviria_about_view_right_arrow_vos7_0 = 0x7f0802ea;

    public static final int torviria_anim_fab_rom14_0 = 0x7f0802eb;

    public static final int torviria_badgedrawable_mark_important_rom13_5 = 0x7f0802ec;

    public static final int torviria_dialog_background_rom13_5 = 0x7f0802ed;

    public static final int torviria_dialog_scrollbar_vertical_rom13_5 = 0x7f0802ee;

    public static final int torviria_scrollbar_handle_vertical_rom13_0 = 0x7f0802ef;

    public static final int torviria_scrollbar_minelin_fastscroll_thumb_light_rom13_0 = 0x7f0802f0;

    public static final int torviria_seekbar_control_background_32dp_material_vos5_0 = 0x7f0802f1;

    /**
     * Where a rom13_5 and a vos5_0 form exist for the same name, as here, the vos5_0 one comes one
     * above. torviria_seekbar_level_thumb_rom13_5 at 0x7f0802f6 has no vos5_0 partner, so this
     * pattern is local to these fields and not a rule of the class.
     */
    public static final int torviria_seekbar_horizontal_rom13_5 = 0x7f0802f2;

    public static final int torviria_seekbar_horizontal_vos5_0 = 0x7f0802f3;

    public static final int torviria_seekbar_level_horizontal_light_rom13_5 = 0x7f0802f4;

    public static final int torviria_seekbar_level_horizontal_light_vos5_0 = 0x7f0802f5;

    public static final int torviria_seekbar_level_thumb_rom13_5 = 0x7f0802f6;

    public static final int torviria_seekbar_level_tick_mark_rom13_5 = 0x7f0802f7;

    public static final int torviria_seekbar_level_tick_mark_vos5_0 = 0x7f0802f8;

    public static final int torviria_seekbar_progress_horizontal_light_rom13_5 = 0x7f0802f9;

    public static final int torviria_seekbar_progress_horizontal_light_vos5_0 = 0x7f0802fa;

    public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_rom13_5 = 0x7f0802fb;

    public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_vos5_0 = 0x7f0802fc;

    public static final int torviria_seekbar_thumb_light_rom13_5 = 0x7f0802fd;

    public static final int torviria_seekbar_thumb_normal_light_rom13_5 = 0x7f0802fe;

    public static final int torviria_seekbar_toast_bg_rom14_0 = 0x7f0802ff;

    public static final int torviria_seekbar_track_minelin_vos5_0 = 0x7f080300;

    public static final int torviria_sheet_bg_rom14_0 = 0x7f080301;

    public static final int torviria_sheet_exit_fos14_0 = 0x7f080302;

    public static final int torviria_sheet_exit_fos15_0 = 0x7f080303;

    public static final int torviria_sheet_exit_no_color_rom14_0 = 0x7f080304;

    public static final int torviria_sheet_exit_rom14_0 = 0x7f080305;

    public static final int torviria_sheet_exit_rom15_0 = 0x7f080306;

    public static final int torviria_sheet_handle_bar_fos15_0 = 0x7f080307;

    public static final int torviria_sheet_handle_bar_rom14_0 = 0x7f080308;

    public static final int torviria_toolbar_icon_back_rom13_5 = 0x7f080309;

    public static final int torviria_toolbar_icon_left_arrow = 0x7f08030a;

    public static final int torviria_toolbar_icon_right_arrow = 0x7f08030b;

    public static final int torviria_toolbar_icon_store_rom16_0 = 0x7f08030c;

    /**
     * From here 44 torviria_vcheckbox_ fields fill 0x7f08030d to 0x7f080338 as 22 adjacent pairs,
     * each _13_5 name one below its _14_0 twin. For example, the all_none_anim_off pair is
     * 0x7f08030d and 0x7f08030e. The pairing holds only while both members stay declared side by
     * side.
     */
    public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 0x7f08030d;

    public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 0x7f08030e;

    public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 0x7f08030f;

    public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 0x7f080310;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 0x7f080311;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 0x7f080312;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 0x7f080313;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 0x7f080314;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 0x7f080315;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 0x7f080316;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 0x7f080317;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 0x7f080318;

    public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 0x7f080319;

    public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 0x7f08031a;

    public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 0x7f08031b;

    public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 0x7f08031c;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 0x7f08031d;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 0x7f08031e;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 0x7f08031f;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 0x7f080320;

    public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 0x7f080321;

    public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 0x7f080322;

    public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 0x7f080323;

    public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 0x7f080324;

    public static final int torviria_vcheckbox_off_normal_light_13_5 = 0x7f080325;

    public static final int torviria_vcheckbox_off_normal_light_14_0 = 0x7f080326;

    public static final int torviria_vcheckbox_on_normal_light_13_5 = 0x7f080327;

    public static final int torviria_vcheckbox_on_normal_light_14_0 = 0x7f080328;

    public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 0x7f080329;

    public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 0x7f08032a;

    public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 0x7f08032b;

    public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 0x7f08032c;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 0x7f08032d;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 0x7f08032e;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 0x7f08032f;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 0x7f080330;

    public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 0x7f080331;

    public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 0x7f080332;

    public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 0x7f080333;

    public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 0x7f080334;

    public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 0x7f080335;

    public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 0x7f080336;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 0x7f080337;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 0x7f080338;

    public static final int torviria_vedittext_default_background_rom13_5 = 0x7f080339;

    public static final int torviria_vedittext_default_text_cursor_rom13_5 = 0x7f08033a;

    public static final int torviria_vlinearmenu_background_rom13_5 = 0x7f08033b;

    public static final int torviria_vlinearmenu_icon_more_rom13_5 = 0x7f08033c;

    public static final int torviria_vlistitem_badge_background_rom13_0 = 0x7f08033d;

    public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0 = 0x7f08033e;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0 = 0x7f08033f;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0 = 0x7f080340;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0 = 0x7f080341;

    public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0 = 0x7f080342;

    public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0 = 0x7f080343;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 = 0x7f080344;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0 = 0x7f080345;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 = 0x7f080346;

    public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0 = 0x7f080347;

    public static final int torviria_vlistitem_icon_arrow_disable_rom13_0 = 0x7f080348;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5 = 0x7f080349;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0 = 0x7f08034a;

    public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0 = 0x7f08034b;

    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5 = 0x7f08034c;

    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0 = 0x7f08034d;

    public static final int torviria_vlistitem_icon_arrow_down_rom13_5 = 0x7f08034e;

    public static final int torviria_vlistitem_icon_arrow_down_rom14_0 = 0x7f08034f;

    public static final int torviria_vlistitem_icon_arrow_normal_rom13_0 = 0x7f080350;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5 = 0x7f080351;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0 = 0x7f080352;

    public static final int torviria_vlistitem_icon_arrow_rom13_0 = 0x7f080353;

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5 = 0x7f080354;

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0 = 0x7f080355;

    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5 = 0x7f080356;

    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0 = 0x7f080357;

    public static final int torviria_vlistitem_icon_arrow_up_rom13_5 = 0x7f080358;

    public static final int torviria_vlistitem_icon_arrow_up_rom14_0 = 0x7f080359;

    public static final int torviria_vlistitem_icon_delete = 0x7f08035a;

    public static final int torviria_vlistpopupwindow_dot_rom13_0 = 0x7f08035b;

    public static final int torviria_vlistpopupwindow_popup_background_rom13_0 = 0x7f08035c;

    public static final int torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0 = 0x7f08035d;

    /**
     * Four torviria_vpageindicator_ fields take 0x7f08035e to 0x7f080361, with black before white
     * and selected before unselected in both declaration and value order.
     */
    public static final int torviria_vpageindicator_black_indicator_selected = 0x7f08035e;

    public static final int torviria_vpageindicator_black_indicator_unselected = 0x7f08035f;

    public static final int torviria_vpageindicator_white_indicator_selected = 0x7f080360;

    public static final int torviria_vpageindicator_white_indicator_unselected = 0x7f080361;

    public static final int torviria_vprogress_light_change_color_rom13_5 = 0x7f080362;

    public static final int torviria_vprogress_light_drawable_rom12_0 = 0x7f080363;

    public static final int torviria_vprogress_light_rom13_5 = 0x7f080364;

    public static final int torviria_vprogress_light_v17_change_color_rom13_5 = 0x7f080365;

    public static final int torviria_vprogress_light_v17_rom13_5 = 0x7f080366;

    public static final int torviria_vprogressbar_horizontal_fos14_0 = 0x7f080367;

    public static final int torviria_vradiobutton_light_anim_off_13_5 = 0x7f080368;

    public static final int torviria_vradiobutton_light_anim_on_13_5 = 0x7f080369;

    public static final int torviria_vradiobutton_off_normal_light_13_5 = 0x7f08036a;

    public static final int torviria_vradiobutton_on_normal_light_13_5 = 0x7f08036b;

    public static final int torviria_vspinner_tick_rom13_0 = 0x7f08036c;

    public static final int torviria_vtablayout_background_rom13_0 = 0x7f08036d;

    public static final int torviria_vtablayout_background_solid_rom13_0 = 0x7f08036e;

    public static final int torviria_vtablayout_background_solid_vos5_0 = 0x7f08036f;

    public static final int torviria_vtablayout_background_vos5_0 = 0x7f080370;

    public static final int torviria_vtablayout_default_indicator_rom13_0 = 0x7f080371;

    public static final int torviria_vtablayout_icon_mask_bg_rom13_0 = 0x7f080372;

    public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0 = 0x7f080373;

    public static final int torviria_vtipspopupwindow_arrow_left_rom14_0 = 0x7f080374;

    public static final int torviria_vtipspopupwindow_arrow_right_rom14_0 = 0x7f080375;

    public static final int torviria_vtipspopupwindow_arrow_top_rom14_0 = 0x7f080376;

    public static final int torviria_vtipspopupwindow_exit_rom13_5 = 0x7f080377;

    public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 0x7f080378;

    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0 = 0x7f080379;

    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0 = 0x7f08037a;

    public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 0x7f08037b;

    public static final int torviria_vtoast_view_image_bg = 0x7f08037c;

    /**
     * The 54 torviria_vtoolbar_icon_ fields start here at 0x7f08037d and end at 0x7f0803b2, the
     * last number of the torviria_ block (0x3b2 − 0x37d + 1 = 54).
     */
    public static final int torviria_vtoolbar_icon_add_rom13_5 = 0x7f08037d;

    public static final int torviria_vtoolbar_icon_adjust_font_rom13_5 = 0x7f08037e;

    public static final int torviria_vtoolbar_icon_all_view_rom13_5 = 0x7f08037f;

    public static final int torviria_vtoolbar_icon_camera_rom13_5 = 0x7f080380;

    public static final int torviria_vtoolbar_icon_choose_rom13_5 = 0x7f080381;

    public static final int torviria_vtoolbar_icon_close_x_rom13_5 = 0x7f080382;

    public static final int torviria_vtoolbar_icon_columns_rom13_5 = 0x7f080383;

    public static final int torviria_vtoolbar_icon_complete_rom13_5 = 0x7f080384;

    public static final int torviria_vtoolbar_icon_contact_rom13_5 = 0x7f080385;

    public static final int torviria_vtoolbar_icon_convert_doc_rom13_5 = 0x7f080386;

    public static final int torviria_vtoolbar_icon_delete_rom13_5 = 0x7f080387;

    public static final int torviria_vtoolbar_icon_delivery_rom13_5 = 0x7f080388;

    public static final int torviria_vtoolbar_icon_details_rom13_5 = 0x7f080389;

    public static final int torviria_vtoolbar_icon_edit_rom13_5 = 0x7f08038a;

    public static final int torviria_vtoolbar_icon_email_rom13_5 = 0x7f08038b;

    public static final int torviria_vtoolbar_icon_export_rom13_5 = 0x7f08038c;

    public static final int torviria_vtoolbar_icon_filter_rom13_5 = 0x7f08038d;

    public static final int torviria_vtoolbar_icon_fun_description_rom13_5 = 0x7f08038e;

    public static final int torviria_vtoolbar_icon_game_data_rom13_5 = 0x7f08038f;

    public static final int torviria_vtoolbar_icon_help_rom13_5 = 0x7f080390;

    public static final int torviria_vtoolbar_icon_history_rom13_5 = 0x7f080391;

    public static final int torviria_vtoolbar_icon_home_rom13_5 = 0x7f080392;

    public static final int torviria_vtoolbar_icon_label_rom13_5 = 0x7f080393;

    public static final int torviria_vtoolbar_icon_like_rom13_5 = 0x7f080394;

    public static final int torviria_vtoolbar_icon_list_rom13_5 = 0x7f080395;

    public static final int torviria_vtoolbar_icon_listen_off_rom13_5 = 0x7f080396;

    public static final int torviria_vtoolbar_icon_listen_on_rom13_5 = 0x7f080397;

    public static final int torviria_vtoolbar_icon_menu_rom13_5 = 0x7f080398;

    public static final int torviria_vtoolbar_icon_message_rom13_5 = 0x7f080399;

    public static final int torviria_vtoolbar_icon_more_rom13_5 = 0x7f08039a;

    public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5 = 0x7f08039b;

    public static final int torviria_vtoolbar_icon_next_rom13_5 = 0x7f08039c;

    public static final int torviria_vtoolbar_icon_option_rom13_5 = 0x7f08039d;

    public static final int torviria_vtoolbar_icon_palace_grid_rom13_5 = 0x7f08039e;

    public static final int torviria_vtoolbar_icon_picture_rom13_5 = 0x7f08039f;

    public static final int torviria_vtoolbar_icon_previous_rom13_5 = 0x7f0803a0;

    public static final int torviria_vtoolbar_icon_projection_screen_rom13_5 = 0x7f0803a1;

    public static final int torviria_vtoolbar_icon_ring_bell_rom13_5 = 0x7f0803a2;

    public static final int torviria_vtoolbar_icon_save_rom13_5 = 0x7f0803a3;

    public static final int torviria_vtoolbar_icon_scan_card_rom13_5 = 0x7f0803a4;

    public static final int torviria_vtoolbar_icon_scan_rom13_5 = 0x7f0803a5;

    public static final int torviria_vtoolbar_icon_schedule_rom13_5 = 0x7f0803a6;

    public static final int torviria_vtoolbar_icon_search_rom13_5 = 0x7f0803a7;

    public static final int torviria_vtoolbar_icon_settings_rom13_5 = 0x7f0803a8;

    public static final int torviria_vtoolbar_icon_share_rom13_5 = 0x7f0803a9;

    public static final int torviria_vtoolbar_icon_shop_cart_rom13_5 = 0x7f0803aa;

    public static final int torviria_vtoolbar_icon_sort_rom13_5 = 0x7f0803ab;

    public static final int torviria_vtoolbar_icon_timer_rom13_5 = 0x7f0803ac;

    public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5 = 0x7f0803ad;

    public static final int torviria_vtoolbar_icon_unlock_rom13_5 = 0x7f0803ae;

    public static final int torviria_vtoolbar_icon_video_rom13_5 = 0x7f0803af;

    public static final int torviria_vtoolbar_icon_voice_rom13_5 = 0x7f0803b0;

    /**
     * This is the only vtoolbar_icon_ field tagged vos6 rather than rom13_5. Its neighbour
     * window_scale_small_rom13_5 sits one above at 0x7f0803b2, so the two tags do not mark
     * separate ranges.
     */
    public static final int torviria_vtoolbar_icon_window_scale_big_vos6 = 0x7f0803b1;

    public static final int torviria_vtoolbar_icon_window_scale_small_rom13_5 = 0x7f0803b2;

    /**
     * The numbering continues at 0x7f0803b3, directly after the last torviria_ value. The names
     * jump back from t to p with no break in the numbers.
     */
    public static final int pick_category = 0x7f0803b3;

    public static final int pick_category_disenable = 0x7f0803b4;

    public static final int preference_list_divider_material = 0x7f0803b5;

    public static final int real_time_background = 0x7f0803b6;

    public static final int real_time_background_late = 0x7f0803b7;

    public static final int real_time_bottom_background = 0x7f0803b8;

    public static final int real_time_bottom_background_max = 0x7f0803b9;

    public static final int real_time_norecord = 0x7f0803ba;

    public static final int real_time_recording = 0x7f0803bb;

    public static final int real_time_tip = 0x7f0803bc;

    public static final int real_time_top_backgroung = 0x7f0803bd;

    public static final int real_time_top_backgroung_max = 0x7f0803be;

    /**
     * The realtime_ fields are distinct from the real_time_ ones just above: real_time_ takes
     * 0x7f0803b6 to 0x7f0803be and realtime_ takes 0x7f0803bf to 0x7f0803c6. The underscore
     * therefore changes which field is meant.
     */
    public static final int realtime_finish = 0x7f0803bf;

    public static final int realtime_pause = 0x7f0803c0;

    public static final int realtime_play_microphone = 0x7f0803c1;

    public static final int realtime_play_off = 0x7f0803c2;

    public static final int realtime_play_off_bg = 0x7f0803c3;

    public static final int realtime_play_on = 0x7f0803c4;

    public static final int realtime_play_on_bg = 0x7f0803c5;

    public static final int realtime_smallwin = 0x7f0803c6;

    /**
     * The eight result_list_ fields from here, 0x7f0803c7 to 0x7f0803ce, match the names of the
     * mirror_result_list_ fields at 0x7f0802c6 to 0x7f0802cd in the same order, and each pair
     * differs by 0x101, which is 257. That offset follows only from both runs being unbroken, and
     * nothing in the class enforces it.
     */
    public static final int result_list_response_text_background = 0x7f0803c7;

    public static final int result_list_response_text_background_0 = 0x7f0803c8;

    public static final int result_list_response_text_background_2 = 0x7f0803c9;

    public static final int result_list_response_text_background_3 = 0x7f0803ca;

    public static final int result_list_speak_text_background = 0x7f0803cb;

    public static final int result_list_speak_text_background_0 = 0x7f0803cc;

    public static final int result_list_speak_text_background_2 = 0x7f0803cd;

    public static final int result_list_speak_text_background_3 = 0x7f0803ce;

    public static final int right_arrow_screenshot_background = 0x7f0803cf;

    public static final int right_dot_loading = 0x7f0803d0;

    public static final int right_loading = 0x7f0803d1;

    /**
     * 0x7f0803d2 is skipped between right_loading and this field, which ends the 292-field run
     * that began at m3_appbar_background.
     */
    public static final int screenshot_background = 0x7f0803d3;

    public static final int screenshot_background_0 = 0x7f0803d4;

    public static final int screenshot_background_2 = 0x7f0803d5;

    public static final int screenshot_background_3 = 0x7f0803d6;

    public static final int second_crest_new = 0x7f0803d7;

    public static final int seekbar_progress_drawable_png = 0x7f0803d8;

    /**
     * Thirty-three selector_ fields run unbroken from 0x7f0803d9 to 0x7f0803f9.
     */
    public static final int selector_bilingual_ic_translation_edit = 0x7f0803d9;

    public static final int selector_common_history = 0x7f0803da;

    public static final int selector_exchange_language = 0x7f0803db;

    public static final int selector_exchange_language_gray = 0x7f0803dc;

    public static final int selector_exchange_language_white = 0x7f0803dd;

    public static final int selector_ic_conv_popup_close = 0x7f0803de;

    public static final int selector_ic_copy_black = 0x7f0803df;

    public static final int selector_ic_copy_black_small = 0x7f0803e0;

    public static final int selector_ic_copy_small = 0x7f0803e1;

    public static final int selector_ic_copy_white = 0x7f0803e2;

    public static final int selector_ic_fullscreen_black = 0x7f0803e3;

    public static final int selector_ic_fullscreen_white = 0x7f0803e4;

    public static final int selector_ic_global_ai = 0x7f0803e5;

    public static final int selector_ic_global_back = 0x7f0803e6;

    public static final int selector_ic_global_copy = 0x7f0803e7;

    public static final int selector_ic_global_exit = 0x7f0803e8;

    public static final int selector_ic_global_fullscreen = 0x7f0803e9;

    public static final int selector_ic_global_min = 0x7f0803ea;

    public static final int selector_ic_global_partial = 0x7f0803eb;

    public static final int selector_ic_global_save = 0x7f0803ec;

    public static final int selector_ic_global_view_trans = 0x7f0803ed;

    public static final int selector_ic_menu_exchange_language = 0x7f0803ee;

    public static final int selector_ic_more_black = 0x7f0803ef;

    public static final int selector_ic_more_white = 0x7f0803f0;

    public static final int selector_ic_multiple_choice = 0x7f0803f1;

    public static final int selector_ic_share_small = 0x7f0803f2;

    public static final int selector_ic_translation_edit = 0x7f0803f3;

    public static final int selector_ic_volume_black_3 = 0x7f0803f4;

    public static final int selector_ic_volume_small_3 = 0x7f0803f5;

    public static final int selector_ic_volume_white_3 = 0x7f0803f6;

    public static final int selector_play = 0x7f0803f7;

    public static final int selector_playback_setting = 0x7f0803f8;

    public static final int selector_realtime_play = 0x7f0803f9;

    public static final int shape_ai_selected = 0x7f0803fa;

    public static final int shape_ai_unselected = 0x7f0803fb;

    public static final int shape_bg_input = 0x7f0803fc;

    public static final int shape_button = 0x7f0803fd;

    public static final int shape_card = 0x7f0803fe;

    public static final int shape_card_bottom = 0x7f0803ff;

    public static final int shape_card_float = 0x7f080400;

    public static final int shape_card_item = 0x7f080401;

    public static final int shape_card_middle = 0x7f080402;

    public static final int shape_card_top = 0x7f080403;

    public static final int shape_common_white_bg = 0x7f080404;

    /**
     * 0x7f080405 holds no field, so shape_common_white_bg at 0x7f080404 and this field are two
     * apart.
     */
    public static final int shape_exam_type = 0x7f080406;

    public static final int shape_global = 0x7f080407;

    public static final int shape_label_start = 0x7f080408;

    public static final int shape_lan_select_confirm = 0x7f080409;

    public static final int shape_lan_title_select_bg_pad = 0x7f08040a;

    public static final int shape_language_switch = 0x7f08040b;

    public static final int shape_play_bg = 0x7f08040c;

    public static final int shape_play_bg1 = 0x7f08040d;

    public static final int shape_record_bg = 0x7f08040e;

    public static final int shape_scrollbar = 0x7f08040f;

    public static final int shape_single_word_popu = 0x7f080410;

    public static final int shape_top_leftright_round_white_bg = 0x7f080411;

    public static final int shape_top_leftright_round_white_bg1 = 0x7f080412;

    public static final int shape_zoom_tips_bg = 0x7f080413;

    public static final int symbol_down_right = 0x7f080414;

    public static final int symbol_top_left = 0x7f080415;

    /**
     * 0x7f080416 is skipped before this field.
     */
    public static final int test_custom_background = 0x7f080417;

    /**
     * 0x7f080418 is skipped before this field.
     */
    public static final int third_crest_new = 0x7f080419;

    /**
     * 0x7f08041a is skipped before this field.
     */
    public static final int tooltip_frame_dark = 0x7f08041b;

    public static final int tooltip_frame_light = 0x7f08041c;

    public static final int translator_launcher = 0x7f08041d;

    /**
     * 0x7f08041e is skipped. The minelin_ fields that start here run to 0x7f080457 with one break,
     * at 0x7f08044d. By spelling they would come before pick_ and torviria_, but their values are
     * above both.
     */
    public static final int minelin_alert_dialog_btn_background_cancel = 0x7f08041f;

    public static final int minelin_alert_dialog_btn_background_del = 0x7f080420;

    public static final int minelin_alert_dialog_btn_background_ok = 0x7f080421;

    public static final int minelin_alert_dialog_btn_normal_cancel = 0x7f080422;

    public static final int minelin_alert_dialog_btn_normal_del = 0x7f080423;

    public static final int minelin_alert_dialog_btn_normal_ok = 0x7f080424;

    public static final int minelin_alert_dialog_btn_pressed_cancel = 0x7f080425;

    public static final int minelin_alert_dialog_btn_pressed_del = 0x7f080426;

    public static final int minelin_alert_dialog_btn_pressed_ok = 0x7f080427;

    /**
     * minelin_arrow_dark_01 to _09 hold 0x7f080428 to 0x7f080430 without a gap, so within this run
     * _n is 0x7f080427 + n. For _05 that gives 0x7f080427 + 5 = 0x7f08042c, matching its
     * initializer.
     */
    public static final int minelin_arrow_dark_01 = 0x7f080428;

    public static final int minelin_arrow_dark_02 = 0x7f080429;

    public static final int minelin_arrow_dark_03 = 0x7f08042a;

    public static final int minelin_arrow_dark_04 = 0x7f08042b;

    public static final int minelin_arrow_dark_05 = 0x7f08042c;

    public static final int minelin_arrow_dark_06 = 0x7f08042d;

    public static final int minelin_arrow_dark_07 = 0x7f08042e;

    public static final int minelin_arrow_dark_08 = 0x7f08042f;

    public static final int minelin_arrow_dark_09 = 0x7f080430;

    /**
     * The _light_ run follows straight on from 0x7f080431 to 0x7f080439, so each light field is
     * its dark counterpart plus 9. For _05 that gives 0x7f08042c + 9 = 0x7f080435.
     */
    public static final int minelin_arrow_light_01 = 0x7f080431;

    public static final int minelin_arrow_light_02 = 0x7f080432;

    public static final int minelin_arrow_light_03 = 0x7f080433;

    public static final int minelin_arrow_light_04 = 0x7f080434;

    public static final int minelin_arrow_light_05 = 0x7f080435;

    public static final int minelin_arrow_light_06 = 0x7f080436;

    public static final int minelin_arrow_light_07 = 0x7f080437;

    public static final int minelin_arrow_light_08 = 0x7f080438;

    public static final int minelin_arrow_light_09 = 0x7f080439;

    public static final int minelin_btn_hightlight_background = 0x7f08043a;

    public static final int minelin_btn_hightlight_background_normal = 0x7f08043b;

    public static final int minelin_btn_hightlight_background_pressed = 0x7f08043c;

    public static final int minelin_btn_normal_background = 0x7f08043d;

    public static final int minelin_edittext_bold_line_background = 0x7f08043e;

    public static final int minelin_edittext_line_background = 0x7f08043f;

    public static final int minelin_icon_arrow_dark = 0x7f080440;

    public static final int minelin_icon_arrow_disable_dark = 0x7f080441;

    public static final int minelin_icon_arrow_disable_light = 0x7f080442;

    public static final int minelin_icon_arrow_light = 0x7f080443;

    public static final int minelin_icon_arrow_normal_dark = 0x7f080444;

    public static final int minelin_icon_arrow_normal_light = 0x7f080445;

    public static final int minelin_icon_arrow_pressed_dark = 0x7f080446;

    public static final int minelin_icon_arrow_pressed_light = 0x7f080447;

    public static final int minelin_icon_edit_clear = 0x7f080448;

    public static final int minelin_preference_dialog_text_background = 0x7f080449;

    public static final int minelin_preference_dialog_text_background_rom16 = 0x7f08044a;

    public static final int minelin_preference_edit_text_cursor_background = 0x7f08044b;

    public static final int minelin_progress_light_os1 = 0x7f08044c;

    /**
     * 0x7f08044d holds no field; it is the only break inside the minelin_ run, between
     * minelin_progress_light_os1 at 0x7f08044c and this field at 0x7f08044e.
     */
    public static final int minelin_seekbar_displaysize_progressdrawable = 0x7f08044e;

    public static final int minelin_seekbar_fontadapt_progressdrawable = 0x7f08044f;

    public static final int minelin_seekbar_level_horizontal_light = 0x7f080450;

    public static final int minelin_seekbar_level_horizontal_light_os2_5 = 0x7f080451;

    public static final int minelin_seekbar_level_thumb_light = 0x7f080452;

    public static final int minelin_seekbar_level_thumb_normal_light = 0x7f080453;

    public static final int minelin_seekbar_level_thumb_os25 = 0x7f080454;

    public static final int minelin_seekbar_level_tick_mark = 0x7f080455;

    public static final int minelin_seekbar_level_tick_mark_os2_5 = 0x7f080456;

    public static final int minelin_text_cursor = 0x7f080457;

    /**
     * This is the widest break in the class. The step from 0x7f080457 to 0x7f080489 is 50 (0x32),
     * so 49 numbers, 0x7f080458 to 0x7f080488, carry no field.
     */
    public static final int voice_anim_rotate = 0x7f080489;

    /**
     * This field shares its tail with
     * torviria_seekbar_progress_horizontal_secondery_bg_light_rom13_5 at 0x7f0802fb but holds
     * 0x7f08048a, so matching tails do not mean matching values. The identifier must be written
     * exactly as spelled here to compile.
     */
    public static final int voriginui_seekbar_progress_horizontal_secondery_bg_light_rom13_5 = 0x7f08048a;

    public static final int window_bg_icon = 0x7f08048b;

    /**
     * This is the highest value here, 0x7f08048c or 2131231884 in decimal. The 876 numbers from
     * the first field's 0x7f080121 up to this one hold 695 fields and 181 unused numbers, which is
     * what the skips noted above add up to.
     */
    public static final int windowbg = 0x7f08048c;

    // Assigned at class init, so these two are not compile-time constants
    static {
        // Java requires each blank static final to be assigned exactly once in the static
        // initializer, so removing this line or assigning the field a second time fails
        // compilation. The block runs once, when the class is initialized. Reading a
        // literal-initialized field does not start it, since those reads use copied numbers, but
        // the first read of focus_default or focus_initial does.
        focus_default = 0x7f0801a5;
        // The value is one higher than focus_default, matching its later declaration. Neither
        // statement reads the other field, so the order of these two assignments does not affect
        // either result.
        focus_initial = 0x7f0801a6;
    }

    /**
     * This is the only constructor, and it is private, so no code outside this class can create an
     * instance; with the class final, nothing can subclass it either. Nothing inside the class
     * calls it.
     */
    private R$drawable() {}
}
