/*
 * Maps each drawable resource name to one int constant, following Android's R-class convention, in
 * which each such field holds the ID of one drawable resource. The values rise strictly down the
 * file, from 2131231009 in the first field to 2131231884 in the last, so no two fields share a
 * value. The class has no methods and no state beyond these constants. Because each field is
 * static final and set from a literal, Java treats it as a compile-time constant: a class that
 * reads it stores the number itself and sees a changed value only after it is recompiled. Runs of
 * consecutive values are broken by gaps, which the comments below record with their numbers.
 */
package com.vivo.translator.ui;

/**
 * The class is final and has a private constructor at the end, so it can be neither subclassed nor
 * instantiated; every member is read statically through the class name. Because the fields are
 * compile-time constants, they can also serve as case labels in a switch over a drawable ID.
 */
public final class R$drawable {

    /**
     * This is the lowest value in the class. From here to abc_vector_test the abc_ entries run
     * without a gap: 79 names over 2131231009 to 2131231087, where 2131231087 - 2131231009 + 1 =
     * 79. Every value in the class lies well below Integer.MAX_VALUE (2147483647), so none of them
     * is near the int limit.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=2131231009;

    public static final int abc_action_bar_item_background_material=2131231010;

    public static final int abc_btn_borderless_material=2131231011;

    public static final int abc_btn_check_material=2131231012;

    public static final int abc_btn_check_material_anim=2131231013;

    public static final int abc_btn_check_to_on_mtrl_000=2131231014;

    public static final int abc_btn_check_to_on_mtrl_015=2131231015;

    public static final int abc_btn_colored_material=2131231016;

    public static final int abc_btn_default_mtrl_shape=2131231017;

    public static final int abc_btn_radio_material=2131231018;

    public static final int abc_btn_radio_material_anim=2131231019;

    public static final int abc_btn_radio_to_on_mtrl_000=2131231020;

    public static final int abc_btn_radio_to_on_mtrl_015=2131231021;

    public static final int abc_btn_switch_to_on_mtrl_00001=2131231022;

    public static final int abc_btn_switch_to_on_mtrl_00012=2131231023;

    public static final int abc_cab_background_internal_bg=2131231024;

    public static final int abc_cab_background_top_material=2131231025;

    public static final int abc_cab_background_top_mtrl_alpha=2131231026;

    public static final int abc_control_background_material=2131231027;

    public static final int abc_dialog_material_background=2131231028;

    public static final int abc_edit_text_material=2131231029;

    public static final int abc_ic_ab_back_material=2131231030;

    public static final int abc_ic_arrow_drop_right_black_24dp=2131231031;

    public static final int abc_ic_clear_material=2131231032;

    public static final int abc_ic_commit_search_api_mtrl_alpha=2131231033;

    public static final int abc_ic_go_search_api_material=2131231034;

    public static final int abc_ic_menu_copy_mtrl_am_alpha=2131231035;

    public static final int abc_ic_menu_cut_mtrl_alpha=2131231036;

    public static final int abc_ic_menu_overflow_material=2131231037;

    public static final int abc_ic_menu_paste_mtrl_am_alpha=2131231038;

    public static final int abc_ic_menu_selectall_mtrl_alpha=2131231039;

    public static final int abc_ic_menu_share_mtrl_alpha=2131231040;

    public static final int abc_ic_search_api_material=2131231041;

    public static final int abc_ic_voice_search_api_material=2131231042;

    public static final int abc_item_background_holo_dark=2131231043;

    public static final int abc_item_background_holo_light=2131231044;

    public static final int abc_list_divider_material=2131231045;

    public static final int abc_list_divider_mtrl_alpha=2131231046;

    public static final int abc_list_focused_holo=2131231047;

    public static final int abc_list_longpressed_holo=2131231048;

    public static final int abc_list_pressed_holo_dark=2131231049;

    public static final int abc_list_pressed_holo_light=2131231050;

    public static final int abc_list_selector_background_transition_holo_dark=2131231051;

    public static final int abc_list_selector_background_transition_holo_light=2131231052;

    public static final int abc_list_selector_disabled_holo_dark=2131231053;

    public static final int abc_list_selector_disabled_holo_light=2131231054;

    public static final int abc_list_selector_holo_dark=2131231055;

    public static final int abc_list_selector_holo_light=2131231056;

    public static final int abc_menu_hardkey_panel_mtrl_mult=2131231057;

    public static final int abc_popup_background_mtrl_mult=2131231058;

    public static final int abc_ratingbar_indicator_material=2131231059;

    public static final int abc_ratingbar_material=2131231060;

    public static final int abc_ratingbar_small_material=2131231061;

    public static final int abc_scrubber_control_off_mtrl_alpha=2131231062;

    public static final int abc_scrubber_control_to_pressed_mtrl_000=2131231063;

    public static final int abc_scrubber_control_to_pressed_mtrl_005=2131231064;

    public static final int abc_scrubber_primary_mtrl_alpha=2131231065;

    public static final int abc_scrubber_track_mtrl_alpha=2131231066;

    public static final int abc_seekbar_thumb_material=2131231067;

    public static final int abc_seekbar_tick_mark_material=2131231068;

    public static final int abc_seekbar_track_material=2131231069;

    public static final int abc_spinner_mtrl_am_alpha=2131231070;

    public static final int abc_spinner_textfield_background_material=2131231071;

    public static final int abc_star_black_48dp=2131231072;

    public static final int abc_star_half_black_48dp=2131231073;

    public static final int abc_switch_thumb_material=2131231074;

    public static final int abc_switch_track_mtrl_alpha=2131231075;

    public static final int abc_tab_indicator_material=2131231076;

    public static final int abc_tab_indicator_mtrl_alpha=2131231077;

    public static final int abc_text_cursor_material=2131231078;

    public static final int abc_text_select_handle_left_mtrl=2131231079;

    public static final int abc_text_select_handle_middle_mtrl=2131231080;

    public static final int abc_text_select_handle_right_mtrl=2131231081;

    public static final int abc_textfield_activated_mtrl_alpha=2131231082;

    public static final int abc_textfield_default_mtrl_alpha=2131231083;

    public static final int abc_textfield_search_activated_mtrl_alpha=2131231084;

    public static final int abc_textfield_search_default_mtrl_alpha=2131231085;

    public static final int abc_textfield_search_material=2131231086;

    public static final int abc_vector_test=2131231087;

    /**
     * This entry continues directly from abc_vector_test (2131231087 + 1 = 2131231088). The run
     * stays unbroken through bg_sound_selected at 2131231101, which gives 14 names over 14 values.
     */
    public static final int animated_volume_black=2131231088;

    public static final int animated_volume_blue=2131231089;

    public static final int animated_volume_small=2131231090;

    public static final int animated_volume_white=2131231091;

    public static final int animated_volume_white_linear=2131231092;

    /**
     * app_name_img and appstore_arrow_setting follow the animated_volume_ entries by value,
     * 2131231093 and 2131231094, with no value held back between them.
     */
    public static final int app_name_img=2131231093;

    public static final int appstore_arrow_setting=2131231094;

    public static final int avd_hide_password=2131231095;

    public static final int avd_show_password=2131231096;

    public static final int bg_realtime_pause=2131231097;

    public static final int bg_setting_dialog=2131231098;

    public static final int bg_sound_default=2131231099;

    public static final int bg_sound_default_sheet=2131231100;

