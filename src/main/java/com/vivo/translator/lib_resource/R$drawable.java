/*
 * Maps each drawable name to a fixed int resource id that Android resource calls, such as
 * getDrawable or setImageResource, take in place of a file name. Every value starts with 0x7F08,
 * so all fields here are the same resource type, and the low 16 bits rise strictly in file order,
 * from 0x0170 at the top to 0x048C at the bottom. The class has no state and no methods, and
 * callers only read its constants.
 */
package com.vivo.translator.lib_resource;

/**
 * Each field is a static final int set from a literal, so javac copies the number into every
 * caller at compile time. A changed value here has no effect on callers that were already compiled
 * until they are rebuilt. The ids have to match the compiled resource table, so a value must never
 * be edited by hand.
 */
public final class R$drawable {
  /**
   * The five animated_volume ids take consecutive slots 0x170 to 0x174. Code that gets one of them
   * by adding to animated_volume_black would depend on this exact order, so each name is used
   * directly instead.
   */
  public static final int animated_volume_black = 0x7F080170;

  public static final int animated_volume_blue = 0x7F080171;

  public static final int animated_volume_small = 0x7F080172;

  public static final int animated_volume_white = 0x7F080173;

  public static final int animated_volume_white_linear = 0x7F080174;

  public static final int app_name_img = 0x7F080175;

  /**
   * Ids do not have to be dense. appstore_arrow_setting is 0x176 and the next field is 0x179, so
   * no field here uses 0x177 or 0x178.
   */
  public static final int appstore_arrow_setting = 0x7F080176;

  public static final int bg_realtime_pause = 0x7F080179;

  public static final int bg_setting_dialog = 0x7F08017A;

  public static final int bg_sound_default = 0x7F08017B;

  public static final int bg_sound_default_sheet = 0x7F08017C;

  public static final int bg_sound_selected = 0x7F08017D;

  /**
   * Each name and its _alpha twin are two distinct ids, here 0x180 and 0x181. Passing one where
   * the other was meant shows a different drawable without any error. The same pairing recurs for
   * history, copy, fullscreen, more, volume and the ic_global set.
   */
  public static final int bilingual_ic_translation_edit = 0x7F080180;

  public static final int bilingual_ic_translation_edit_alpha = 0x7F080181;

  public static final int common_back = 0x7F08018A;

  public static final int common_back_white = 0x7F08018B;

  public static final int common_clear = 0x7F08018C;

  public static final int common_delete = 0x7F08018D;

  public static final int common_delete_top = 0x7F08018E;

  public static final int common_history = 0x7F08018F;

  public static final int common_history_alpha = 0x7F080190;

  /**
   * The three common_item_tap ids run 0x191, 0x192, 0x193, one per name.
   */
  public static final int common_item_tap = 0x7F080191;

  public static final int common_item_tap_normal = 0x7F080192;

  public static final int common_item_tap_pressed = 0x7F080193;

  public static final int common_setting = 0x7F080194;

  public static final int copy_letter_bg = 0x7F080195;

  public static final int custom_divider = 0x7F080196;

  public static final int dot_loading = 0x7F08019C;

  /**
   * The five exchange_language ids fill 0x19D to 0x1A1 without a gap. The ic_menu_ and ic_
   * variants of the same words are at 0x238 and 0x1D6, far from this run.
   */
  public static final int exchange_language = 0x7F08019D;

  public static final int exchange_language_alpha = 0x7F08019E;

  public static final int exchange_language_gray = 0x7F08019F;

  public static final int exchange_language_white = 0x7F0801A0;

  public static final int exchange_language_white_alpha = 0x7F0801A1;

  public static final int first_crest_new = 0x7F0801A2;

  public static final int float_up_to_black = 0x7F0801A3;

  public static final int float_up_to_white = 0x7F0801A4;

  /**
   * After float_up_to_white at 0x1A4 the ids jump to 0x1A7. Slots 0x1A5 and 0x1A6 have no field
   * here.
   */
  public static final int ic_action_close = 0x7F0801A7;

