/*
 * Maps each named drawable resource to a fixed int ID, so that code can name a resource by a
 * symbolic constant instead of a raw number and pass it to Android resource calls such as
 * Resources.getDrawable or View.setBackgroundResource. The class has no state and no behaviour:
 * every field is a public static final int with a constant value, and the only other member is a
 * private constructor. Because such fields are compile-time constants, Java copies their values
 * into each class that reads them, so a changed value here only takes effect in callers that are
 * recompiled.
 */
package com.vivo.widget.theme;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * from outside, and its constants are read through the class name alone.
 */
public final class R$drawable {
  /**
   * Values rise strictly from top to bottom, from 0x7f080121 here to 0x7f080456 at the last
   * constant, so each one is distinct and a switch over these constants never has duplicate case
   * labels. They are not contiguous, though, so no ID may be computed by adding an offset to
   * another.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080121;
  public static final int abc_action_bar_item_background_material = 0x7f080122;
  public static final int abc_btn_borderless_material = 0x7f080123;
  public static final int abc_btn_check_material = 0x7f080124;
  public static final int abc_btn_check_material_anim = 0x7f080125;
  /**
   * The _000 and _015 pair share a prefix and hold consecutive IDs, 0x7f080126 and 0x7f080127; the
   * same holds for the radio pair below at 0x7f08012c and 0x7f08012d and the switch pair at
   * 0x7f08012e and 0x7f08012f.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080126;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080127;
  public static final int abc_btn_colored_material = 0x7f080128;
  public static final int abc_btn_default_mtrl_shape = 0x7f080129;
  public static final int abc_btn_radio_material = 0x7f08012a;
  public static final int abc_btn_radio_material_anim = 0x7f08012b;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08012c;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08012d;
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
  /**
   * The sequence skips 0x7f080160 and 0x7f080161 here, and two lines later jumps from 0x7f080166
   * to 0x7f08016a, so a loop over a numeric ID range would meet values that have no constant in
   * this class.
   */
  public static final int abc_switch_thumb_material = 0x7f080162;
  public static final int abc_switch_track_mtrl_alpha = 0x7f080163;
  public static final int abc_tab_indicator_material = 0x7f080164;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080165;
  public static final int abc_text_cursor_material = 0x7f080166;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08016a;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f08016b;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08016c;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08016d;
  public static final int abc_textfield_search_material = 0x7f08016e;
  public static final int abc_vector_test = 0x7f08016f;
  /**
   * The IDs jump from 0x7f08016f to 0x7f080177 here, while the two password constants themselves
   * are adjacent at 0x7f080177 and 0x7f080178.
   */
  public static final int avd_hide_password = 0x7f080177;
  public static final int avd_show_password = 0x7f080178;
  /**
   * Four checkbox and four radio constants follow with consecutive IDs 0x7f080182 through
   * 0x7f080189, each group naming two states and two transitions between them.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f080182;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080183;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080184;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080185;
  public static final int btn_radio_off_mtrl = 0x7f080186;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080187;
  public static final int btn_radio_on_mtrl = 0x7f080188;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080189;
  public static final int design_fab_background = 0x7f080197;
  public static final int design_ic_visibility = 0x7f080198;
  public static final int design_ic_visibility_off = 0x7f080199;
  public static final int design_password_eye = 0x7f08019a;
  public static final int design_snackbar_background = 0x7f08019b;
  public static final int ic_clock_black_24dp = 0x7f0801b0;
  /**
   * This value sits 0x6b, or 107, above the previous constant's 0x7f0801b0, so neighbouring names
   * here are far apart in ID.
   */
  public static final int ic_keyboard_black_24dp = 0x7f08021b;
  public static final int ic_mtrl_checked_circle = 0x7f08023f;
  public static final int ic_mtrl_chip_checked_black = 0x7f080240;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080241;
  public static final int ic_mtrl_chip_close_circle = 0x7f080242;
  /**
   * 0x7f0802b6 is 0x74, or 116, above the 0x7f080242 of ic_mtrl_chip_close_circle; the nine
   * material_ic_ constants after it are consecutive from 0x7f0802b7 up to 0x7f0802bf.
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
  public static final int mtrl_dialog_background = 0x7f0802ce;
  public static final int mtrl_dropdown_arrow = 0x7f0802cf;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0802d0;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0802d1;
  public static final int mtrl_ic_cancel = 0x7f0802d2;
  public static final int mtrl_ic_error = 0x7f0802d3;
  public static final int mtrl_popupmenu_background = 0x7f0802d5;
  public static final int mtrl_tabs_default_indicator = 0x7f0802d7;
  public static final int navigation_empty_icon = 0x7f0802d8;
  /**
   * The eight constants from here through notification_icon_background are consecutive, 0x7f0802db
   * to 0x7f0802e2, after which the IDs skip to 0x7f0802e5.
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
  public static final int notify_panel_notification_icon_bg = 0x7f0802e8;
  /**
   * This is the widest jump in the class: 0x7f080417 lies 0x12f, or 303, above the 0x7f0802e8 of
   * notify_panel_notification_icon_bg.
   */
  public static final int test_custom_background = 0x7f080417;
  public static final int tooltip_frame_dark = 0x7f08041b;
  public static final int tooltip_frame_light = 0x7f08041c;
  /**
   * After tooltip_frame_light the names stop following alphabetical order while the values keep
   * rising, so name order cannot be used to infer ID order. The nine minelin_alert_dialog_btn_
   * constants cover cancel, del and ok in each of the background, normal and pressed groups, with
   * consecutive IDs 0x7f08041f through 0x7f080427.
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
   * Field names are identifiers, so the spelling hightlight must match every reference to them
   * exactly; these three IDs run from 0x7f08043a to 0x7f08043c, starting 0x13, or 19, above the
   * pressed_ok entry.
   */
  public static final int minelin_btn_hightlight_background = 0x7f08043a;
  public static final int minelin_btn_hightlight_background_normal = 0x7f08043b;
  public static final int minelin_btn_hightlight_background_pressed = 0x7f08043c;
  public static final int minelin_btn_normal_background = 0x7f08043d;
  public static final int minelin_edittext_bold_line_background = 0x7f08043e;
  public static final int minelin_edittext_line_background = 0x7f08043f;
  /**
   * The nine minelin_seekbar_ constants run consecutively from 0x7f08044e to 0x7f080456, the
   * highest ID in the class; the os2_5 and os25 suffixes form distinct names and are not
   * interchangeable.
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

  /**
   * Private and empty, so no instance is made from outside and every member is reached statically.
   */
  private R$drawable() {
  }
}