    /**
     * This is the last value before the first gap after the abc_ block. The next entry starts at
     * 2131231104, not 2131231102.
     */
    public static final int bg_sound_selected=2131231101;

    /**
     * The values 2131231102 and 2131231103 are skipped between bg_sound_selected and this entry.
     * From here the run is unbroken again through float_up_to_white at 2131231140, which gives 37
     * names over 2131231104 to 2131231140.
     */
    public static final int bilingual_ic_translation_edit=2131231104;

    /**
     * The _alpha twin holds the value directly above its base name (2131231104 + 1 = 2131231105).
     * The same one-above pairing repeats for most base/_alpha pairs in this class.
     */
    public static final int bilingual_ic_translation_edit_alpha=2131231105;

    public static final int btn_checkbox_checked_mtrl=2131231106;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=2131231107;

    public static final int btn_checkbox_unchecked_mtrl=2131231108;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=2131231109;

    public static final int btn_radio_off_mtrl=2131231110;

    public static final int btn_radio_off_to_on_mtrl_animation=2131231111;

    public static final int btn_radio_on_mtrl=2131231112;

    public static final int btn_radio_on_to_off_mtrl_animation=2131231113;

    /**
     * The common_ entries start right after btn_radio_on_to_off_mtrl_animation (2131231113 + 1).
     * They run from 2131231114 to 2131231124 with no gap.
     */
    public static final int common_back=2131231114;

    public static final int common_back_white=2131231115;

    public static final int common_clear=2131231116;

    public static final int common_delete=2131231117;

    public static final int common_delete_top=2131231118;

    public static final int common_history=2131231119;

    public static final int common_history_alpha=2131231120;

    public static final int common_item_tap=2131231121;

    public static final int common_item_tap_normal=2131231122;

    public static final int common_item_tap_pressed=2131231123;

    public static final int common_setting=2131231124;

    public static final int copy_letter_bg=2131231125;

    public static final int custom_divider=2131231126;

    public static final int design_fab_background=2131231127;

    public static final int design_ic_visibility=2131231128;

    public static final int design_ic_visibility_off=2131231129;

    public static final int design_password_eye=2131231130;

    public static final int design_snackbar_background=2131231131;

    public static final int dot_loading=2131231132;

    /**
     * The five exchange_language entries (2131231133 to 2131231137) are separate resources with
     * separate IDs. Passing the _gray or _white value where the plain one was used selects a
     * different drawable, not a tint of the same one.
     */
    public static final int exchange_language=2131231133;

    public static final int exchange_language_alpha=2131231134;

    public static final int exchange_language_gray=2131231135;

    public static final int exchange_language_white=2131231136;

    public static final int exchange_language_white_alpha=2131231137;

    public static final int first_crest_new=2131231138;

    public static final int float_up_to_black=2131231139;

    /**
     * This is the top of the second unbroken run. The next entry, ic_action_close, is three values
     * higher.
     */
    public static final int float_up_to_white=2131231140;

    /**
     * The values 2131231141 and 2131231142 are skipped between float_up_to_white and this entry.
     */
    public static final int ic_action_close=2131231143;

    /**
     * Four values, 2131231144 through 2131231147, are skipped between ic_action_close and this
     * entry. From here the values run 2131231148 to 2131231152 with no gap.
     */
    public static final int ic_arrow_down_24dp=2131231148;

    public static final int ic_arrow_right=2131231149;

    public static final int ic_bilingual_control=2131231150;

    public static final int ic_built_in_speaker=2131231151;

    public static final int ic_clock_black_24dp=2131231152;

    /**
     * The value 2131231153 is skipped between ic_clock_black_24dp and this entry.
     */
    public static final int ic_close_menu=2131231154;

    public static final int ic_close_voice=2131231155;

    /**
     * The value 2131231156 is skipped between ic_close_voice and this entry. The two
     * ic_conv_popup_close entries then take 2131231157 and 2131231158.
     */
    public static final int ic_conv_popup_close=2131231157;

    public static final int ic_conv_popup_close_alpha=2131231158;

    /**
     * ic_conv_translated_edit and ic_conv_translated_edit2 are distinct resources, 2131231159 and
     * 2131231160. The trailing 2 in the name does not make one the derivative of the other here.
     */
    public static final int ic_conv_translated_edit=2131231159;

    public static final int ic_conv_translated_edit2=2131231160;

    public static final int ic_conversation_toparrow=2131231161;

    public static final int ic_converse=2131231162;

    /**
     * The value 2131231163 is skipped between ic_converse and this entry. The four ic_copy_black
     * entries that start here take 2131231164 to 2131231167 in base, _alpha, small, small _alpha
     * order.
     */
    public static final int ic_copy_black=2131231164;

    public static final int ic_copy_black_alpha=2131231165;

    public static final int ic_copy_black_small=2131231166;

    public static final int ic_copy_black_small_alpha=2131231167;

    /**
     * Three values, 2131231168 through 2131231170, are skipped before this entry. The name differs
     * from ic_copy_black_small only in word order, and the value is different too: 2131231171
     * against 2131231166.
     */
    public static final int ic_copy_small_black=2131231171;

    public static final int ic_copy_small_black_alpha=2131231172;

    /**
     * The values 2131231173 and 2131231174 are skipped between ic_copy_small_black_alpha and this
     * entry.
     */
    public static final int ic_copy_translation=2131231175;

    /**
     * ic_copy_white and its _alpha twin follow ic_copy_translation directly, at 2131231176 and
     * 2131231177.
     */
    public static final int ic_copy_white=2131231176;

    public static final int ic_copy_white_alpha=2131231177;

    /**
     * Four values, 2131231178 through 2131231181, are skipped between ic_copy_white_alpha and this
     * entry. The ic_dark_ headphone and speaker entries then run unbroken from 2131231182 to
     * 2131231186.
     */
    public static final int ic_dark_built_in_speaker=2131231182;

    public static final int ic_dark_ear_headphone=2131231183;

    public static final int ic_dark_normal_headphone=2131231184;

    public static final int ic_dark_semi_ear_headphone=2131231185;

    public static final int ic_dark_sport_headphone=2131231186;

    public static final int ic_delete_paint=2131231187;

    public static final int ic_dish_menu_help=2131231188;

    /**
     * ic_ear_headphone (2131231189) and ic_dark_ear_headphone (2131231183) are separate IDs. The
     * same holds for the normal, semi_ear and sport headphone pairs and for the built_in_speaker
     * pair.
     */
    public static final int ic_ear_headphone=2131231189;

    public static final int ic_exchange_language_white=2131231190;

    /**
     * Eleven values, 2131231191 through 2131231201, are skipped between ic_exchange_language_white
     * and this entry. From here the values run unbroken to ic_global_view_trans_alpha at
     * 2131231225.
     */
    public static final int ic_fullscreen_black=2131231202;

    public static final int ic_fullscreen_black_alpha=2131231203;

    public static final int ic_fullscreen_white=2131231204;

    public static final int ic_fullscreen_white_alpha=2131231205;

    /**
     * In the ic_global_ block each name is followed by its _alpha twin one value higher, except
     * ic_global_exchange (2131231212) and ic_global_scanning (2131231223), which have no _alpha
     * entry. The block therefore spans 20 names over 2131231206 to 2131231225.
     */
    public static final int ic_global_ai=2131231206;

    public static final int ic_global_ai_alpha=2131231207;

    public static final int ic_global_back=2131231208;

    public static final int ic_global_back_alpha=2131231209;