  public static final int ic_arrow_right = 0x7F0801AD;

  public static final int ic_built_in_speaker = 0x7F0801AF;

  public static final int ic_close_menu = 0x7F0801B2;

  public static final int ic_close_voice = 0x7F0801B3;

  public static final int ic_conv_popup_close = 0x7F0801B5;

  public static final int ic_conv_popup_close_alpha = 0x7F0801B6;

  public static final int ic_conv_translated_edit = 0x7F0801B7;

  public static final int ic_conv_translated_edit2 = 0x7F0801B8;

  public static final int ic_conversation_toparrow = 0x7F0801B9;

  public static final int ic_converse = 0x7F0801BA;

  public static final int ic_copy_black = 0x7F0801BC;

  public static final int ic_copy_black_alpha = 0x7F0801BD;

  public static final int ic_copy_black_small = 0x7F0801BE;

  public static final int ic_copy_black_small_alpha = 0x7F0801BF;

  public static final int ic_copy_translation = 0x7F0801C7;

  public static final int ic_copy_white = 0x7F0801C8;

  public static final int ic_copy_white_alpha = 0x7F0801C9;

  /**
   * The five ic_dark_ headphone and speaker ids take 0x1CE to 0x1D2. There is no fixed distance to
   * the plain names: ic_dark_ear_headphone 0x1CF against ic_ear_headphone 0x1D5 is 6 apart, but
   * ic_dark_normal_headphone 0x1D0 against ic_normal_headphone 0x24B is 0x7B apart.
   */
  public static final int ic_dark_built_in_speaker = 0x7F0801CE;

  public static final int ic_dark_ear_headphone = 0x7F0801CF;

  public static final int ic_dark_normal_headphone = 0x7F0801D0;

  public static final int ic_dark_semi_ear_headphone = 0x7F0801D1;

  public static final int ic_dark_sport_headphone = 0x7F0801D2;

  public static final int ic_delete_paint = 0x7F0801D3;

  public static final int ic_dish_menu_help = 0x7F0801D4;

  public static final int ic_ear_headphone = 0x7F0801D5;

  public static final int ic_exchange_language_white = 0x7F0801D6;

  public static final int ic_fullscreen_black = 0x7F0801E2;

  public static final int ic_fullscreen_black_alpha = 0x7F0801E3;

  public static final int ic_fullscreen_white = 0x7F0801E4;

  public static final int ic_fullscreen_white_alpha = 0x7F0801E5;

  /**
   * The ic_global run fills 0x1E6 to 0x1F9, twenty ids in a row. ic_global_exchange at 0x1EC and
   * ic_global_scanning at 0x1F7 are the only two with no _alpha partner, which is why the pairs
   * shift by one after each of them.
   */
  public static final int ic_global_ai = 0x7F0801E6;

  public static final int ic_global_ai_alpha = 0x7F0801E7;

  public static final int ic_global_back = 0x7F0801E8;

  public static final int ic_global_back_alpha = 0x7F0801E9;

  public static final int ic_global_copy = 0x7F0801EA;

  public static final int ic_global_copy_alpha = 0x7F0801EB;

  public static final int ic_global_exchange = 0x7F0801EC;

  public static final int ic_global_exit = 0x7F0801ED;

  public static final int ic_global_exit_alpha = 0x7F0801EE;

  public static final int ic_global_fullscreen = 0x7F0801EF;

  public static final int ic_global_fullscreen_alpha = 0x7F0801F0;

  public static final int ic_global_min = 0x7F0801F1;

  public static final int ic_global_min_alpha = 0x7F0801F2;

  public static final int ic_global_partial = 0x7F0801F3;

  public static final int ic_global_partial_alpha = 0x7F0801F4;

  public static final int ic_global_save = 0x7F0801F5;

  public static final int ic_global_save_alpha = 0x7F0801F6;

  public static final int ic_global_scanning = 0x7F0801F7;

  public static final int ic_global_view_trans = 0x7F0801F8;

