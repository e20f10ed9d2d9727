/*
 * Maps drawable names to int ids that code hands to Android resource lookups such as
 * Resources.getDrawable or ImageView.setImageResource. Every field is a public static final int
 * set from a literal, so it is a compile-time constant: javac copies the value into each class
 * that reads it, and any class using an old value must be recompiled if a value here changes.
 * Reading a field therefore never loads or initialises this class.
 */
package com.vivo.vasf.base;

/**
 * Declared final and given only static constants, so there is nothing to subclass or override;
 * callers read fields directly, as in R$drawable.abc_btn_check_material.
 */
public final class R$drawable {
  /**
   * Values rise strictly from each line to the next through the whole class, so no two fields
   * share an id and a switch over them compiles without duplicate labels. In this abc_ block they
   * are also consecutive: 0x7f080121 here, 0x7f080122 on the next line, and so on by one.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080121;
  public static final int abc_action_bar_item_background_material = 0x7f080122;
  public static final int abc_btn_borderless_material = 0x7f080123;
  public static final int abc_btn_check_material = 0x7f080124;
  public static final int abc_btn_check_material_anim = 0x7f080125;
  /**
   * The _000 and _015 suffixes give two separate ids, 0x7f080126 and 0x7f080127, so code must name
   * the exact frame it wants rather than derive one from the other.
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
   * The suffix is part of the name only; no arithmetic links 00001 to 00012, and their ids simply
   * differ by one, 0x7f08012e and 0x7f08012f.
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
   * Last of the consecutive abc_ run at 0x7f08016f; the next field jumps to 0x7f080177, so ids
   * 0x7f080170 through 0x7f080176 belong to no field in this class and adding one to an id is not
   * a reliable way to reach the next name.
   */
  public static final int abc_vector_test = 0x7f08016f;
  public static final int avd_hide_password = 0x7f080177;
  public static final int avd_show_password = 0x7f080178;
  /**
   * The checkbox and radio entries alternate between still states and _animation transitions, each
   * with its own id from 0x7f080182 to 0x7f080189.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080182;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080183;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080184;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080185;
  public static final int btn_radio_off_mtrl = 0x7f080186;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080187;
  public static final int btn_radio_on_mtrl = 0x7f080188;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080189;
  /**
   * Five consecutive ids, 0x7f080197 to 0x7f08019b, after another gap from 0x7f080189.
   */
  public static final int design_fab_background = 0x7f080197;
  public static final int design_ic_visibility = 0x7f080198;
  public static final int design_ic_visibility_off = 0x7f080199;
  public static final int design_password_eye = 0x7f08019a;
  public static final int design_snackbar_background = 0x7f08019b;
  /**
   * The jump from 0x7f0801b0 here to 0x7f08021b on the next line is 0x6b, or 107 ids with no field
   * between them.
   */
  public static final int ic_clock_black_24dp = 0x7f0801b0;
  public static final int ic_keyboard_black_24dp = 0x7f08021b;
  /**
   * Four consecutive ids, 0x7f08023f through 0x7f080242.
   */
  public static final int ic_mtrl_checked_circle = 0x7f08023f;
  public static final int ic_mtrl_chip_checked_black = 0x7f080240;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080241;
  public static final int ic_mtrl_chip_close_circle = 0x7f080242;
  /**
   * The material_ block runs without gaps from 0x7f0802b6 to 0x7f0802bf, ten ids for ten fields.
   */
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
  /**
   * Consecutive from 0x7f0802ce to 0x7f0802d5; the following field is 0x7f0802d7, skipping
   * 0x7f0802d6.
   */
  public static final int mtrl_dialog_background = 0x7f0802ce;
  public static final int mtrl_dropdown_arrow = 0x7f0802cf;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0802d0;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0802d1;
  public static final int mtrl_ic_cancel = 0x7f0802d2;
  public static final int mtrl_ic_error = 0x7f0802d3;
  public static final int mtrl_navigation_bar_item_background = 0x7f0802d4;
  public static final int mtrl_popupmenu_background = 0x7f0802d5;
  public static final int mtrl_tabs_default_indicator = 0x7f0802d7;
  /**
   * Sits at 0x7f0802d8, immediately after mtrl_tabs_default_indicator, followed by a skip of two
   * to 0x7f0802db.
   */
  public static final int navigation_empty_icon = 0x7f0802d8;
  /**
   * The notification_ names run from 0x7f0802db to 0x7f0802e2, then resume at 0x7f0802e5 with the
   * template and tile entries.
   */
  public static final int notification_action_background = 0x7f0802db;
  public static final int notification_bg = 0x7f0802dc;
  public static final int notification_bg_low = 0x7f0802dd;
  public static final int notification_bg_low_normal = 0x7f0802de;
  public static final int notification_bg_low_pressed = 0x7f0802df;
  public static final int notification_bg_normal = 0x7f0802e0;
  public static final int notification_bg_normal_pressed = 0x7f0802e1;
  public static final int notification_icon_background = 0x7f0802e2;
  public static final int notification_template_icon_bg = 0x7f0802e5;
  public static final int notification_template_icon_low_bg = 0x7f0802e6;
  public static final int notification_tile_bg = 0x7f0802e7;
  /**
   * Ends the notification run at 0x7f0802e8; the next field jumps to 0x7f080417.
   */
  public static final int notify_panel_notification_icon_bg = 0x7f0802e8;
  /**
   * An ordinary constant like the rest; its name implies no different handling in anything shown
   * here.
   */
  public static final int test_custom_background = 0x7f080417;
  public static final int tooltip_frame_dark = 0x7f08041b;
  /**
   * Highest value in the class, 0x7f08041c, one above tooltip_frame_dark at 0x7f08041b.
   */
  public static final int tooltip_frame_light = 0x7f08041c;

  /**
   * The private constructor stops code outside the class from creating instances, so the class
   * serves only as a namespace for the constants above.
   */
  private R$drawable() {}
}