    public static final int ic_global_copy=2131231210;

    public static final int ic_global_copy_alpha=2131231211;

    /**
     * This name has no _alpha twin, so the next entry, ic_global_exit, takes the very next value,
     * 2131231213.
     */
    public static final int ic_global_exchange=2131231212;

    public static final int ic_global_exit=2131231213;

    public static final int ic_global_exit_alpha=2131231214;

    public static final int ic_global_fullscreen=2131231215;

    public static final int ic_global_fullscreen_alpha=2131231216;

    public static final int ic_global_min=2131231217;

    public static final int ic_global_min_alpha=2131231218;

    public static final int ic_global_partial=2131231219;

    public static final int ic_global_partial_alpha=2131231220;

    public static final int ic_global_save=2131231221;

    public static final int ic_global_save_alpha=2131231222;

    /**
     * Like ic_global_exchange, this name has no _alpha twin. ic_global_view_trans follows at
     * 2131231224.
     */
    public static final int ic_global_scanning=2131231223;

    public static final int ic_global_view_trans=2131231224;

    public static final int ic_global_view_trans_alpha=2131231225;

    /**
     * Seventeen values, 2131231226 through 2131231242, are skipped between
     * ic_global_view_trans_alpha and this entry.
     */
    public static final int ic_item_play=2131231243;

    /**
     * Six values, 2131231244 through 2131231249, are skipped between ic_item_play and this entry.
     */
    public static final int ic_jovi_dish_holder=2131231250;

    /**
     * Six values, 2131231251 through 2131231256, are skipped between ic_jovi_dish_holder and this
     * entry. The black and white voice sign entries then take 2131231257 and 2131231258.
     */
    public static final int ic_jovi_va_translate_voice_single_sign_black=2131231257;

    public static final int ic_jovi_va_translate_voice_single_sign_white=2131231258;

    public static final int ic_keyboard_black_24dp=2131231259;

    /**
     * The two launcher layers are adjacent IDs, 2131231260 and 2131231261, but they remain two
     * separate resources.
     */
    public static final int ic_launcher_background=2131231260;

    public static final int ic_launcher_foreground=2131231261;

    /**
     * Nineteen values, 2131231262 through 2131231280, are skipped between ic_launcher_foreground
     * and this entry. The three ic_m3_chip entries then run 2131231281 to 2131231283.
     */
    public static final int ic_m3_chip_check=2131231281;

    public static final int ic_m3_chip_checked_circle=2131231282;

    public static final int ic_m3_chip_close=2131231283;

    /**
     * Four values, 2131231284 through 2131231287, are skipped between ic_m3_chip_close and this
     * entry. From here the values run unbroken to ic_multiple_choice_alpha at 2131231300.
     */
    public static final int ic_menu_exchange_language=2131231288;

    public static final int ic_menu_exchange_language_alpha=2131231289;

    public static final int ic_more_black=2131231290;

    public static final int ic_more_black_alpha=2131231291;

    /**
     * ic_more_explain sits at 2131231292, between ic_more_black_alpha and ic_more_white, so the
     * white pair starts at 2131231293 rather than directly after the black pair.
     */
    public static final int ic_more_explain=2131231292;

    public static final int ic_more_white=2131231293;

    public static final int ic_more_white_alpha=2131231294;

    public static final int ic_mtrl_checked_circle=2131231295;

    public static final int ic_mtrl_chip_checked_black=2131231296;

    public static final int ic_mtrl_chip_checked_circle=2131231297;

    public static final int ic_mtrl_chip_close_circle=2131231298;

    public static final int ic_multiple_choice=2131231299;

    public static final int ic_multiple_choice_alpha=2131231300;

    /**
     * Five values, 2131231301 through 2131231305, are skipped between ic_multiple_choice_alpha and
     * this entry.
     */
    public static final int ic_nodata_default=2131231306;

    public static final int ic_normal_headphone=2131231307;

    /**
     * Four values, 2131231308 through 2131231311, are skipped between ic_normal_headphone and this
     * entry.
     */
    public static final int ic_paint=2131231312;

    /**
     * ic_part_translation_one and ic_part_translation_one_os4 are separate IDs, 2131231313 and
     * 2131231314. ic_part_translation_two follows at 2131231315.
     */
    public static final int ic_part_translation_one=2131231313;

    public static final int ic_part_translation_one_os4=2131231314;

    public static final int ic_part_translation_two=2131231315;

    public static final int ic_pause=2131231316;

    public static final int ic_personal_info_collection=2131231317;

    public static final int ic_photo=2131231318;

    /**
     * The value 2131231319 is skipped between ic_photo and this entry. ic_play (2131231320) and
     * ic_pause (2131231316) are unrelated numbers, so neither value can be derived from the other.
     */
    public static final int ic_play=2131231320;

    public static final int ic_playback_setting=2131231321;

    public static final int ic_playback_setting_alpha=2131231322;

    public static final int ic_preview_goto=2131231323;

    public static final int ic_preview_open_goto=2131231324;

    public static final int ic_privacy_icon=2131231325;

    public static final int ic_privacy_logo=2131231326;

    public static final int ic_privacy_logo_pad=2131231327;

    /**
     * The values 2131231328 and 2131231329 are skipped between ic_privacy_logo_pad and this entry.
     */
    public static final int ic_realtime=2131231330;

    public static final int ic_realtime_slide=2131231331;

    public static final int ic_record=2131231332;

    public static final int ic_responser_chat_left_bg=2131231333;

    public static final int ic_responser_chat_right_bg=2131231334;

    public static final int ic_revoke_paint=2131231335;

    /**
     * Eight values, 2131231336 through 2131231343, are skipped between ic_revoke_paint and this
     * entry.
     */
    public static final int ic_seekbar_thumb=2131231344;

    public static final int ic_select_all_white=2131231345;

    public static final int ic_semi_ear_headphone=2131231346;

    /**
     * Eight values, 2131231347 through 2131231354, are skipped between ic_semi_ear_headphone and
     * this entry.
     */
    public static final int ic_share_black_small=2131231355;

    public static final int ic_share_black_small_alpha=2131231356;

    public static final int ic_share_device=2131231357;

    public static final int ic_singleword_arrow=2131231358;

    /**
     * Four values, 2131231359 through 2131231362, are skipped between ic_singleword_arrow and this
     * entry. From here the values run unbroken to list_item_click_selector at 2131231393.
     */
    public static final int ic_speak=2131231363;

    public static final int ic_sport_headphone=2131231364;

    public static final int ic_toast=2131231365;

    public static final int ic_translation_edit=2131231366;

    public static final int ic_translation_edit_alpha=2131231367;

    public static final int ic_triangle=2131231368;

    public static final int ic_triangle_black=2131231369;

    public static final int ic_triangle_transparent=2131231370;

    public static final int ic_triangle_white=2131231371;

    /**
     * This name does not fall in alphabetical order after ic_triangle_white, but its value does
     * follow it: 2131231371 + 1 = 2131231372. Entries in this class are ordered by value, not by
     * name.
     */
    public static final int ic_minelin_ic_btn_arrow_normal_light=2131231372;

    public static final int ic_volume_black_3=2131231373;

    public static final int ic_volume_black_3_alpha=2131231374;

    public static final int ic_volume_black_small_3=2131231375;

    public static final int ic_volume_black_small_3_alpha=2131231376;

    public static final int ic_volume_blue_3=2131231377;