  public static final int ic_global_view_trans_alpha = 0x7F0801F9;

  /**
   * ic_item_play at 0x20B comes 0x12 after ic_global_view_trans_alpha at 0x1F9, so the run above
   * does not continue here.
   */
  public static final int ic_item_play = 0x7F08020B;

  public static final int ic_jovi_dish_holder = 0x7F080212;

  /**
   * The black and white single_sign ids are adjacent, at 0x219 and 0x21A.
   */
  public static final int ic_jovi_va_translate_voice_single_sign_black = 0x7F080219;

  public static final int ic_jovi_va_translate_voice_single_sign_white = 0x7F08021A;

  public static final int ic_menu_exchange_language = 0x7F080238;

  public static final int ic_menu_exchange_language_alpha = 0x7F080239;

  public static final int ic_more_black = 0x7F08023A;

  public static final int ic_more_black_alpha = 0x7F08023B;

  public static final int ic_more_explain = 0x7F08023C;

  public static final int ic_more_white = 0x7F08023D;

  public static final int ic_more_white_alpha = 0x7F08023E;

  public static final int ic_multiple_choice = 0x7F080243;

  public static final int ic_multiple_choice_alpha = 0x7F080244;

  public static final int ic_nodata_default = 0x7F08024A;

  public static final int ic_normal_headphone = 0x7F08024B;

  public static final int ic_paint = 0x7F080250;

  /**
   * Of 0x251, 0x252 and 0x253, the middle id belongs to the _os4 name. ic_part_translation_two is
   * therefore two above ic_part_translation_one, not one.
   */
  public static final int ic_part_translation_one = 0x7F080251;

  public static final int ic_part_translation_one_os4 = 0x7F080252;

  public static final int ic_part_translation_two = 0x7F080253;

  public static final int ic_pause = 0x7F080254;

  public static final int ic_personal_info_collection = 0x7F080255;

  public static final int ic_photo = 0x7F080256;

  public static final int ic_play = 0x7F080258;

  public static final int ic_playback_setting = 0x7F080259;

  public static final int ic_playback_setting_alpha = 0x7F08025A;

  public static final int ic_preview_goto = 0x7F08025B;

  public static final int ic_preview_open_goto = 0x7F08025C;

  public static final int ic_privacy_icon = 0x7F08025D;

  public static final int ic_privacy_logo = 0x7F08025E;

  public static final int ic_privacy_logo_pad = 0x7F08025F;

  public static final int ic_realtime = 0x7F080262;

  public static final int ic_realtime_slide = 0x7F080263;

  public static final int ic_record = 0x7F080264;

  /**
   * The left and right ic_responser_chat backgrounds are 0x265 and 0x266. Their mirror_
   * counterparts at 0x2C3 and 0x2C4 sit 0x5E higher.
   */
  public static final int ic_responser_chat_left_bg = 0x7F080265;

  public static final int ic_responser_chat_right_bg = 0x7F080266;

  public static final int ic_revoke_paint = 0x7F080267;

  public static final int ic_seekbar_thumb = 0x7F080270;

  public static final int ic_select_all_white = 0x7F080271;

  public static final int ic_semi_ear_headphone = 0x7F080272;

  public static final int ic_share_black_small = 0x7F08027B;

  public static final int ic_share_black_small_alpha = 0x7F08027C;

  public static final int ic_share_device = 0x7F08027D;

  public static final int ic_singleword_arrow = 0x7F08027E;

  public static final int ic_speak = 0x7F080283;

  public static final int ic_sport_headphone = 0x7F080284;

  public static final int ic_toast = 0x7F080285;

  public static final int ic_translation_edit = 0x7F080286;

  public static final int ic_translation_edit_alpha = 0x7F080287;

  public static final int ic_triangle = 0x7F080288;

  public static final int ic_triangle_transparent = 0x7F08028A;

  /**
   * This field's name breaks the alphabetical run of its neighbours, but its id 0x28C still lies
   * between 0x28A above and 0x28D below. Placement in this file follows id order.
   */
  public static final int ic_minelin_ic_btn_arrow_normal_light = 0x7F08028C;