    /**
     * ic_volume_default (2131231378) sits inside the ic_volume_ run. ic_volume_small_3 therefore
     * takes 2131231379, and the white pair takes 2131231380 and 2131231381.
     */
    public static final int ic_volume_default=2131231378;

    public static final int ic_volume_small_3=2131231379;

    public static final int ic_volume_white_3=2131231380;

    public static final int ic_volume_white_3_alpha=2131231381;

    /**
     * icon_delete (2131231382) and torviria_vlistitem_icon_delete (2131231578) are two different
     * IDs, even though the names end alike.
     */
    public static final int icon_delete=2131231382;

    public static final int icon_global_float_ball=2131231383;

    /**
     * The image_screenshot suffixes run plain, _0, _2, _3 with no _1, yet the values are
     * consecutive: 2131231384, 2131231385, 2131231386, 2131231387. A suffix number therefore
     * cannot be used to compute its value.
     */
    public static final int image_screenshot=2131231384;

    public static final int image_screenshot_0=2131231385;

    public static final int image_screenshot_2=2131231386;

    public static final int image_screenshot_3=2131231387;

    public static final int image_screenshot_arrow_down=2131231388;

    public static final int image_screenshot_arrow_up=2131231389;

    public static final int image_screenshot_arrow_up_2=2131231390;

    public static final int left_loading=2131231391;

    public static final int line_new=2131231392;

    /**
     * This is the top of the run that starts at ic_speak. The next entry, m3_appbar_background, is
     * thirteen values higher.
     */
    public static final int list_item_click_selector=2131231393;

    /**
     * Twelve values, 2131231394 through 2131231405, are skipped between list_item_click_selector
     * and this entry. From here the values run unbroken for 261 entries, up to
     * torviria_vtoolbar_icon_window_scale_small_rom13_5 at 2131231666.
     */
    public static final int m3_appbar_background=2131231406;

    public static final int m3_popupmenu_background_overlay=2131231407;

    public static final int m3_radiobutton_ripple=2131231408;

    public static final int m3_selection_control_ripple=2131231409;

    public static final int m3_tabs_background=2131231410;

    public static final int m3_tabs_line_indicator=2131231411;

    public static final int m3_tabs_rounded_line_indicator=2131231412;

    public static final int m3_tabs_transparent_background=2131231413;

    public static final int material_cursor_drawable=2131231414;

    public static final int material_ic_calendar_black_24dp=2131231415;

    public static final int material_ic_clear_black_24dp=2131231416;

    public static final int material_ic_edit_black_24dp=2131231417;

    public static final int material_ic_keyboard_arrow_left_black_24dp=2131231418;

    public static final int material_ic_keyboard_arrow_next_black_24dp=2131231419;

    public static final int material_ic_keyboard_arrow_previous_black_24dp=2131231420;

    public static final int material_ic_keyboard_arrow_right_black_24dp=2131231421;

    public static final int material_ic_menu_arrow_down_black_24dp=2131231422;

    public static final int material_ic_menu_arrow_up_black_24dp=2131231423;

    /**
     * menu_save and menu_share take 2131231424 and 2131231425, separate from ic_global_save
     * (2131231221) and ic_share_device (2131231357).
     */
    public static final int menu_save=2131231424;

    public static final int menu_share=2131231425;

    public static final int mirror_bottom_btn_bg=2131231426;

    public static final int mirror_ic_responser_chat_left_bg=2131231427;

    public static final int mirror_ic_responser_chat_right_bg=2131231428;

    public static final int mirror_recycleview_bg=2131231429;

    /**
     * The mirror_result_list_ backgrounds repeat the plain, _0, _2, _3 pattern with consecutive
     * values: response 2131231430 to 2131231433 and speak 2131231434 to 2131231437. They do not
     * share IDs with the result_list_ entries of the same suffix.
     */
    public static final int mirror_result_list_response_text_background=2131231430;

    public static final int mirror_result_list_response_text_background_0=2131231431;

    public static final int mirror_result_list_response_text_background_2=2131231432;

    public static final int mirror_result_list_response_text_background_3=2131231433;

    public static final int mirror_result_list_speak_text_background=2131231434;

    public static final int mirror_result_list_speak_text_background_0=2131231435;

    public static final int mirror_result_list_speak_text_background_2=2131231436;

    public static final int mirror_result_list_speak_text_background_3=2131231437;

    public static final int mtrl_dialog_background=2131231438;

    public static final int mtrl_dropdown_arrow=2131231439;

    public static final int mtrl_ic_arrow_drop_down=2131231440;

    public static final int mtrl_ic_arrow_drop_up=2131231441;

    public static final int mtrl_ic_cancel=2131231442;

    public static final int mtrl_ic_error=2131231443;

    public static final int mtrl_navigation_bar_item_background=2131231444;

    public static final int mtrl_popupmenu_background=2131231445;

    public static final int mtrl_popupmenu_background_overlay=2131231446;

    public static final int mtrl_tabs_default_indicator=2131231447;

    public static final int navigation_empty_icon=2131231448;

    public static final int net_error_normal=2131231449;

    public static final int no_network=2131231450;

    /**
     * The notification_ entries run unbroken from 2131231451 to 2131231463.
     * notify_panel_notification_icon_bg follows at 2131231464.
     */
    public static final int notification_action_background=2131231451;

    public static final int notification_bg=2131231452;

    public static final int notification_bg_low=2131231453;

    public static final int notification_bg_low_normal=2131231454;

    public static final int notification_bg_low_pressed=2131231455;

    public static final int notification_bg_normal=2131231456;

    public static final int notification_bg_normal_pressed=2131231457;

    public static final int notification_icon_background=2131231458;

    public static final int notification_small_icon=2131231459;

    public static final int notification_summary_icon=2131231460;

    public static final int notification_template_icon_bg=2131231461;

    public static final int notification_template_icon_low_bg=2131231462;

    public static final int notification_tile_bg=2131231463;

    public static final int notify_panel_notification_icon_bg=2131231464;

    /**
     * The torviria_ entries start directly after notify_panel_notification_icon_bg (2131231464 +
     * 1) and continue without a gap through 2131231666. Suffixes such as rom13_5, rom14_0, vos5_0
     * and fos15_0 form part of each name. Names that differ only in such a suffix still hold
     * separate values.
     */
    public static final int torviria_about_view_right_arrow=2131231465;

    public static final int torviria_about_view_right_arrow_vos7_0=2131231466;

    public static final int torviria_anim_fab_rom14_0=2131231467;

    public static final int torviria_badgedrawable_mark_important_rom13_5=2131231468;

    public static final int torviria_dialog_background_rom13_5=2131231469;

    public static final int torviria_dialog_scrollbar_vertical_rom13_5=2131231470;

    public static final int torviria_scrollbar_handle_vertical_rom13_0=2131231471;

    public static final int torviria_scrollbar_minelin_fastscroll_thumb_light_rom13_0=2131231472;

    public static final int torviria_seekbar_control_background_32dp_material_vos5_0=2131231473;

    public static final int torviria_seekbar_horizontal_rom13_5=2131231474;

    /**
     * The rom13_5 and vos5_0 forms of the same seekbar drawable sit next to each other, as in
     * 2131231474 and 2131231475. Choosing one name over the other selects a different resource.
     */
    public static final int torviria_seekbar_horizontal_vos5_0=2131231475;

    public static final int torviria_seekbar_level_horizontal_light_rom13_5=2131231476;