  /**
   * The volume _3 ids skip twice. black_3_alpha is 0x28E and blue_3 is 0x291, skipping 0x28F and
   * 0x290, and the two selector_ic_volume ids further down are 0x3F4 and 0x3F6, skipping 0x3F5.
   */
  public static final int ic_volume_black_3 = 0x7F08028D;

  public static final int ic_volume_black_3_alpha = 0x7F08028E;

  public static final int ic_volume_blue_3 = 0x7F080291;

  public static final int ic_volume_default = 0x7F080292;

  public static final int ic_volume_small_3 = 0x7F080293;

  public static final int ic_volume_white_3 = 0x7F080294;

  public static final int ic_volume_white_3_alpha = 0x7F080295;

  public static final int icon_delete = 0x7F080296;

  public static final int icon_global_float_ball = 0x7F080297;

  /**
   * A numeric suffix is not an offset from the base id. With image_screenshot at 0x298, _0 is
   * 0x299 (base+1), while _2 is 0x29A and _3 is 0x29B (base+2 and base+3). The same layout holds
   * for the screenshot_background and result_list families.
   */
  public static final int image_screenshot = 0x7F080298;

  public static final int image_screenshot_0 = 0x7F080299;

  public static final int image_screenshot_2 = 0x7F08029A;

  public static final int image_screenshot_3 = 0x7F08029B;

  public static final int image_screenshot_arrow_down = 0x7F08029C;

  public static final int image_screenshot_arrow_up = 0x7F08029D;

  public static final int image_screenshot_arrow_up_2 = 0x7F08029E;

  public static final int left_loading = 0x7F08029F;

  public static final int line_new = 0x7F0802A0;

  public static final int list_item_click_selector = 0x7F0802A1;

  /**
   * The mirror_ run covers 0x2C2 to 0x2CD, twelve ids. Its distance to the matching unprefixed
   * names is not constant, for example 0x2C6 against result_list_response_text_background 0x3C7 is
   * 0x101.
   */
  public static final int mirror_bottom_btn_bg = 0x7F0802C2;

  public static final int mirror_ic_responser_chat_left_bg = 0x7F0802C3;

  public static final int mirror_ic_responser_chat_right_bg = 0x7F0802C4;

  public static final int mirror_recycleview_bg = 0x7F0802C5;

  public static final int mirror_result_list_response_text_background = 0x7F0802C6;

  public static final int mirror_result_list_response_text_background_0 = 0x7F0802C7;

  public static final int mirror_result_list_response_text_background_2 = 0x7F0802C8;

  public static final int mirror_result_list_response_text_background_3 = 0x7F0802C9;

  public static final int mirror_result_list_speak_text_background = 0x7F0802CA;

  public static final int mirror_result_list_speak_text_background_0 = 0x7F0802CB;

  public static final int mirror_result_list_speak_text_background_2 = 0x7F0802CC;

  public static final int mirror_result_list_speak_text_background_3 = 0x7F0802CD;

  public static final int net_error_normal = 0x7F0802D9;

  public static final int no_network = 0x7F0802DA;

  /**
   * The notification pair is 0x2E3 and 0x2E4. The next field, pick_category, is 0x3B3, so no field
   * here uses the 206 ids from 0x2E5 to 0x3B2.
   */
  public static final int notification_small_icon = 0x7F0802E3;

  public static final int notification_summary_icon = 0x7F0802E4;

  public static final int pick_category = 0x7F0803B3;

  public static final int pick_category_disenable = 0x7F0803B4;

  /**
   * The real_time_ names take 0x3B6 to 0x3BE and the realtime_ names continue without a gap from
   * 0x3BF to 0x3C6. The two spellings are separate fields and cannot be swapped.
   */
  public static final int real_time_background = 0x7F0803B6;

  public static final int real_time_background_late = 0x7F0803B7;

  public static final int real_time_bottom_background = 0x7F0803B8;

  public static final int real_time_bottom_background_max = 0x7F0803B9;