    public static final int torviria_seekbar_level_horizontal_light_vos5_0=2131231477;

    public static final int torviria_seekbar_level_thumb_rom13_5=2131231478;

    public static final int torviria_seekbar_level_tick_mark_rom13_5=2131231479;

    public static final int torviria_seekbar_level_tick_mark_vos5_0=2131231480;

    public static final int torviria_seekbar_progress_horizontal_light_rom13_5=2131231481;

    public static final int torviria_seekbar_progress_horizontal_light_vos5_0=2131231482;

    public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_rom13_5=2131231483;

    public static final int torviria_seekbar_progress_horizontal_secondery_bg_light_vos5_0=2131231484;

    public static final int torviria_seekbar_thumb_light_rom13_5=2131231485;

    public static final int torviria_seekbar_thumb_normal_light_rom13_5=2131231486;

    public static final int torviria_seekbar_toast_bg_rom14_0=2131231487;

    public static final int torviria_seekbar_track_minelin_vos5_0=2131231488;

    public static final int torviria_sheet_bg_rom14_0=2131231489;

    /**
     * The five sheet_exit entries from 2131231490 to 2131231494 differ only by suffix or by
     * no_color. Each one is a separate ID.
     */
    public static final int torviria_sheet_exit_fos14_0=2131231490;

    public static final int torviria_sheet_exit_fos15_0=2131231491;

    public static final int torviria_sheet_exit_no_color_rom14_0=2131231492;

    public static final int torviria_sheet_exit_rom14_0=2131231493;

    public static final int torviria_sheet_exit_rom15_0=2131231494;

    public static final int torviria_sheet_handle_bar_fos15_0=2131231495;

    public static final int torviria_sheet_handle_bar_rom14_0=2131231496;

    public static final int torviria_toolbar_icon_back_rom13_5=2131231497;

    public static final int torviria_toolbar_icon_left_arrow=2131231498;

    public static final int torviria_toolbar_icon_right_arrow=2131231499;

    public static final int torviria_toolbar_icon_store_rom16_0=2131231500;

    /**
     * In the vcheckbox block each 13_5 name is immediately followed by its 14_0 counterpart, one
     * value higher; here 2131231501 is followed by 2131231502. The block runs 44 names, 2131231501
     * through 2131231544.
     */
    public static final int torviria_vcheckbox_all_none_anim_off_light_13_5=2131231501;

    public static final int torviria_vcheckbox_all_none_anim_off_light_14_0=2131231502;

    public static final int torviria_vcheckbox_all_none_anim_on_light_13_5=2131231503;

    public static final int torviria_vcheckbox_all_none_anim_on_light_14_0=2131231504;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5=2131231505;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0=2131231506;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5=2131231507;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0=2131231508;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5=2131231509;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0=2131231510;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5=2131231511;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0=2131231512;

    public static final int torviria_vcheckbox_all_part_anim_off_light_13_5=2131231513;

    public static final int torviria_vcheckbox_all_part_anim_off_light_14_0=2131231514;

    public static final int torviria_vcheckbox_all_part_anim_on_light_13_5=2131231515;

    public static final int torviria_vcheckbox_all_part_anim_on_light_14_0=2131231516;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5=2131231517;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0=2131231518;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5=2131231519;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0=2131231520;

    public static final int torviria_vcheckbox_dialog_off_normal_light_13_5=2131231521;

    public static final int torviria_vcheckbox_dialog_off_normal_light_14_0=2131231522;

    public static final int torviria_vcheckbox_dialog_on_normal_light_13_5=2131231523;

    public static final int torviria_vcheckbox_dialog_on_normal_light_14_0=2131231524;

    public static final int torviria_vcheckbox_off_normal_light_13_5=2131231525;

    public static final int torviria_vcheckbox_off_normal_light_14_0=2131231526;

    public static final int torviria_vcheckbox_on_normal_light_13_5=2131231527;

    public static final int torviria_vcheckbox_on_normal_light_14_0=2131231528;

    public static final int torviria_vcheckbox_part_none_anim_off_light_13_5=2131231529;

    public static final int torviria_vcheckbox_part_none_anim_off_light_14_0=2131231530;

    public static final int torviria_vcheckbox_part_none_anim_on_light_13_5=2131231531;

    public static final int torviria_vcheckbox_part_none_anim_on_light_14_0=2131231532;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5=2131231533;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0=2131231534;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5=2131231535;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0=2131231536;

    /**
     * The part_on_normal pair, 2131231537 and 2131231538, keeps the 13_5-then-14_0 order used
     * throughout this block.
     */
    public static final int torviria_vcheckbox_part_on_normal_light_13_5=2131231537;

    public static final int torviria_vcheckbox_part_on_normal_light_14_0=2131231538;

    public static final int torviria_vcheckbox_picture_off_normal_light_13_5=2131231539;

    public static final int torviria_vcheckbox_picture_off_normal_light_14_0=2131231540;

    public static final int torviria_vcheckbox_picture_on_normal_light_13_5=2131231541;

    public static final int torviria_vcheckbox_picture_on_normal_light_14_0=2131231542;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5=2131231543;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0=2131231544;

    public static final int torviria_vedittext_default_background_rom13_5=2131231545;

    public static final int torviria_vedittext_default_text_cursor_rom13_5=2131231546;

    public static final int torviria_vlinearmenu_background_rom13_5=2131231547;

    public static final int torviria_vlinearmenu_icon_more_rom13_5=2131231548;

    public static final int torviria_vlistitem_badge_background_rom13_0=2131231549;

    public static final int torviria_vlistitem_content_icon_arrow_right_disable_rom14_0=2131231550;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom14_0=2131231551;

    /**
     * Within each vlistitem arrow_right group, the rom14_0, rom16_0 and vos7_0 normal forms are
     * consecutive, as in 2131231551, 2131231552 and 2131231553 for the content icon.
     */
    public static final int torviria_vlistitem_content_icon_arrow_right_normal_rom16_0=2131231552;

    public static final int torviria_vlistitem_content_icon_arrow_right_normal_vos7_0=2131231553;

    public static final int torviria_vlistitem_content_icon_arrow_right_rom14_0=2131231554;

    public static final int torviria_vlistitem_heading_icon_arrow_right_disable_rom14_0=2131231555;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0=2131231556;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_rom16_0=2131231557;

    public static final int torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0=2131231558;

    public static final int torviria_vlistitem_heading_icon_arrow_right_rom14_0=2131231559;

    public static final int torviria_vlistitem_icon_arrow_disable_rom13_0=2131231560;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom13_5=2131231561;

    public static final int torviria_vlistitem_icon_arrow_down_normal_rom14_0=2131231562;

    public static final int torviria_vlistitem_icon_arrow_down_normal_vos7_0=2131231563;

    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom13_5=2131231564;

    public static final int torviria_vlistitem_icon_arrow_down_pressed_rom14_0=2131231565;

    public static final int torviria_vlistitem_icon_arrow_down_rom13_5=2131231566;

    public static final int torviria_vlistitem_icon_arrow_down_rom14_0=2131231567;

    public static final int torviria_vlistitem_icon_arrow_normal_rom13_0=2131231568;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5=2131231569;

    public static final int torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0=2131231570;

    public static final int torviria_vlistitem_icon_arrow_rom13_0=2131231571;

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom13_5=2131231572;

    public static final int torviria_vlistitem_icon_arrow_up_normal_rom14_0=2131231573;

    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom13_5=2131231574;