  public static final int real_time_norecord = 0x7F0803BA;

  public static final int real_time_recording = 0x7F0803BB;

  public static final int real_time_tip = 0x7F0803BC;

  public static final int real_time_top_backgroung = 0x7F0803BD;

  public static final int real_time_top_backgroung_max = 0x7F0803BE;

  public static final int realtime_finish = 0x7F0803BF;

  public static final int realtime_pause = 0x7F0803C0;

  public static final int realtime_play_microphone = 0x7F0803C1;

  /**
   * The four realtime_play off and on ids, with their _bg forms, are 0x3C2 to 0x3C5.
   * selector_realtime_play is a separate id, 0x3F9.
   */
  public static final int realtime_play_off = 0x7F0803C2;

  public static final int realtime_play_off_bg = 0x7F0803C3;

  public static final int realtime_play_on = 0x7F0803C4;

  public static final int realtime_play_on_bg = 0x7F0803C5;

  public static final int realtime_smallwin = 0x7F0803C6;

  /**
   * The result_list response family is 0x3C7 to 0x3CA and the speak family is 0x3CB to 0x3CE, with
   * the same base, _0, _2, _3 order as the mirror_ ids at 0x2C6 to 0x2CD.
   */
  public static final int result_list_response_text_background = 0x7F0803C7;

  public static final int result_list_response_text_background_0 = 0x7F0803C8;

  public static final int result_list_response_text_background_2 = 0x7F0803C9;

  public static final int result_list_response_text_background_3 = 0x7F0803CA;

  public static final int result_list_speak_text_background = 0x7F0803CB;

  public static final int result_list_speak_text_background_0 = 0x7F0803CC;

  public static final int result_list_speak_text_background_2 = 0x7F0803CD;

  public static final int result_list_speak_text_background_3 = 0x7F0803CE;

  public static final int right_arrow_screenshot_background = 0x7F0803CF;

  public static final int right_dot_loading = 0x7F0803D0;

  public static final int right_loading = 0x7F0803D1;

  public static final int screenshot_background = 0x7F0803D3;

  public static final int screenshot_background_0 = 0x7F0803D4;

  public static final int screenshot_background_2 = 0x7F0803D5;

  public static final int screenshot_background_3 = 0x7F0803D6;

  /**
   * The ordinal crest names are not neighbours. first_crest_new is 0x1A2, second_crest_new is
   * 0x3D7 and third_crest_new is 0x419.
   */
  public static final int second_crest_new = 0x7F0803D7;

  public static final int seekbar_progress_drawable_png = 0x7F0803D8;

  /**
   * The selector_ run goes from 0x3D9 to 0x3F9 with two holes, 0x3E1 (between the copy_black_small
   * and copy_white ids) and 0x3F5.
   */
  public static final int selector_bilingual_ic_translation_edit = 0x7F0803D9;

  public static final int selector_common_history = 0x7F0803DA;

  public static final int selector_exchange_language = 0x7F0803DB;

  public static final int selector_exchange_language_gray = 0x7F0803DC;

  public static final int selector_exchange_language_white = 0x7F0803DD;

  public static final int selector_ic_conv_popup_close = 0x7F0803DE;

  public static final int selector_ic_copy_black = 0x7F0803DF;

  public static final int selector_ic_copy_black_small = 0x7F0803E0;

  public static final int selector_ic_copy_white = 0x7F0803E2;

  public static final int selector_ic_fullscreen_black = 0x7F0803E3;

  public static final int selector_ic_fullscreen_white = 0x7F0803E4;

  /**
   * The nine selector_ic_global ids fill 0x3E5 to 0x3ED without a gap. They match the nine
   * ic_global names that have an _alpha twin; exchange and scanning have no selector_ entry.
   */
  public static final int selector_ic_global_ai = 0x7F0803E5;

  public static final int selector_ic_global_back = 0x7F0803E6;

  public static final int selector_ic_global_copy = 0x7F0803E7;

  public static final int selector_ic_global_exit = 0x7F0803E8;

  public static final int selector_ic_global_fullscreen = 0x7F0803E9;

  public static final int selector_ic_global_min = 0x7F0803EA;

  public static final int selector_ic_global_partial = 0x7F0803EB;

  public static final int selector_ic_global_save = 0x7F0803EC;

  public static final int selector_ic_global_view_trans = 0x7F0803ED;

  public static final int selector_ic_menu_exchange_language = 0x7F0803EE;

  public static final int selector_ic_more_black = 0x7F0803EF;

  public static final int selector_ic_more_white = 0x7F0803F0;

  public static final int selector_ic_multiple_choice = 0x7F0803F1;

  public static final int selector_ic_share_small = 0x7F0803F2;

  public static final int selector_ic_translation_edit = 0x7F0803F3;

  public static final int selector_ic_volume_black_3 = 0x7F0803F4;

  public static final int selector_ic_volume_white_3 = 0x7F0803F6;

  public static final int selector_play = 0x7F0803F7;

  public static final int selector_playback_setting = 0x7F0803F8;

  public static final int selector_realtime_play = 0x7F0803F9;

  /**
   * The shape_ run is 0x3FA to 0x412. shape_card_top at 0x403 is followed by shape_exam_type at
   * 0x406, so 0x404 and 0x405 are unused by these fields.
   */
  public static final int shape_ai_selected = 0x7F0803FA;

  public static final int shape_ai_unselected = 0x7F0803FB;

  public static final int shape_bg_input = 0x7F0803FC;

  public static final int shape_button = 0x7F0803FD;

  public static final int shape_card = 0x7F0803FE;

  public static final int shape_card_bottom = 0x7F0803FF;

  public static final int shape_card_float = 0x7F080400;

  public static final int shape_card_item = 0x7F080401;

  public static final int shape_card_middle = 0x7F080402;

  public static final int shape_card_top = 0x7F080403;

  public static final int shape_exam_type = 0x7F080406;

  public static final int shape_global = 0x7F080407;

  public static final int shape_label_start = 0x7F080408;

  public static final int shape_lan_select_confirm = 0x7F080409;

  public static final int shape_lan_title_select_bg_pad = 0x7F08040A;

  public static final int shape_language_switch = 0x7F08040B;

  public static final int shape_play_bg = 0x7F08040C;

  public static final int shape_play_bg1 = 0x7F08040D;

  public static final int shape_record_bg = 0x7F08040E;

  public static final int shape_scrollbar = 0x7F08040F;

  public static final int shape_single_word_popu = 0x7F080410;

  public static final int shape_top_leftright_round_white_bg = 0x7F080411;

  public static final int shape_top_leftright_round_white_bg1 = 0x7F080412;

  /**
   * The two symbol ids are 0x414 and 0x415, one apart.
   */
  public static final int symbol_down_right = 0x7F080414;

  public static final int symbol_top_left = 0x7F080415;

  public static final int third_crest_new = 0x7F080419;

  /**
   * This drawable id 0x7F08041D and the mipmap field of the same name, 0x7F0E0002, are different
   * resources of different types. Passing one to a lookup for the other type fails to resolve the
   * intended image.
   */
  public static final int translator_launcher = 0x7F08041D;

  /**
   * The two minelin ids at 0x44C and 0x457 are eleven slots apart, with no field in between.
   */
  public static final int minelin_progress_light_os1 = 0x7F08044C;

  public static final int minelin_text_cursor = 0x7F080457;

  public static final int voice_anim_rotate = 0x7F080489;

  public static final int voriginui_seekbar_progress_horizontal_secondery_bg_light_rom13_5 = 0x7F08048A;

  public static final int window_bg_icon = 0x7F08048B;

  /**
   * windowbg at 0x48C is the highest id in the table, directly after window_bg_icon at 0x48B.
   */
  public static final int windowbg = 0x7F08048C;

  /**
   * The private constructor keeps the class from being instantiated; callers only read its static
   * fields.
   */
  private R$drawable() {
  }
}