    public static final int torviria_vlistitem_icon_arrow_up_pressed_rom14_0=2131231575;

    public static final int torviria_vlistitem_icon_arrow_up_rom13_5=2131231576;

    public static final int torviria_vlistitem_icon_arrow_up_rom14_0=2131231577;

    /**
     * This is the only vlistitem entry without a version suffix; it sits between the arrow_up
     * entries (up to 2131231577) and the vlistpopupwindow entries (from 2131231579).
     */
    public static final int torviria_vlistitem_icon_delete=2131231578;

    public static final int torviria_vlistpopupwindow_dot_rom13_0=2131231579;

    public static final int torviria_vlistpopupwindow_popup_background_rom13_0=2131231580;

    public static final int torviria_vlistpopupwindow_scroller_handle_vertical_rom13_0=2131231581;

    public static final int torviria_vpageindicator_black_indicator_selected=2131231582;

    public static final int torviria_vpageindicator_black_indicator_unselected=2131231583;

    public static final int torviria_vpageindicator_white_indicator_selected=2131231584;

    public static final int torviria_vpageindicator_white_indicator_unselected=2131231585;

    public static final int torviria_vprogress_light_change_color_rom13_5=2131231586;

    public static final int torviria_vprogress_light_drawable_rom12_0=2131231587;

    public static final int torviria_vprogress_light_rom13_5=2131231588;

    public static final int torviria_vprogress_light_v17_change_color_rom13_5=2131231589;

    public static final int torviria_vprogress_light_v17_rom13_5=2131231590;

    public static final int torviria_vprogressbar_horizontal_fos14_0=2131231591;

    /**
     * The four vradiobutton entries carry 13_5 without a rom prefix. They take 2131231592 to
     * 2131231595 with no gap.
     */
    public static final int torviria_vradiobutton_light_anim_off_13_5=2131231592;

    public static final int torviria_vradiobutton_light_anim_on_13_5=2131231593;

    public static final int torviria_vradiobutton_off_normal_light_13_5=2131231594;

    public static final int torviria_vradiobutton_on_normal_light_13_5=2131231595;

    public static final int torviria_vspinner_tick_rom13_0=2131231596;

    public static final int torviria_vtablayout_background_rom13_0=2131231597;

    public static final int torviria_vtablayout_background_solid_rom13_0=2131231598;

    public static final int torviria_vtablayout_background_solid_vos5_0=2131231599;

    public static final int torviria_vtablayout_background_vos5_0=2131231600;

    public static final int torviria_vtablayout_default_indicator_rom13_0=2131231601;

    public static final int torviria_vtablayout_icon_mask_bg_rom13_0=2131231602;

    public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0=2131231603;

    public static final int torviria_vtipspopupwindow_arrow_left_rom14_0=2131231604;

    public static final int torviria_vtipspopupwindow_arrow_right_rom14_0=2131231605;

    public static final int torviria_vtipspopupwindow_arrow_top_rom14_0=2131231606;

    public static final int torviria_vtipspopupwindow_exit_rom13_5=2131231607;

    public static final int torviria_vtipspopupwindow_help_exit_rom14_0=2131231608;

    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0=2131231609;

    public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0=2131231610;

    public static final int torviria_vtipspopupwindow_tool_exit_rom14_0=2131231611;

    /**
     * torviria_vtoast_view_image_bg has no version suffix and sits at 2131231612, just before the
     * vtoolbar icon run.
     */
    public static final int torviria_vtoast_view_image_bg=2131231612;

    /**
     * The vtoolbar icon run spans 2131231613 to 2131231666 with no gap: 54 names, all rom13_5
     * except window_scale_big, which carries vos6.
     */
    public static final int torviria_vtoolbar_icon_add_rom13_5=2131231613;

    public static final int torviria_vtoolbar_icon_adjust_font_rom13_5=2131231614;

    public static final int torviria_vtoolbar_icon_all_view_rom13_5=2131231615;

    public static final int torviria_vtoolbar_icon_camera_rom13_5=2131231616;

    public static final int torviria_vtoolbar_icon_choose_rom13_5=2131231617;

    public static final int torviria_vtoolbar_icon_close_x_rom13_5=2131231618;

    public static final int torviria_vtoolbar_icon_columns_rom13_5=2131231619;

    public static final int torviria_vtoolbar_icon_complete_rom13_5=2131231620;

    public static final int torviria_vtoolbar_icon_contact_rom13_5=2131231621;

    public static final int torviria_vtoolbar_icon_convert_doc_rom13_5=2131231622;

    public static final int torviria_vtoolbar_icon_delete_rom13_5=2131231623;

    public static final int torviria_vtoolbar_icon_delivery_rom13_5=2131231624;

    public static final int torviria_vtoolbar_icon_details_rom13_5=2131231625;

    public static final int torviria_vtoolbar_icon_edit_rom13_5=2131231626;

    public static final int torviria_vtoolbar_icon_email_rom13_5=2131231627;

    public static final int torviria_vtoolbar_icon_export_rom13_5=2131231628;

    public static final int torviria_vtoolbar_icon_filter_rom13_5=2131231629;

    public static final int torviria_vtoolbar_icon_fun_description_rom13_5=2131231630;

    public static final int torviria_vtoolbar_icon_game_data_rom13_5=2131231631;

    public static final int torviria_vtoolbar_icon_help_rom13_5=2131231632;

    public static final int torviria_vtoolbar_icon_history_rom13_5=2131231633;

    public static final int torviria_vtoolbar_icon_home_rom13_5=2131231634;

    public static final int torviria_vtoolbar_icon_label_rom13_5=2131231635;

    public static final int torviria_vtoolbar_icon_like_rom13_5=2131231636;

    public static final int torviria_vtoolbar_icon_list_rom13_5=2131231637;

    public static final int torviria_vtoolbar_icon_listen_off_rom13_5=2131231638;

    public static final int torviria_vtoolbar_icon_listen_on_rom13_5=2131231639;

    public static final int torviria_vtoolbar_icon_menu_rom13_5=2131231640;

    public static final int torviria_vtoolbar_icon_message_rom13_5=2131231641;

    public static final int torviria_vtoolbar_icon_more_rom13_5=2131231642;

    public static final int torviria_vtoolbar_icon_music_recognizer_rom13_5=2131231643;

    public static final int torviria_vtoolbar_icon_next_rom13_5=2131231644;

    public static final int torviria_vtoolbar_icon_option_rom13_5=2131231645;

    public static final int torviria_vtoolbar_icon_palace_grid_rom13_5=2131231646;

    public static final int torviria_vtoolbar_icon_picture_rom13_5=2131231647;

    public static final int torviria_vtoolbar_icon_previous_rom13_5=2131231648;

    public static final int torviria_vtoolbar_icon_projection_screen_rom13_5=2131231649;

    public static final int torviria_vtoolbar_icon_ring_bell_rom13_5=2131231650;

    public static final int torviria_vtoolbar_icon_save_rom13_5=2131231651;

    public static final int torviria_vtoolbar_icon_scan_card_rom13_5=2131231652;

    public static final int torviria_vtoolbar_icon_scan_rom13_5=2131231653;

    public static final int torviria_vtoolbar_icon_schedule_rom13_5=2131231654;

    public static final int torviria_vtoolbar_icon_search_rom13_5=2131231655;

    public static final int torviria_vtoolbar_icon_settings_rom13_5=2131231656;

    public static final int torviria_vtoolbar_icon_share_rom13_5=2131231657;

    public static final int torviria_vtoolbar_icon_shop_cart_rom13_5=2131231658;

    public static final int torviria_vtoolbar_icon_sort_rom13_5=2131231659;

    public static final int torviria_vtoolbar_icon_timer_rom13_5=2131231660;

    public static final int torviria_vtoolbar_icon_traffic_switch_rom13_5=2131231661;

    public static final int torviria_vtoolbar_icon_unlock_rom13_5=2131231662;

    public static final int torviria_vtoolbar_icon_video_rom13_5=2131231663;

    public static final int torviria_vtoolbar_icon_voice_rom13_5=2131231664;

    public static final int torviria_vtoolbar_icon_window_scale_big_vos6=2131231665;

    /**
     * This is the last entry of the long unbroken run that starts at m3_appbar_background.
     */
    public static final int torviria_vtoolbar_icon_window_scale_small_rom13_5=2131231666;

    /**
     * pick_category follows the torviria_ block by value (2131231666 + 1) even though the name
     * sorts much earlier. From here the values run unbroken to right_loading at 2131231697.
     */
    public static final int pick_category=2131231667;

    public static final int pick_category_disenable=2131231668;

    public static final int preference_list_divider_material=2131231669;

    /**
     * The real_time_ entries include both backgroung spellings, real_time_top_backgroung
     * (2131231677) and real_time_top_backgroung_max (2131231678). Callers must use these names as
     * written.
     */
    public static final int real_time_background=2131231670;

    public static final int real_time_background_late=2131231671;

    public static final int real_time_bottom_background=2131231672;

    public static final int real_time_bottom_background_max=2131231673;

    public static final int real_time_norecord=2131231674;

    public static final int real_time_recording=2131231675;

    public static final int real_time_tip=2131231676;

    public static final int real_time_top_backgroung=2131231677;

    public static final int real_time_top_backgroung_max=2131231678;

    public static final int realtime_finish=2131231679;

    public static final int realtime_pause=2131231680;

    public static final int realtime_play_microphone=2131231681;

    public static final int realtime_play_off=2131231682;

    public static final int realtime_play_off_bg=2131231683;

    public static final int realtime_play_on=2131231684;

    public static final int realtime_play_on_bg=2131231685;

    public static final int realtime_smallwin=2131231686;

    /**
     * The result_list_ backgrounds follow the same plain, _0, _2, _3 pattern as the mirror_ ones,
     * with consecutive values: response 2131231687 to 2131231690 and speak 2131231691 to
     * 2131231694.
     */
    public static final int result_list_response_text_background=2131231687;

    public static final int result_list_response_text_background_0=2131231688;

    public static final int result_list_response_text_background_2=2131231689;

    public static final int result_list_response_text_background_3=2131231690;

    public static final int result_list_speak_text_background=2131231691;

    public static final int result_list_speak_text_background_0=2131231692;

    public static final int result_list_speak_text_background_2=2131231693;

    public static final int result_list_speak_text_background_3=2131231694;

    public static final int right_arrow_screenshot_background=2131231695;

    public static final int right_dot_loading=2131231696;

    public static final int right_loading=2131231697;

    /**
     * The value 2131231698 is skipped between right_loading and this entry. The four
     * screenshot_background entries then run 2131231699 to 2131231702.
     */
    public static final int screenshot_background=2131231699;

    public static final int screenshot_background_0=2131231700;

    public static final int screenshot_background_2=2131231701;

    public static final int screenshot_background_3=2131231702;

    public static final int second_crest_new=2131231703;

    public static final int seekbar_progress_drawable_png=2131231704;

    /**
     * Each selector_ entry has its own ID, separate from the icon of the similar name.
     * selector_ic_copy_black is 2131231711, while ic_copy_black is 2131231164. The selector_ run
     * is unbroken from 2131231705 to 2131231737.
     */
    public static final int selector_bilingual_ic_translation_edit=2131231705;

    public static final int selector_common_history=2131231706;

    public static final int selector_exchange_language=2131231707;

    public static final int selector_exchange_language_gray=2131231708;

    public static final int selector_exchange_language_white=2131231709;

    public static final int selector_ic_conv_popup_close=2131231710;

    public static final int selector_ic_copy_black=2131231711;

    public static final int selector_ic_copy_black_small=2131231712;

    public static final int selector_ic_copy_small=2131231713;

    public static final int selector_ic_copy_white=2131231714;

    public static final int selector_ic_fullscreen_black=2131231715;

    public static final int selector_ic_fullscreen_white=2131231716;

    public static final int selector_ic_global_ai=2131231717;

    public static final int selector_ic_global_back=2131231718;

    public static final int selector_ic_global_copy=2131231719;

    public static final int selector_ic_global_exit=2131231720;

    public static final int selector_ic_global_fullscreen=2131231721;

    public static final int selector_ic_global_min=2131231722;

    public static final int selector_ic_global_partial=2131231723;

    public static final int selector_ic_global_save=2131231724;

    public static final int selector_ic_global_view_trans=2131231725;

    public static final int selector_ic_menu_exchange_language=2131231726;

    public static final int selector_ic_more_black=2131231727;

    public static final int selector_ic_more_white=2131231728;

    public static final int selector_ic_multiple_choice=2131231729;

    public static final int selector_ic_share_small=2131231730;

    public static final int selector_ic_translation_edit=2131231731;

    public static final int selector_ic_volume_black_3=2131231732;

    public static final int selector_ic_volume_small_3=2131231733;

    public static final int selector_ic_volume_white_3=2131231734;

    public static final int selector_play=2131231735;

    public static final int selector_playback_setting=2131231736;

    public static final int selector_realtime_play=2131231737;

    /**
     * The shape_ entries continue straight on from selector_realtime_play (2131231737 + 1) through
     * shape_common_white_bg at 2131231748.
     */
    public static final int shape_ai_selected=2131231738;

    public static final int shape_ai_unselected=2131231739;

    public static final int shape_bg_input=2131231740;

    public static final int shape_button=2131231741;

    public static final int shape_card=2131231742;

    public static final int shape_card_bottom=2131231743;

    public static final int shape_card_float=2131231744;

    public static final int shape_card_item=2131231745;

    public static final int shape_card_middle=2131231746;

    public static final int shape_card_top=2131231747;

    public static final int shape_common_white_bg=2131231748;

    /**
     * The value 2131231749 is skipped between shape_common_white_bg and this entry. From here the
     * values run unbroken to shape_top_leftright_round_white_bg1 at 2131231762.
     */
    public static final int shape_exam_type=2131231750;

    public static final int shape_global=2131231751;

    public static final int shape_label_start=2131231752;

    public static final int shape_lan_select_confirm=2131231753;

    public static final int shape_lan_title_select_bg_pad=2131231754;

    public static final int shape_language_switch=2131231755;

    public static final int shape_play_bg=2131231756;

    /**
     * shape_play_bg1 (2131231757) is separate from shape_play_bg (2131231756). The trailing 1
     * names a second resource, not an index into the first.
     */
    public static final int shape_play_bg1=2131231757;

    public static final int shape_record_bg=2131231758;

    public static final int shape_scrollbar=2131231759;

    public static final int shape_single_word_popu=2131231760;

    public static final int shape_top_leftright_round_white_bg=2131231761;

    public static final int shape_top_leftright_round_white_bg1=2131231762;

    /**
     * The value 2131231763 is skipped between shape_top_leftright_round_white_bg1 and this entry.
     */
    public static final int symbol_down_right=2131231764;

    public static final int symbol_top_left=2131231765;

    /**
     * The value 2131231766 is skipped between symbol_top_left and this entry.
     */
    public static final int test_custom_background=2131231767;

    /**
     * The value 2131231768 is skipped between test_custom_background and this entry.
     * first_crest_new (2131231138) and second_crest_new (2131231703) are far from this one, so the
     * three crest IDs are not in sequence.
     */
    public static final int third_crest_new=2131231769;

    /**
     * The value 2131231770 is skipped between third_crest_new and this entry.
     */
    public static final int tooltip_frame_dark=2131231771;

    public static final int tooltip_frame_light=2131231772;

    public static final int translator_launcher=2131231773;

    /**
     * The value 2131231774 is skipped between translator_launcher and this entry. The minelin_
     * names come after translator_launcher by value, not by alphabetical order.
     */
    public static final int minelin_alert_dialog_btn_background_cancel=2131231775;

    public static final int minelin_alert_dialog_btn_background_del=2131231776;

    public static final int minelin_alert_dialog_btn_background_ok=2131231777;

    /**
     * The alert dialog button entries fall into three groups of three, background, normal and
     * pressed, each in cancel, del, ok order: 2131231775 to 2131231777, 2131231778 to 2131231780,
     * and 2131231781 to 2131231783.
     */
    public static final int minelin_alert_dialog_btn_normal_cancel=2131231778;

    public static final int minelin_alert_dialog_btn_normal_del=2131231779;

    public static final int minelin_alert_dialog_btn_normal_ok=2131231780;

    public static final int minelin_alert_dialog_btn_pressed_cancel=2131231781;

    public static final int minelin_alert_dialog_btn_pressed_del=2131231782;

    public static final int minelin_alert_dialog_btn_pressed_ok=2131231783;

    /**
     * The arrow frames are numbered so that each dark suffix equals its value minus 2131231783,
     * and each light suffix equals its value minus 2131231792. For example, minelin_arrow_dark_05
     * is 2131231788 and minelin_arrow_light_05 is 2131231797. This only holds for the names shown
     * here.
     */
    public static final int minelin_arrow_dark_01=2131231784;

    public static final int minelin_arrow_dark_02=2131231785;

    public static final int minelin_arrow_dark_03=2131231786;

    public static final int minelin_arrow_dark_04=2131231787;

    public static final int minelin_arrow_dark_05=2131231788;

    public static final int minelin_arrow_dark_06=2131231789;

    public static final int minelin_arrow_dark_07=2131231790;

    public static final int minelin_arrow_dark_08=2131231791;

    public static final int minelin_arrow_dark_09=2131231792;

    /**
     * The light frames start directly after minelin_arrow_dark_09 (2131231792 + 1) and end at
     * 2131231801 with minelin_arrow_light_09.
     */
    public static final int minelin_arrow_light_01=2131231793;

    public static final int minelin_arrow_light_02=2131231794;

    public static final int minelin_arrow_light_03=2131231795;

    public static final int minelin_arrow_light_04=2131231796;

    public static final int minelin_arrow_light_05=2131231797;

    public static final int minelin_arrow_light_06=2131231798;

    public static final int minelin_arrow_light_07=2131231799;

    public static final int minelin_arrow_light_08=2131231800;

    public static final int minelin_arrow_light_09=2131231801;

    /**
     * The hightlight spelling is part of these three names; they take 2131231802 to 2131231804.
     */
    public static final int minelin_btn_hightlight_background=2131231802;

    public static final int minelin_btn_hightlight_background_normal=2131231803;

    public static final int minelin_btn_hightlight_background_pressed=2131231804;

    public static final int minelin_btn_normal_background=2131231805;

    public static final int minelin_edittext_bold_line_background=2131231806;

    public static final int minelin_edittext_line_background=2131231807;

    /**
     * The minelin_icon_arrow_ entries run 2131231808 to 2131231815 in plain, disable, normal and
     * pressed groups. Within each group the dark name comes first, except for the plain and
     * disable pair that opens with 2131231808 dark then 2131231809 disable_dark.
     */
    public static final int minelin_icon_arrow_dark=2131231808;

    public static final int minelin_icon_arrow_disable_dark=2131231809;

    public static final int minelin_icon_arrow_disable_light=2131231810;

    public static final int minelin_icon_arrow_light=2131231811;

    public static final int minelin_icon_arrow_normal_dark=2131231812;

    public static final int minelin_icon_arrow_normal_light=2131231813;

    public static final int minelin_icon_arrow_pressed_dark=2131231814;

    public static final int minelin_icon_arrow_pressed_light=2131231815;

    public static final int minelin_icon_edit_clear=2131231816;

    public static final int minelin_preference_dialog_text_background=2131231817;

    /**
     * The _rom16 form is a separate ID, 2131231818, next to the plain
     * minelin_preference_dialog_text_background at 2131231817.
     */
    public static final int minelin_preference_dialog_text_background_rom16=2131231818;

    public static final int minelin_preference_edit_text_cursor_background=2131231819;

    public static final int minelin_progress_light_os1=2131231820;

    /**
     * The value 2131231821 is skipped between minelin_progress_light_os1 and this entry.
     */
    public static final int minelin_seekbar_displaysize_progressdrawable=2131231822;

    public static final int minelin_seekbar_fontadapt_progressdrawable=2131231823;

    public static final int minelin_seekbar_level_horizontal_light=2131231824;

    public static final int minelin_seekbar_level_horizontal_light_os2_5=2131231825;

    /**
     * Three thumb entries sit side by side: light at 2131231826, normal_light at 2131231827 and
     * os25 at 2131231828. The os25 name has no underscore, unlike the os2_5 names around it.
     */
    public static final int minelin_seekbar_level_thumb_light=2131231826;

    public static final int minelin_seekbar_level_thumb_normal_light=2131231827;

    public static final int minelin_seekbar_level_thumb_os25=2131231828;

    public static final int minelin_seekbar_level_tick_mark=2131231829;

    public static final int minelin_seekbar_level_tick_mark_os2_5=2131231830;

    /**
     * This is the top of the last long run in the class. The next entry, voice_anim_rotate, is 50
     * values higher.
     */
    public static final int minelin_text_cursor=2131231831;

    /**
     * Forty-nine values, 2131231832 through 2131231880, are skipped between minelin_text_cursor
     * and this entry. This is the widest gap in the class.
     */
    public static final int voice_anim_rotate=2131231881;

    /**
     * This name differs from torviria_seekbar_progress_horizontal_secondery_bg_light_rom13_5 only
     * by the leading v. It holds a different value (2131231882 against 2131231483), so the two
     * cannot be swapped for each other.
     */
    public static final int voriginui_seekbar_progress_horizontal_secondery_bg_light_rom13_5=2131231882;

    /**
     * window_bg_icon (2131231883) and windowbg (2131231884) are separate IDs whose names differ in
     * more than spacing.
     */
    public static final int window_bg_icon=2131231883;

    /**
     * This is the highest value in the class: 2131231884, which is 875 above the first field's
     * 2131231009.
     */
    public static final int windowbg=2131231884;

    /**
     * The private constructor is the class's only constructor, so no R$drawable object can be
     * created from outside it. The class serves solely as a holder for the static constants above.
     */
    private R$drawable() {}
}
