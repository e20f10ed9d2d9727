/*
 * Holds 1300 int constants, one per named string entry, whose values climb by exactly one from
 * 0x7f110000 to 0x7f110513 in declaration order, so a field's offset from 0x7f110000 equals its
 * zero-based position among the declarations. The values follow the packed layout of Android
 * resource identifiers: every entry shares the high half 0x7f11, and the low half counts up. There
 * is no state and no required call order, because each member is a compile-time constant and the
 * class can't be instantiated or subclassed. Java copies a constant variable's value into each
 * class that reads it when that class is compiled. So changing a value here changes nothing for an
 * already-built reader until that reader is rebuilt.
 */
package com.vivo.translator;

/**
 * The class is final and has only a private constructor, and it has no instance fields, so it
 * serves purely as a namespace for static ints. Its binary name, R$string, is the same one a
 * nested class string inside a class R in this package would get. The two therefore could not
 * coexist in one build.
 */
public final class R$string {
    /**
     * This is the first entry. 0x7f110000 is 2131820544 in decimal and is the base that every
     * later value is measured from. Each following field adds one, so any field's ID equals
     * 2131820544 plus its position, and this field sits at position zero. The base's top bit is
     * clear, so every value in the class is a positive int. No field is zero, so a zero int can
     * never be mistaken for one of these IDs.
     */
    public static final int Ai_subtitles = 0x7f110000;

    /**
     * The abc_ group runs from 0x7f110001 to 0x7f11001b, which is 27 consecutive entries. Any
     * switch elsewhere that uses one of these constants as a case label is fixed to the exact
     * number it saw when it was compiled. Renumbering the group without rebuilding such a reader
     * would leave its cases matching the old values.
     */
    public static final int abc_action_bar_home_description = 0x7f110001;

    public static final int abc_action_bar_up_description = 0x7f110002;

    public static final int abc_action_menu_overflow_description = 0x7f110003;

    public static final int abc_action_mode_done = 0x7f110004;

    public static final int abc_activity_chooser_view_see_all = 0x7f110005;

    public static final int abc_activitychooserview_choose_application = 0x7f110006;

    public static final int abc_capital_off = 0x7f110007;

    public static final int abc_capital_on = 0x7f110008;

    public static final int abc_menu_alt_shortcut_label = 0x7f110009;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f11000a;

    public static final int abc_menu_delete_shortcut_label = 0x7f11000b;

    public static final int abc_menu_enter_shortcut_label = 0x7f11000c;

    public static final int abc_menu_function_shortcut_label = 0x7f11000d;

    public static final int abc_menu_meta_shortcut_label = 0x7f11000e;

    public static final int abc_menu_shift_shortcut_label = 0x7f11000f;

    public static final int abc_menu_space_shortcut_label = 0x7f110010;

    public static final int abc_menu_sym_shortcut_label = 0x7f110011;

    public static final int abc_prepend_shortcut_label = 0x7f110012;

    public static final int abc_search_hint = 0x7f110013;

    public static final int abc_searchview_description_clear = 0x7f110014;

    public static final int abc_searchview_description_query = 0x7f110015;

    public static final int abc_searchview_description_search = 0x7f110016;

    public static final int abc_searchview_description_submit = 0x7f110017;

    public static final int abc_searchview_description_voice = 0x7f110018;

    public static final int abc_shareactionprovider_share_with = 0x7f110019;

    public static final int abc_shareactionprovider_share_with_application = 0x7f11001a;

    public static final int abc_toolbar_collapse_description = 0x7f11001b;

    /**
     * about follows the abc_ group at 0x7f11001c, offset 28: the 27 abc_ entries plus the single
     * entry before them. This offset-equals-position rule gives a quick check for any value: count
     * the declarations above it and add that count to the base.
     */
    public static final int about = 0x7f11001c;

    public static final int about_privacy_update_notice = 0x7f11001d;

    public static final int about_tag_str = 0x7f11001e;

    public static final int add_more_picture = 0x7f11001f;

    public static final int ai_translation_toast_tips = 0x7f110020;

    public static final int all_reserved = 0x7f110021;

    public static final int all_rights_reserved = 0x7f110022;

    public static final int all_translations_copied = 0x7f110023;

    /**
     * androidx_startup takes 0x7f110024, offset 36. Like every field here it is a bare int, and
     * nothing in its type ties it to strings. The compiler therefore can't catch it being passed
     * where some unrelated int is expected.
     */
    public static final int androidx_startup = 0x7f110024;

    public static final int app_letgointomirror = 0x7f110025;

    /**
     * app_name is 0x7f110026, the base plus 38, or 2131820582 in decimal. As a check of the
     * layout, shifting it right by 16 gives 0x7f11, the part shared by all entries. Masking it
     * with 0xffff gives 0x26, which is this field's position among the declarations.
     */
    public static final int app_name = 0x7f110026;

    public static final int app_slideintomirror = 0x7f110027;

    public static final int app_slideintomirror_accessibility = 0x7f110028;

    /**
     * appbar_scrolling_view_behavior is one of several names ending in _behavior. Others are
     * bottom_sheet_behavior at 0x7f110042, the two fab_transformation_ entries at 0x7f1100e7 and
     * 0x7f1100e8, and hide_bottom_view_on_scroll_behavior at 0x7f110178. Name order scatters them,
     * so no value range marks them as a set, and each must be referenced by its own name.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f110029;

    public static final int appstore_store_icp = 0x7f11002a;

    public static final int ar_error_tips = 0x7f11002b;

    public static final int artwork_master = 0x7f11002c;

    /**
     * The audition_text_ family runs from here to audition_text_yue, 0x7f11002d through 0x7f11002d
     * plus 16, which is 17 entries with one suffix per language code. The two Chinese suffixes are
     * upper case, CHS and CHT, while the other fifteen are lower case. Any name-based lookup into
     * this family must match that exact case.
     */
    public static final int audition_text_CHS = 0x7f11002d;

    public static final int audition_text_CHT = 0x7f11002e;

    public static final int audition_text_ar = 0x7f11002f;

    public static final int audition_text_de = 0x7f110030;

    public static final int audition_text_en = 0x7f110031;

    public static final int audition_text_es = 0x7f110032;

    public static final int audition_text_fr = 0x7f110033;

    public static final int audition_text_hi = 0x7f110034;

    public static final int audition_text_id = 0x7f110035;

    public static final int audition_text_it = 0x7f110036;

    public static final int audition_text_ja = 0x7f110037;

    public static final int audition_text_ko = 0x7f110038;

    public static final int audition_text_pt = 0x7f110039;

    public static final int audition_text_ru = 0x7f11003a;

    public static final int audition_text_th = 0x7f11003b;

    public static final int audition_text_vi = 0x7f11003c;

    /**
     * This is the last of the 17 audition_text_ entries: 0x3d minus 0x2d is 16, plus one for the
     * inclusive end. The same 17 suffixes recur in several later families. Supporting one more
     * language in all of them takes a new declaration, each with a fresh unused ID, in every
     * family that has to cover it.
     */
    public static final int audition_text_yue = 0x7f11003d;

    public static final int auto_play = 0x7f11003e;

    public static final int backup_module_name = 0x7f11003f;

    public static final int bilingual_control = 0x7f110040;

    public static final int blank_space = 0x7f110041;

    public static final int bottom_sheet_behavior = 0x7f110042;

    public static final int bottomsheet_action_expand_halfway = 0x7f110043;

    public static final int brief_app_business_name = 0x7f110044;

    public static final int brief_app_id = 0x7f110045;

    public static final int brief_app_key = 0x7f110046;

    public static final int button = 0x7f110047;

    public static final int camera_des = 0x7f110048;

    public static final int camera_permissions = 0x7f110049;

    public static final int cancel_rise = 0x7f11004a;

    /**
     * The three character_counter_ entries run from 0x7f11004b to 0x7f11004d. Readers pass on the
     * value, not the field name, so two fields must never share a value. If one were given its
     * neighbour's number, both names would lead to the same entry. Here every value is distinct
     * because each step adds exactly one.
     */
    public static final int character_counter_content_description = 0x7f11004b;

    public static final int character_counter_overflowed_content_description = 0x7f11004c;

    public static final int character_counter_pattern = 0x7f11004d;

    public static final int check_detail = 0x7f11004e;

    public static final int check_detail_nothing = 0x7f11004f;

    public static final int check_lauguage_type = 0x7f110050;

    public static final int chip_text = 0x7f110051;

    public static final int choose_all = 0x7f110052;

    public static final int choose_items = 0x7f110053;

    public static final int choosed_items = 0x7f110054;

    public static final int clear = 0x7f110055;

    public static final int clear_text = 0x7f110056;

    public static final int clear_text_end_icon_content_description = 0x7f110057;

    public static final int click_audition = 0x7f110058;

    public static final int click_to_check = 0x7f110059;

    public static final int click_to_translate = 0x7f11005a;

    public static final int click_twice_long_to_select_text = 0x7f11005b;

    public static final int clipboard_test_text = 0x7f11005c;

    public static final int close_flashlight = 0x7f11005d;

    public static final int close_tip = 0x7f11005e;

    /**
     * The common_ group covers 0x7f11005f to 0x7f11006a, 12 entries in name order. Here name order
     * and value order agree, and the values leave no gaps. A field sorted in between two existing
     * ones therefore has no free value to take. It can only use something above 0x7f110513, or
     * every later value must shift by one.
     */
    public static final int common_confirm = 0x7f11005f;

    public static final int common_continue = 0x7f110060;

    public static final int common_copy = 0x7f110061;

    public static final int common_delete = 0x7f110062;

    public static final int common_delete_all_histoty = 0x7f110063;

    public static final int common_download = 0x7f110064;

    public static final int common_edit = 0x7f110065;

    public static final int common_export = 0x7f110066;

    public static final int common_language = 0x7f110067;

    public static final int common_pause = 0x7f110068;

    public static final int common_rename = 0x7f110069;

    public static final int common_seconds = 0x7f11006a;

    public static final int company_registered_address = 0x7f11006b;

    public static final int confirm_to_delete_the_offline_package = 0x7f11006c;

    public static final int continue_downloading = 0x7f11006d;

    public static final int continue_translation = 0x7f11006e;

    /**
     * Most conv_ language entries come as _btn and _menu pairs, but not all. conv_chinese_menu is
     * followed by conv_chinese_traditional_menu and then conv_chinese_zh_cht_btn, so the two
     * Chinese variants are spelled differently. conv_km_menu and conv_ur_menu have no _btn partner
     * at all. A mapping from language to a button ID has nothing to return for km or ur.
     */
    public static final int conv_ar_btn = 0x7f11006f;

    public static final int conv_ar_menu = 0x7f110070;

    public static final int conv_chinese_btn = 0x7f110071;

    public static final int conv_chinese_menu = 0x7f110072;

    public static final int conv_chinese_traditional_menu = 0x7f110073;

    public static final int conv_chinese_zh_cht_btn = 0x7f110074;

    public static final int conv_de_btn = 0x7f110075;

    public static final int conv_de_menu = 0x7f110076;

    public static final int conv_default_item_chinese_text = 0x7f110077;

    public static final int conv_default_item_english_text = 0x7f110078;

    public static final int conv_english_btn = 0x7f110079;

    public static final int conv_english_menu = 0x7f11007a;

    public static final int conv_france_btn = 0x7f11007b;

    public static final int conv_france_menu = 0x7f11007c;

    public static final int conv_hi_btn = 0x7f11007d;

    public static final int conv_hi_menu = 0x7f11007e;

    public static final int conv_id_btn = 0x7f11007f;

    public static final int conv_id_menu = 0x7f110080;

    public static final int conv_it_btn = 0x7f110081;

    public static final int conv_it_menu = 0x7f110082;

    public static final int conv_japan_btn = 0x7f110083;

    public static final int conv_japan_menu = 0x7f110084;

    public static final int conv_km_menu = 0x7f110085;

    public static final int conv_korea_btn = 0x7f110086;

    public static final int conv_korea_menu = 0x7f110087;

    /**
     * The conv_long_top_tips_cancel_ family runs from 0x7f110088 to 0x7f110098, 17 entries. Its
     * suffixes are the same set as audition_text_, but the Chinese ones are spelled zh_chs and
     * zh_cht in lower case. A lookup keyed on the audition_text_ spelling would miss them.
     */
    public static final int conv_long_top_tips_cancel_ar = 0x7f110088;

    public static final int conv_long_top_tips_cancel_de = 0x7f110089;

    public static final int conv_long_top_tips_cancel_en = 0x7f11008a;

    public static final int conv_long_top_tips_cancel_es = 0x7f11008b;

    public static final int conv_long_top_tips_cancel_fr = 0x7f11008c;

    public static final int conv_long_top_tips_cancel_hi = 0x7f11008d;

    public static final int conv_long_top_tips_cancel_id = 0x7f11008e;

    public static final int conv_long_top_tips_cancel_it = 0x7f11008f;

    public static final int conv_long_top_tips_cancel_ja = 0x7f110090;

    public static final int conv_long_top_tips_cancel_ko = 0x7f110091;

    public static final int conv_long_top_tips_cancel_pt = 0x7f110092;

    public static final int conv_long_top_tips_cancel_ru = 0x7f110093;

    public static final int conv_long_top_tips_cancel_th = 0x7f110094;

    public static final int conv_long_top_tips_cancel_vi = 0x7f110095;

    public static final int conv_long_top_tips_cancel_yue = 0x7f110096;

    public static final int conv_long_top_tips_cancel_zh_chs = 0x7f110097;

    public static final int conv_long_top_tips_cancel_zh_cht = 0x7f110098;

    /**
     * The plain conv_long_top_tips_ family is shorter: 0x7f110099 to 0x7f1100a2 holds 10 entries.
     * Against the 17 _cancel_ suffixes it has nothing for ar, de, it, pt, vi, yue or zh_cht. So 17
     * minus 10 leaves those 7 with a cancel entry but no plain partner.
     */
    public static final int conv_long_top_tips_en = 0x7f110099;

    public static final int conv_long_top_tips_es = 0x7f11009a;

    public static final int conv_long_top_tips_fr = 0x7f11009b;

    public static final int conv_long_top_tips_hi = 0x7f11009c;

    public static final int conv_long_top_tips_id = 0x7f11009d;

    public static final int conv_long_top_tips_ja = 0x7f11009e;

    public static final int conv_long_top_tips_ko = 0x7f11009f;

    public static final int conv_long_top_tips_ru = 0x7f1100a0;

    public static final int conv_long_top_tips_th = 0x7f1100a1;

    public static final int conv_long_top_tips_zh_chs = 0x7f1100a2;

    public static final int conv_pt_btn = 0x7f1100a3;

    public static final int conv_pt_menu = 0x7f1100a4;

    /**
     * conv_recognize_ again covers all 17 suffixes, from 0x7f1100a5 to 0x7f1100b5. 0xb5 minus 0xa5
     * is 16, plus one gives 17. Its order matches conv_long_top_tips_cancel_, so the k-th suffix
     * in one is the k-th in the other. For example, en is third in both: 0x7f1100a7 here and
     * 0x7f11008a there.
     */
    public static final int conv_recognize_ar = 0x7f1100a5;

    public static final int conv_recognize_de = 0x7f1100a6;

    public static final int conv_recognize_en = 0x7f1100a7;

    public static final int conv_recognize_es = 0x7f1100a8;

    public static final int conv_recognize_fr = 0x7f1100a9;

    public static final int conv_recognize_hi = 0x7f1100aa;

    public static final int conv_recognize_id = 0x7f1100ab;

    public static final int conv_recognize_it = 0x7f1100ac;

    public static final int conv_recognize_ja = 0x7f1100ad;

    public static final int conv_recognize_ko = 0x7f1100ae;

    public static final int conv_recognize_pt = 0x7f1100af;

    public static final int conv_recognize_ru = 0x7f1100b0;

    public static final int conv_recognize_th = 0x7f1100b1;

    public static final int conv_recognize_vi = 0x7f1100b2;

    public static final int conv_recognize_yue = 0x7f1100b3;

    public static final int conv_recognize_zh_chs = 0x7f1100b4;

    public static final int conv_recognize_zh_cht = 0x7f1100b5;

    public static final int conv_russian_btn = 0x7f1100b6;

    public static final int conv_russian_menu = 0x7f1100b7;

    public static final int conv_spanish_btn = 0x7f1100b8;

    public static final int conv_spanish_menu = 0x7f1100b9;

    public static final int conv_th_btn = 0x7f1100ba;

    public static final int conv_th_menu = 0x7f1100bb;

    public static final int conv_translate_popup_top_tips_default = 0x7f1100bc;

    public static final int conv_ur_menu = 0x7f1100bd;

    public static final int conv_vi_btn = 0x7f1100be;

    public static final int conv_vi_menu = 0x7f1100bf;

    public static final int conv_yue_btn = 0x7f1100c0;

    public static final int conv_yue_menu = 0x7f1100c1;

    public static final int copy = 0x7f1100c2;

    public static final int copy_success = 0x7f1100c3;

    public static final int copy_translation = 0x7f1100c4;

    public static final int data_source_vivo = 0x7f1100c5;

    public static final int data_source_vivo_and_you_dao = 0x7f1100c6;

    public static final int data_source_you_dao = 0x7f1100c7;

    public static final int dear_user = 0x7f1100c8;

    public static final int delay_tips = 0x7f1100c9;

    public static final int detect_text = 0x7f1100ca;

    public static final int device_data = 0x7f1100cb;

    /**
     * There are seven dialog_basic_functions_ entries, 0x7f1100cc to 0x7f1100d2. Suffixes such as
     * _content_2, _content_second and _title2_2 are independent names with their own IDs. None is
     * derived from another, so each must be referenced by its exact spelling.
     */
    public static final int dialog_basic_functions_all = 0x7f1100cc;

    public static final int dialog_basic_functions_basic = 0x7f1100cd;

    public static final int dialog_basic_functions_content_2 = 0x7f1100ce;

    public static final int dialog_basic_functions_content_second = 0x7f1100cf;

    public static final int dialog_basic_functions_exit = 0x7f1100d0;

    public static final int dialog_basic_functions_title = 0x7f1100d1;

    public static final int dialog_basic_functions_title2_2 = 0x7f1100d2;

    public static final int dialog_need_net = 0x7f1100d3;

    public static final int dialog_right_init = 0x7f1100d4;

    public static final int dialog_right_init_3 = 0x7f1100d5;

    public static final int dict_association = 0x7f1100d6;

    public static final int dishes_title = 0x7f1100d7;

    public static final int download_failed = 0x7f1100d8;

    public static final int download_success = 0x7f1100d9;

    public static final int drag_no_support = 0x7f1100da;

    public static final int edit_dialog_title = 0x7f1100db;

    public static final int edit_original = 0x7f1100dc;

    public static final int entry_into_force_time = 0x7f1100dd;

    public static final int error_delete_offline_package = 0x7f1100de;

    public static final int error_icon_content_description = 0x7f1100df;

    public static final int expand_button_title = 0x7f1100e0;

    public static final int export_fail = 0x7f1100e1;

    public static final int export_record = 0x7f1100e2;

    public static final int export_text = 0x7f1100e3;

    public static final int exports_success = 0x7f1100e4;

    public static final int exposed_dropdown_menu_content_description = 0x7f1100e5;

    public static final int extra_renamed_bilingual = 0x7f1100e6;

    public static final int fab_transformation_scrim_behavior = 0x7f1100e7;

    public static final int fab_transformation_sheet_behavior = 0x7f1100e8;

    public static final int finish_real_time_transition = 0x7f1100e9;

    public static final int flashlight_closed = 0x7f1100ea;

    public static final int flashlight_opened = 0x7f1100eb;

    public static final int float_unrecognized_text = 0x7f1100ec;

    /**
     * The full_name_ family runs from 0x7f1100ed to 0x7f11015c: 0x15c minus 0xed is 111, plus one
     * makes 112 entries. It is by far the widest language family here and holds codes the
     * 17-member families lack, such as af or zu. A code that has a full_name_ entry does not
     * necessarily have an entry in the smaller families.
     */
    public static final int full_name_af = 0x7f1100ed;

    public static final int full_name_am = 0x7f1100ee;

    public static final int full_name_ar = 0x7f1100ef;

    /**
     * full_name_auto sits in its alphabetical place between ar and az, at offset 240. It is
     * counted among the 112 but is not a language code, so the family names 111 languages plus
     * this one extra entry.
     */
    public static final int full_name_auto = 0x7f1100f0;

    public static final int full_name_az = 0x7f1100f1;

    public static final int full_name_be = 0x7f1100f2;

    public static final int full_name_bg = 0x7f1100f3;

    public static final int full_name_bn = 0x7f1100f4;

    public static final int full_name_bs = 0x7f1100f5;

    public static final int full_name_ca = 0x7f1100f6;

    public static final int full_name_ceb = 0x7f1100f7;

    public static final int full_name_co = 0x7f1100f8;

    public static final int full_name_cs = 0x7f1100f9;

    public static final int full_name_cy = 0x7f1100fa;

    public static final int full_name_da = 0x7f1100fb;

    public static final int full_name_de = 0x7f1100fc;

    public static final int full_name_el = 0x7f1100fd;

    public static final int full_name_en = 0x7f1100fe;

    public static final int full_name_eo = 0x7f1100ff;

    public static final int full_name_es = 0x7f110100;

    public static final int full_name_et = 0x7f110101;

    public static final int full_name_eu = 0x7f110102;

    public static final int full_name_fa = 0x7f110103;

    public static final int full_name_fi = 0x7f110104;

    public static final int full_name_fj = 0x7f110105;

    public static final int full_name_fr = 0x7f110106;

    public static final int full_name_fy = 0x7f110107;

    public static final int full_name_ga = 0x7f110108;

    public static final int full_name_gd = 0x7f110109;

    public static final int full_name_gl = 0x7f11010a;

    public static final int full_name_gu = 0x7f11010b;

    public static final int full_name_ha = 0x7f11010c;

    public static final int full_name_haw = 0x7f11010d;

    public static final int full_name_he = 0x7f11010e;

    public static final int full_name_hi = 0x7f11010f;

    public static final int full_name_hr = 0x7f110110;

    public static final int full_name_ht = 0x7f110111;

    public static final int full_name_hu = 0x7f110112;

    public static final int full_name_hy = 0x7f110113;

    public static final int full_name_id = 0x7f110114;

    public static final int full_name_ig = 0x7f110115;

    public static final int full_name_is = 0x7f110116;

    public static final int full_name_it = 0x7f110117;

    public static final int full_name_ja = 0x7f110118;

    public static final int full_name_jw = 0x7f110119;

    public static final int full_name_ka = 0x7f11011a;

    public static final int full_name_kk = 0x7f11011b;

    public static final int full_name_km = 0x7f11011c;

    public static final int full_name_kn = 0x7f11011d;

    public static final int full_name_ko = 0x7f11011e;

    public static final int full_name_ku = 0x7f11011f;

    public static final int full_name_ky = 0x7f110120;

    public static final int full_name_la = 0x7f110121;

    public static final int full_name_lb = 0x7f110122;

    public static final int full_name_lo = 0x7f110123;

    public static final int full_name_lt = 0x7f110124;

    public static final int full_name_lv = 0x7f110125;

    public static final int full_name_mg = 0x7f110126;

    public static final int full_name_mi = 0x7f110127;

    public static final int full_name_mk = 0x7f110128;

    public static final int full_name_ml = 0x7f110129;

    public static final int full_name_mn = 0x7f11012a;

    public static final int full_name_mr = 0x7f11012b;

    public static final int full_name_ms = 0x7f11012c;

    public static final int full_name_mt = 0x7f11012d;

    public static final int full_name_mww = 0x7f11012e;

    public static final int full_name_my = 0x7f11012f;

    public static final int full_name_ne = 0x7f110130;

    public static final int full_name_nl = 0x7f110131;

    public static final int full_name_no = 0x7f110132;

    public static final int full_name_ny = 0x7f110133;

    public static final int full_name_otq = 0x7f110134;

    public static final int full_name_pa = 0x7f110135;

    public static final int full_name_pl = 0x7f110136;

    public static final int full_name_ps = 0x7f110137;

    public static final int full_name_pt = 0x7f110138;

    public static final int full_name_ro = 0x7f110139;

    public static final int full_name_ru = 0x7f11013a;

    public static final int full_name_sd = 0x7f11013b;

    public static final int full_name_si = 0x7f11013c;

    public static final int full_name_sk = 0x7f11013d;

    public static final int full_name_sl = 0x7f11013e;

    public static final int full_name_sm = 0x7f11013f;

    public static final int full_name_sn = 0x7f110140;

    public static final int full_name_so = 0x7f110141;

    public static final int full_name_sq = 0x7f110142;

    /**
     * full_name_sr_Cyrl and full_name_sr_Latn, 0x7f110143 and 0x7f110144, are two entries for one
     * base code, told apart by a mixed-case script part. Any lookup by name has to keep that case
     * to reach either one.
     */
    public static final int full_name_sr_Cyrl = 0x7f110143;

    public static final int full_name_sr_Latn = 0x7f110144;

    public static final int full_name_st = 0x7f110145;

    public static final int full_name_su = 0x7f110146;

    public static final int full_name_sv = 0x7f110147;

    public static final int full_name_sw = 0x7f110148;

    public static final int full_name_ta = 0x7f110149;

    public static final int full_name_te = 0x7f11014a;

    public static final int full_name_tg = 0x7f11014b;

    public static final int full_name_th = 0x7f11014c;

    public static final int full_name_tl = 0x7f11014d;

    public static final int full_name_tlh = 0x7f11014e;

    public static final int full_name_to = 0x7f11014f;

    public static final int full_name_tr = 0x7f110150;

    public static final int full_name_ty = 0x7f110151;

    public static final int full_name_uk = 0x7f110152;

    public static final int full_name_ur = 0x7f110153;

    public static final int full_name_uz = 0x7f110154;

    public static final int full_name_vi = 0x7f110155;

    public static final int full_name_xh = 0x7f110156;

    public static final int full_name_yi = 0x7f110157;

    public static final int full_name_yo = 0x7f110158;

    public static final int full_name_yua = 0x7f110159;

    public static final int full_name_yue = 0x7f11015a;

    /**
     * full_name_zh_CHS is the only Chinese entry in this family; there is no full_name_zh_CHT.
     * audition_text_ has both variants, so the two families disagree on the traditional one.
     * full_name_yue, just above at 0x7f11015a, is a separate suffix.
     */
    public static final int full_name_zh_CHS = 0x7f11015b;

    public static final int full_name_zu = 0x7f11015c;

    public static final int full_screen = 0x7f11015d;

    public static final int full_screen_translaton = 0x7f11015e;

    public static final int full_text_contrast_title = 0x7f11015f;

    public static final int function_introduction = 0x7f110160;

    public static final int function_introduction_content = 0x7f110161;

    /**
     * global_guide_1 to _3 take 0x7f110162 to 0x7f110164. A second numbered trio,
     * talkback_global_guide_1 to _3, sits at 0x7f110411 to 0x7f110413. For guide number n, the ID
     * is 0x7f110161 plus n in the first set and 0x7f110410 plus n in the second. For n = 2 that
     * gives 0x7f110163 and 0x7f110412.
     */
    public static final int global_guide_1 = 0x7f110162;

    public static final int global_guide_2 = 0x7f110163;

    public static final int global_guide_3 = 0x7f110164;

    public static final int global_translate_title = 0x7f110165;

    public static final int global_translation_is_opened = 0x7f110166;

    public static final int go_setting = 0x7f110167;

    public static final int got_it = 0x7f110168;

    public static final int guide_fullscreen_min = 0x7f110169;

    public static final int guide_global_ai = 0x7f11016a;

    public static final int guide_global_trans = 0x7f11016b;

    public static final int guide_playsetting = 0x7f11016c;

    public static final int guide_real_time = 0x7f11016d;

    public static final int guide_real_time_history = 0x7f11016e;

    public static final int guide_translate_privacy = 0x7f11016f;

    public static final int guide_translate_privacy_SDK_R = 0x7f110170;

    /**
     * Six headphone_mode_ entries take 0x7f110171 to 0x7f110176. They are together only because
     * their names sort together; nothing in the values marks them as a group. A new
     * headphone_mode_ name would sort among them, but no value between them is free.
     */
    public static final int headphone_mode_connected_toast = 0x7f110171;

    public static final int headphone_mode_disconnected_toast = 0x7f110172;

    public static final int headphone_mode_guide_content = 0x7f110173;

    public static final int headphone_mode_guide_title = 0x7f110174;

    public static final int headphone_mode_volume_guide_title = 0x7f110175;

    public static final int headphone_mode_volume_warning = 0x7f110176;

    public static final int hear_not_support_commonword_notify = 0x7f110177;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f110178;

    public static final int icon_content_description = 0x7f110179;

    public static final int icp_link = 0x7f11017a;

    public static final int in_operation = 0x7f11017b;

    public static final int in_translation = 0x7f11017c;

    public static final int indeterminate_acc_def_desc = 0x7f11017d;

    public static final int input_content = 0x7f11017e;

    public static final int item_view_role_description = 0x7f11017f;

    /**
     * The next 19 entries, 0x7f110180 to 0x7f110192, share one prefix: 0x192 minus 0x180 is 18,
     * plus one gives 19. Names such as _ok, _cancel and _share here are separate from the
     * similarly named entries elsewhere in the class. Each has its own value.
     */
    public static final int jovi_ar_tip_stable = 0x7f110180;

    public static final int jovi_cancel = 0x7f110181;

    public static final int jovi_dish_first_use_confirm = 0x7f110182;

    public static final int jovi_dish_tip_language = 0x7f110183;

    public static final int jovi_flow_connect_data_network = 0x7f110184;

    public static final int jovi_has_copy = 0x7f110185;

    public static final int jovi_image_pick_recent = 0x7f110186;

    public static final int jovi_no_data_right_tip = 0x7f110187;

    public static final int jovi_no_data_tip_messager = 0x7f110188;

    public static final int jovi_ok = 0x7f110189;

    public static final int jovi_set_network = 0x7f11018a;

    public static final int jovi_share = 0x7f11018b;

    public static final int jovi_tip = 0x7f11018c;

    public static final int jovi_trans_conflict = 0x7f11018d;

    public static final int jovi_trans_net_slow = 0x7f11018e;

    public static final int jovi_trans_nosupport = 0x7f11018f;

    public static final int jovi_trans_nothing = 0x7f110190;

    public static final int jovi_trans_save_tip = 0x7f110191;

    public static final int jovi_trans_timeout_error_tip = 0x7f110192;

    /**
     * kit_module_id at 0x7f110193 and module_id at 0x7f1102bc are separate entries 297 positions
     * apart (0x2bc minus 0x193). Reading one never yields the other, even though one name contains
     * the other.
     */
    public static final int kit_module_id = 0x7f110193;

    public static final int label = 0x7f110194;

    public static final int language_support_zhs_t_tip = 0x7f110195;

    public static final int language_support_zhs_tip = 0x7f110196;

    public static final int language_switching = 0x7f110197;

    public static final int list_item_have_new_message = 0x7f110198;

    /**
     * The livetext_ prefix covers the longest unbroken run in the class, 0x7f110199 to 0x7f110276,
     * which is 222 entries. Inside it, sub-groups such as cm_, camera_, delivery_ and vision_
     * follow in name order. A sub-group's offset from 0x199 is the number of livetext_ entries
     * before it; livetext_cm_cancel at 0x1c5, for example, is 44 entries in.
     */
    public static final int livetext_barcod_on_screen = 0x7f110199;

    public static final int livetext_browser_nouses = 0x7f11019a;

    public static final int livetext_btn = 0x7f11019b;

    public static final int livetext_btn_click_copy_hint = 0x7f11019c;

    public static final int livetext_btn_click_search_hint = 0x7f11019d;

    public static final int livetext_btn_click_select_all_hint = 0x7f11019e;

    public static final int livetext_btn_click_share_hint = 0x7f11019f;

    public static final int livetext_btn_click_translate_hint = 0x7f1101a0;

    public static final int livetext_btn_close_hint = 0x7f1101a1;

    public static final int livetext_btn_copy_hint = 0x7f1101a2;

    public static final int livetext_btn_insert_hint = 0x7f1101a3;

    public static final int livetext_btn_not_select = 0x7f1101a4;

    public static final int livetext_btn_not_select_hint = 0x7f1101a5;

    public static final int livetext_btn_search_hint = 0x7f1101a6;

    public static final int livetext_btn_select = 0x7f1101a7;

    public static final int livetext_btn_select_all_hint = 0x7f1101a8;

    public static final int livetext_btn_select_hint = 0x7f1101a9;

    public static final int livetext_btn_share_hint = 0x7f1101aa;

    public static final int livetext_btn_translate_hint = 0x7f1101ab;

    public static final int livetext_camera_btn_click_not_select_hint = 0x7f1101ac;

    public static final int livetext_camera_btn_click_select_hint = 0x7f1101ad;

    public static final int livetext_camera_btn_not_select_hint = 0x7f1101ae;

    public static final int livetext_camera_btn_select_hint = 0x7f1101af;

    public static final int livetext_camera_tip_choose = 0x7f1101b0;

    public static final int livetext_camera_tip_find = 0x7f1101b1;

    public static final int livetext_camera_tip_select = 0x7f1101b2;

    public static final int livetext_camera_tip_slow = 0x7f1101b3;

    public static final int livetext_camera_tip_to_select = 0x7f1101b4;

    public static final int livetext_can_not_recognized_photo = 0x7f1101b5;

    public static final int livetext_cancel = 0x7f1101b6;

    public static final int livetext_cancel_extra_text = 0x7f1101b7;

    public static final int livetext_card_text_copy = 0x7f1101b8;

    public static final int livetext_card_wlan_content_encryption = 0x7f1101b9;

    public static final int livetext_card_wlan_content_password = 0x7f1101ba;

    public static final int livetext_card_wlan_content_ssid = 0x7f1101bb;

    public static final int livetext_card_wlan_title = 0x7f1101bc;

    public static final int livetext_click = 0x7f1101bd;

    public static final int livetext_click_can_select_to_text = 0x7f1101be;

    public static final int livetext_click_cancel_click = 0x7f1101bf;

    public static final int livetext_click_cancel_selected = 0x7f1101c0;

    public static final int livetext_click_pic = 0x7f1101c1;

    public static final int livetext_click_this_can_select_to_text = 0x7f1101c2;

    public static final int livetext_click_to_extract_text = 0x7f1101c3;

    public static final int livetext_close = 0x7f1101c4;

    /**
     * The livetext_cm_ sub-group spans 0x7f1101c5 to 0x7f1101dc, 24 entries. livetext_cm_copy and
     * livetext_copy_text, like other near-twins across sub-groups, are distinct values. A reader
     * must name the one it wants.
     */
    public static final int livetext_cm_cancel = 0x7f1101c5;

    public static final int livetext_cm_choose_map_app = 0x7f1101c6;

    public static final int livetext_cm_continue_visit = 0x7f1101c7;

    public static final int livetext_cm_continued_may_property_damage = 0x7f1101c8;

    public static final int livetext_cm_copy = 0x7f1101c9;

    public static final int livetext_cm_copy_pic = 0x7f1101ca;

    public static final int livetext_cm_dial = 0x7f1101cb;

    public static final int livetext_cm_insert = 0x7f1101cc;

    public static final int livetext_cm_lookup = 0x7f1101cd;

    public static final int livetext_cm_mail = 0x7f1101ce;

    public static final int livetext_cm_make_sure_website_is_secure = 0x7f1101cf;

    public static final int livetext_cm_malicious_url = 0x7f1101d0;

    public static final int livetext_cm_malicious_url_careful_operation = 0x7f1101d1;

    public static final int livetext_cm_nav = 0x7f1101d2;

    public static final int livetext_cm_pc_suite_not_support_tips = 0x7f1101d3;

    public static final int livetext_cm_reselect_recognition_area = 0x7f1101d4;

    public static final int livetext_cm_save_pic = 0x7f1101d5;

    public static final int livetext_cm_select = 0x7f1101d6;

    public static final int livetext_cm_share = 0x7f1101d7;

    public static final int livetext_cm_translate = 0x7f1101d8;

    public static final int livetext_cm_vision_recognition_picture = 0x7f1101d9;

    public static final int livetext_cm_website_checking = 0x7f1101da;

    public static final int livetext_cm_website_no_risk_detected = 0x7f1101db;

    public static final int livetext_cm_website_unable_identify_security = 0x7f1101dc;

    public static final int livetext_code_type_fc = 0x7f1101dd;

    public static final int livetext_code_type_ofo = 0x7f1101de;

    public static final int livetext_code_type_polymer = 0x7f1101df;

    public static final int livetext_common_check_express = 0x7f1101e0;

    public static final int livetext_common_courier_number = 0x7f1101e1;

    public static final int livetext_common_inquire = 0x7f1101e2;

    public static final int livetext_common_no_query_result_please_check = 0x7f1101e3;

    public static final int livetext_common_phone_number = 0x7f1101e4;

    public static final int livetext_common_please_confirm_the_courier_number = 0x7f1101e5;

    public static final int livetext_common_querying = 0x7f1101e6;

    public static final int livetext_common_sender_or_recipient_phone = 0x7f1101e7;

    public static final int livetext_common_sf_express_needs_to_information = 0x7f1101e8;

    public static final int livetext_connect_wlan = 0x7f1101e9;

    public static final int livetext_continue_now = 0x7f1101ea;

    public static final int livetext_copy_result = 0x7f1101eb;

    public static final int livetext_copy_text = 0x7f1101ec;

    public static final int livetext_cs_scan_no_display = 0x7f1101ed;

    public static final int livetext_cs_scan_wechat_no_support_tip = 0x7f1101ee;

    public static final int livetext_cs_scan_wechat_ok = 0x7f1101ef;

    public static final int livetext_cursor_end = 0x7f1101f0;

    public static final int livetext_cursor_start = 0x7f1101f1;

    public static final int livetext_cutout_has_exited_toast = 0x7f1101f2;

    public static final int livetext_data_hint_to_active = 0x7f1101f3;

    /**
     * The ten livetext_delivery_ entries take 0x7f1101f4 to 0x7f1101fd. Their suffixes sort
     * alphabetically, so the k-th one is 0x7f1101f3 plus k. That position only reflects spelling.
     */
    public static final int livetext_delivery_baishi = 0x7f1101f4;

    public static final int livetext_delivery_ems = 0x7f1101f5;

    public static final int livetext_delivery_jingdong = 0x7f1101f6;

    public static final int livetext_delivery_shentong = 0x7f1101f7;

    public static final int livetext_delivery_shunfeng = 0x7f1101f8;

    public static final int livetext_delivery_tiantian = 0x7f1101f9;

    public static final int livetext_delivery_yuantong = 0x7f1101fa;

    public static final int livetext_delivery_yunda = 0x7f1101fb;

    public static final int livetext_delivery_zhaijisong = 0x7f1101fc;

    public static final int livetext_delivery_zhongtong = 0x7f1101fd;

    public static final int livetext_email = 0x7f1101fe;

    public static final int livetext_expand_select = 0x7f1101ff;

    public static final int livetext_expand_select_hint = 0x7f110200;

    public static final int livetext_has_copy = 0x7f110201;

    public static final int livetext_has_exited_toast = 0x7f110202;

    public static final int livetext_has_expand_section = 0x7f110203;

    public static final int livetext_has_expand_sentence = 0x7f110204;

    public static final int livetext_hava_selected = 0x7f110205;

    public static final int livetext_have_extra_text = 0x7f110206;

    public static final int livetext_ignore = 0x7f110207;

    public static final int livetext_insert_text = 0x7f110208;

    public static final int livetext_install_app_message_alipay = 0x7f110209;

    public static final int livetext_jump_to_qrcode = 0x7f11020a;

    public static final int livetext_make_call = 0x7f11020b;

    public static final int livetext_makecall_hint = 0x7f11020c;

    public static final int livetext_ner_window_title = 0x7f11020d;

    public static final int livetext_network_error = 0x7f11020e;

    public static final int livetext_new_contact = 0x7f11020f;

    public static final int livetext_next_pager = 0x7f110210;

    public static final int livetext_no_text_to_extract = 0x7f110211;

    public static final int livetext_no_word = 0x7f110212;

    public static final int livetext_normal_error_toast = 0x7f110213;

    public static final int livetext_open_barcode = 0x7f110214;

    public static final int livetext_open_programcode = 0x7f110215;

    public static final int livetext_open_qrcode = 0x7f110216;

    public static final int livetext_open_website = 0x7f110217;

    public static final int livetext_openwebsite_hint = 0x7f110218;

    public static final int livetext_ori_text = 0x7f110219;

    public static final int livetext_pager_active = 0x7f11021a;

    public static final int livetext_previous_pager = 0x7f11021b;

    public static final int livetext_programcode_on_screen = 0x7f11021c;

    public static final int livetext_ps_delivery_status_arrive_confirmed = 0x7f11021d;

    public static final int livetext_ps_delivery_status_in_delivery = 0x7f11021e;

    public static final int livetext_ps_delivery_status_in_transit = 0x7f11021f;

    public static final int livetext_qrcode_on_screen = 0x7f110220;

    public static final int livetext_retake_photo = 0x7f110221;

    public static final int livetext_rp_no_logistics_information_1 = 0x7f110222;

    public static final int livetext_rp_no_logistics_information_2 = 0x7f110223;

    public static final int livetext_rp_scan_userchoose_open_with_alipay = 0x7f110224;

    public static final int livetext_rp_scan_userchoose_open_with_browser = 0x7f110225;

    public static final int livetext_rp_scan_userchoose_open_with_weixin = 0x7f110226;

    public static final int livetext_rp_unknown_delivery = 0x7f110227;

    public static final int livetext_save_cutout_pic_toast = 0x7f110228;

    public static final int livetext_save_hide_cutout_ic_toast = 0x7f110229;

    public static final int livetext_save_hide_pic_toast = 0x7f11022a;

    public static final int livetext_save_pic = 0x7f11022b;

    public static final int livetext_save_pic_toast = 0x7f11022c;

    public static final int livetext_scan_insert_text = 0x7f11022d;

    public static final int livetext_scan_missing_message = 0x7f11022e;

    public static final int livetext_scan_wechat_ok = 0x7f11022f;

    public static final int livetext_select_pic = 0x7f110230;

    public static final int livetext_send_mail = 0x7f110231;

    public static final int livetext_send_msg = 0x7f110232;

    public static final int livetext_sendemail_hint = 0x7f110233;

    public static final int livetext_sendmsg_hint = 0x7f110234;

    public static final int livetext_sendmsg_newcontact = 0x7f110235;

    public static final int livetext_summary = 0x7f110236;

    public static final int livetext_text_insert = 0x7f110237;

    public static final int livetext_tip = 0x7f110238;

    public static final int livetext_tran_text = 0x7f110239;

    public static final int livetext_translat = 0x7f11023a;

    public static final int livetext_translate = 0x7f11023b;

    public static final int livetext_translate_cancel = 0x7f11023c;

    public static final int livetext_translate_change = 0x7f11023d;

    public static final int livetext_translate_change_hint = 0x7f11023e;

    public static final int livetext_translate_close = 0x7f11023f;

    public static final int livetext_translate_close_2 = 0x7f110240;

    public static final int livetext_translate_close_2_hint = 0x7f110241;

    public static final int livetext_translate_confirm = 0x7f110242;

    public static final int livetext_translate_expand = 0x7f110243;

    public static final int livetext_translate_expand_hint = 0x7f110244;

    public static final int livetext_translate_fail = 0x7f110245;

    public static final int livetext_translate_select_ori = 0x7f110246;

    public static final int livetext_translate_select_target = 0x7f110247;

    public static final int livetext_translate_select_target_2 = 0x7f110248;

    public static final int livetext_translate_src = 0x7f110249;

    public static final int livetext_translate_target = 0x7f11024a;

    public static final int livetext_update_app_message_alipay = 0x7f11024b;

    public static final int livetext_update_app_message_app_name = 0x7f11024c;

    public static final int livetext_update_app_message_mobike = 0x7f11024d;

    public static final int livetext_update_now = 0x7f11024e;

    public static final int livetext_update_time_message = 0x7f11024f;

    public static final int livetext_update_time_title = 0x7f110250;

    public static final int livetext_vision_app_label_google_map = 0x7f110251;

    public static final int livetext_vision_baidu_map = 0x7f110252;

    public static final int livetext_vision_card_change_destination = 0x7f110253;

    public static final int livetext_vision_card_refresh = 0x7f110254;

    public static final int livetext_vision_confirm = 0x7f110255;

    public static final int livetext_vision_consumer_hotline = 0x7f110256;

    public static final int livetext_vision_create_contact = 0x7f110257;

    public static final int livetext_vision_express_delivery = 0x7f110258;

    public static final int livetext_vision_favorite_default_name = 0x7f110259;

    public static final int livetext_vision_gaode_map = 0x7f11025a;

    public static final int livetext_vision_join_jovi = 0x7f11025b;

    public static final int livetext_vision_jovi_name = 0x7f11025c;

    /**
     * livetext_vision_language_ uses English words rather than codes as suffixes and has 15
     * entries, 0x7f11025d to 0x7f11026b, auto included. That is 14 named languages against the 17
     * code suffixes elsewhere, plus an auto entry those families lack. A one-to-one mapping
     * between the two schemes therefore can't cover every member of either.
     */
    public static final int livetext_vision_language_auto = 0x7f11025d;

    public static final int livetext_vision_language_chinese = 0x7f11025e;

    public static final int livetext_vision_language_english = 0x7f11025f;

    public static final int livetext_vision_language_french = 0x7f110260;

    public static final int livetext_vision_language_german = 0x7f110261;

    public static final int livetext_vision_language_hindi = 0x7f110262;

    public static final int livetext_vision_language_indonesian = 0x7f110263;

    public static final int livetext_vision_language_italian = 0x7f110264;

    public static final int livetext_vision_language_japanese = 0x7f110265;

    public static final int livetext_vision_language_korean = 0x7f110266;

    public static final int livetext_vision_language_portuguese = 0x7f110267;

    public static final int livetext_vision_language_russian = 0x7f110268;

    public static final int livetext_vision_language_spanish = 0x7f110269;

    public static final int livetext_vision_language_thai = 0x7f11026a;

    public static final int livetext_vision_language_vietnamese = 0x7f11026b;

    public static final int livetext_vision_notes_default_name = 0x7f11026c;

    public static final int livetext_vision_phone_number = 0x7f11026d;

    public static final int livetext_vision_retry = 0x7f11026e;

    public static final int livetext_vision_see_details = 0x7f11026f;

    public static final int livetext_vision_set_up_the_network = 0x7f110270;

    public static final int livetext_vision_text_extraction = 0x7f110271;

    public static final int livetext_vision_the_content_not_recognized = 0x7f110272;

    public static final int livetext_vision_the_network_error = 0x7f110273;

    public static final int livetext_vision_touchscan_add_jovi_favourite = 0x7f110274;

    public static final int livetext_vision_tracking_number = 0x7f110275;

    /**
     * livetext_website closes the livetext_ run at 0x7f110276. 0x276 minus 0x199 is 221, plus one
     * confirms 222 entries. loading_tips takes the very next value.
     */
    public static final int livetext_website = 0x7f110276;

    public static final int loading_tips = 0x7f110277;

    public static final int login_title = 0x7f110278;

    public static final int long_press_to_select_text = 0x7f110279;

    /**
     * The m3_ group holds 15 entries, 0x7f11027a to 0x7f110288. Only the int IDs live here, so
     * this class reveals nothing about what each one points at, whether text or a path string.
     */
    public static final int m3_ref_typeface_brand_medium = 0x7f11027a;

    public static final int m3_ref_typeface_brand_regular = 0x7f11027b;

    public static final int m3_ref_typeface_plain_medium = 0x7f11027c;

    public static final int m3_ref_typeface_plain_regular = 0x7f11027d;

    public static final int m3_sys_motion_easing_emphasized = 0x7f11027e;

    public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f11027f;

    public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f110280;

    public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f110281;

    public static final int m3_sys_motion_easing_legacy = 0x7f110282;

    public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f110283;

    public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f110284;

    public static final int m3_sys_motion_easing_linear = 0x7f110285;

    public static final int m3_sys_motion_easing_standard = 0x7f110286;

    public static final int m3_sys_motion_easing_standard_accelerate = 0x7f110287;

    public static final int m3_sys_motion_easing_standard_decelerate = 0x7f110288;

    public static final int magic_move = 0x7f110289;

    public static final int make_communication_easier = 0x7f11028a;

    /**
     * The 20 material_ entries follow at 0x7f11028b to 0x7f11029e, after magic_move and
     * make_communication_easier. As elsewhere, the prefix groups them by name sort alone.
     */
    public static final int material_clock_display_divider = 0x7f11028b;

    public static final int material_clock_toggle_content_description = 0x7f11028c;

    public static final int material_hour_selection = 0x7f11028d;

    public static final int material_hour_suffix = 0x7f11028e;

    public static final int material_minute_selection = 0x7f11028f;

    public static final int material_minute_suffix = 0x7f110290;

    public static final int material_motion_easing_accelerated = 0x7f110291;

    public static final int material_motion_easing_decelerated = 0x7f110292;

    public static final int material_motion_easing_emphasized = 0x7f110293;

    public static final int material_motion_easing_linear = 0x7f110294;

    public static final int material_motion_easing_standard = 0x7f110295;

    public static final int material_slider_range_end = 0x7f110296;

    public static final int material_slider_range_start = 0x7f110297;

    public static final int material_timepicker_am = 0x7f110298;

    public static final int material_timepicker_clock_mode_description = 0x7f110299;

    public static final int material_timepicker_hour = 0x7f11029a;

    public static final int material_timepicker_minute = 0x7f11029b;

    public static final int material_timepicker_pm = 0x7f11029c;

    public static final int material_timepicker_select_time = 0x7f11029d;

    public static final int material_timepicker_text_input_mode_description = 0x7f11029e;

    /**
     * max_input_text_toast, max_smart_rename_tips and maximum_text_length sit at 0x7f11029f to
     * 0x7f1102a1. Each is only an ID; any numeric limit its text may describe is not stored in
     * this class.
     */
    public static final int max_input_text_toast = 0x7f11029f;

    public static final int max_smart_rename_tips = 0x7f1102a0;

    public static final int maximum_text_length = 0x7f1102a1;

    public static final int media_files = 0x7f1102a2;

    public static final int menu_local_translation = 0x7f1102a3;

    public static final int menu_translate_save = 0x7f1102a4;

    public static final int menu_translate_share = 0x7f1102a5;

    public static final int menu_translation_diagram_title = 0x7f1102a6;

    public static final int menu_translation_dish = 0x7f1102a7;

    public static final int menu_translation_dish_content = 0x7f1102a8;

    public static final int microphone_des = 0x7f1102a9;

    /**
     * mirror_empty_tip_ is another full 17-suffix family, 0x7f1102aa to 0x7f1102ba, with the same
     * suffix order as conv_recognize_. Position k in one maps to position k in the other. For
     * example, ja is ninth in both: 0x7f1102b2 here and 0x7f1100ad there, so the two differ by a
     * constant 0x205.
     */
    public static final int mirror_empty_tip_ar = 0x7f1102aa;

    public static final int mirror_empty_tip_de = 0x7f1102ab;

    public static final int mirror_empty_tip_en = 0x7f1102ac;

    public static final int mirror_empty_tip_es = 0x7f1102ad;

    public static final int mirror_empty_tip_fr = 0x7f1102ae;

    public static final int mirror_empty_tip_hi = 0x7f1102af;

    public static final int mirror_empty_tip_id = 0x7f1102b0;

    public static final int mirror_empty_tip_it = 0x7f1102b1;

    public static final int mirror_empty_tip_ja = 0x7f1102b2;

    public static final int mirror_empty_tip_ko = 0x7f1102b3;

    public static final int mirror_empty_tip_pt = 0x7f1102b4;

    public static final int mirror_empty_tip_ru = 0x7f1102b5;

    public static final int mirror_empty_tip_th = 0x7f1102b6;

    public static final int mirror_empty_tip_vi = 0x7f1102b7;

    public static final int mirror_empty_tip_yue = 0x7f1102b8;

    public static final int mirror_empty_tip_zh_chs = 0x7f1102b9;

    public static final int mirror_empty_tip_zh_cht = 0x7f1102ba;

    public static final int modifier_original_text = 0x7f1102bb;

    public static final int module_id = 0x7f1102bc;

    /**
     * The mtrl_ group holds 36 entries, 0x7f1102bd to 0x7f1102e0, ending with
     * mtrl_timepicker_confirm. mtrl_picker_cancel and mtrl_picker_confirm are their own IDs,
     * separate from every other cancel or confirm entry in the class.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f1102bd;

    public static final int mtrl_chip_close_icon_content_description = 0x7f1102be;

    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1102bf;

    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1102c0;

    public static final int mtrl_picker_a11y_next_month = 0x7f1102c1;

    public static final int mtrl_picker_a11y_prev_month = 0x7f1102c2;

    public static final int mtrl_picker_announce_current_selection = 0x7f1102c3;

    public static final int mtrl_picker_cancel = 0x7f1102c4;

    public static final int mtrl_picker_confirm = 0x7f1102c5;

    public static final int mtrl_picker_date_header_selected = 0x7f1102c6;

    public static final int mtrl_picker_date_header_title = 0x7f1102c7;

    public static final int mtrl_picker_date_header_unselected = 0x7f1102c8;

    public static final int mtrl_picker_day_of_week_column_header = 0x7f1102c9;

    public static final int mtrl_picker_invalid_format = 0x7f1102ca;

    public static final int mtrl_picker_invalid_format_example = 0x7f1102cb;

    public static final int mtrl_picker_invalid_format_use = 0x7f1102cc;

    public static final int mtrl_picker_invalid_range = 0x7f1102cd;

    public static final int mtrl_picker_navigate_to_year_description = 0x7f1102ce;

    public static final int mtrl_picker_out_of_range = 0x7f1102cf;

    public static final int mtrl_picker_range_header_only_end_selected = 0x7f1102d0;

    public static final int mtrl_picker_range_header_only_start_selected = 0x7f1102d1;

    public static final int mtrl_picker_range_header_selected = 0x7f1102d2;

    public static final int mtrl_picker_range_header_title = 0x7f1102d3;

    public static final int mtrl_picker_range_header_unselected = 0x7f1102d4;

    public static final int mtrl_picker_save = 0x7f1102d5;

    public static final int mtrl_picker_text_input_date_hint = 0x7f1102d6;

    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f1102d7;

    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f1102d8;

    public static final int mtrl_picker_text_input_day_abbr = 0x7f1102d9;

    public static final int mtrl_picker_text_input_month_abbr = 0x7f1102da;

    public static final int mtrl_picker_text_input_year_abbr = 0x7f1102db;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1102dc;

    public static final int mtrl_picker_toggle_to_day_selection = 0x7f1102dd;

    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1102de;

    public static final int mtrl_picker_toggle_to_year_selection = 0x7f1102df;

    public static final int mtrl_timepicker_confirm = 0x7f1102e0;

    public static final int name_tripartite_company = 0x7f1102e1;

    public static final int nav_content_description = 0x7f1102e2;

    public static final int nearby_devices_des = 0x7f1102e3;

    /**
     * net_abnomal and net_abnormal_tip are distinct entries at 0x7f1102e4 and 0x7f1102e5. Further
     * on, toast_net_abnomal and toast_net_abnormal are a similar pair at 0x7f110451 and
     * 0x7f110452. Names one letter apart carry different values, so a reference must use the exact
     * spelling it needs.
     */
    public static final int net_abnomal = 0x7f1102e4;

    public static final int net_abnormal_tip = 0x7f1102e5;

    public static final int net_error_dialog_setting = 0x7f1102e6;

    public static final int net_error_dialog_text = 0x7f1102e7;

    public static final int net_error_dialog_title = 0x7f1102e8;

    public static final int net_error_tip = 0x7f1102e9;

    public static final int net_flow_dialog_title = 0x7f1102ea;

    public static final int new_function = 0x7f1102eb;

    public static final int next_step = 0x7f1102ec;

    /**
     * The nine no_ entries run from 0x7f1102ed to 0x7f1102f5, from no_choose to
     * no_translation_record. no_trans_history and no_translation_record are adjacent but separate.
     * So are no_offline_list and no_real_time_list.
     */
    public static final int no_choose = 0x7f1102ed;

    public static final int no_offline_list = 0x7f1102ee;

    public static final int no_pic = 0x7f1102ef;

    public static final int no_prompt = 0x7f1102f0;

    public static final int no_real_time_list = 0x7f1102f1;

    public static final int no_remind_again = 0x7f1102f2;

    public static final int no_support_lan = 0x7f1102f3;

    public static final int no_trans_history = 0x7f1102f4;

    public static final int no_translation_record = 0x7f1102f5;

    public static final int not_set = 0x7f1102f6;

    public static final int notification_text = 0x7f1102f7;

    public static final int notification_title = 0x7f1102f8;

    /**
     * The offline_package_ entries run 0x7f1102f9 to 0x7f1102fe. They are a name, a notification
     * content/title pair, and three zh_ pairs for en, ja and ko. Only those three language pairs
     * have an entry in this class.
     */
    public static final int offline_package_name = 0x7f1102f9;

    public static final int offline_package_notification_content = 0x7f1102fa;

    public static final int offline_package_notification_title = 0x7f1102fb;

    public static final int offline_package_zh_en = 0x7f1102fc;

    public static final int offline_package_zh_ja = 0x7f1102fd;

    public static final int offline_package_zh_ko = 0x7f1102fe;

    public static final int offline_trans_network_error_part_two = 0x7f1102ff;

    public static final int offline_trans_network_part_two = 0x7f110300;

    public static final int offline_trans_tips = 0x7f110301;

    public static final int offline_translation_package = 0x7f110302;

    public static final int only_read_phone_des = 0x7f110303;

    public static final int open_camera_error_dialog_text = 0x7f110304;

    public static final int open_flashlight = 0x7f110305;

    /**
     * origin_privacy_dialog_radio_button_name_rom13_5 takes 0x7f110306. The run that follows keeps
     * counting from there, whatever its names.
     */
    public static final int origin_privacy_dialog_radio_button_name_rom13_5 = 0x7f110306;

    /**
     * The 49 torviria_ entries, 0x7f110307 to 0x7f110337, sit between origin_ and page_ even
     * though their prefix sorts after both. Their values still step by one from 0x306, so value
     * order here is declaration order. Moving these declarations would change where they appear,
     * but not any value, since each value is a literal.
     */
    public static final int torviria_accessibility_button_name = 0x7f110307;

    public static final int torviria_accessibility_download_complete = 0x7f110308;

    public static final int torviria_accessibility_download_pause_talkback = 0x7f110309;

    public static final int torviria_accessibility_download_resume_talkback = 0x7f11030a;

    public static final int torviria_accessibility_download_state = 0x7f11030b;

    public static final int torviria_accessibility_downloading = 0x7f11030c;

    public static final int torviria_accessibility_selection_select_state = 0x7f11030d;

    public static final int torviria_accessibility_selection_select_talkback = 0x7f11030e;

    public static final int torviria_accessibility_selection_switch_talkback = 0x7f11030f;

    public static final int torviria_accessibility_selection_unselect = 0x7f110310;

    public static final int torviria_accessibility_selection_unselect_state = 0x7f110311;

    public static final int torviria_checkbox_accessibility_all_selected_rom13_0 = 0x7f110312;

    public static final int torviria_checkbox_accessibility_part_rom13_0 = 0x7f110313;

    public static final int torviria_page_indicator_accessibility_click = 0x7f110314;

    public static final int torviria_page_indicator_accessibility_name = 0x7f110315;

    public static final int torviria_seekbar_string_percent_rom13_5 = 0x7f110316;

    public static final int torviria_seekbar_string_selected_rom13_5 = 0x7f110317;

    public static final int torviria_seekbar_string_slide_description_rom13_5 = 0x7f110318;

    public static final int torviria_seekbar_string_slide_thumb_rom13_5 = 0x7f110319;

    public static final int torviria_seekbar_string_sliding_bar_rom_13_5 = 0x7f11031a;

    public static final int torviria_seekbar_string_switched_to_percent_rom13_5 = 0x7f11031b;

    public static final int torviria_seekbar_string_switched_to_rom13_5 = 0x7f11031c;

    public static final int torviria_sheet_behaviors_rom14_0 = 0x7f11031d;

    public static final int torviria_sheet_collapse_state_rom14_0 = 0x7f11031e;

    public static final int torviria_sheet_drag_view_roledescription_rom14_0 = 0x7f11031f;

    public static final int torviria_sheet_expand_state_rom14_0 = 0x7f110320;

    public static final int torviria_sheet_half_expand_state_rom14_0 = 0x7f110321;

    public static final int torviria_sheet_state_change_to_collapse_rom14_0 = 0x7f110322;

    public static final int torviria_sheet_state_change_to_expan_rom14_0 = 0x7f110323;

    public static final int torviria_sheet_state_change_to_half_expan_rom14_0 = 0x7f110324;

    public static final int torviria_timepicker_classname = 0x7f110325;

    public static final int torviria_timepicker_geli_word = 0x7f110326;

    public static final int torviria_timepicker_lunar_word = 0x7f110327;

    public static final int torviria_timepicker_per_day = 0x7f110328;

    public static final int torviria_timepicker_per_hour = 0x7f110329;

    public static final int torviria_timepicker_per_leapmonth = 0x7f11032a;

    public static final int torviria_timepicker_per_min = 0x7f11032b;

    public static final int torviria_timepicker_per_month = 0x7f11032c;

    public static final int torviria_timepicker_per_year = 0x7f11032d;

    public static final int torviria_timepicker_selected = 0x7f11032e;

    public static final int torviria_timepicker_unselected = 0x7f11032f;

    public static final int torviria_vbadgedrawable_max_number_suffix_rom14_0 = 0x7f110330;

    public static final int torviria_vtablayout_item_long_click = 0x7f110331;

    public static final int torviria_vtablayout_item_select = 0x7f110332;

    public static final int torviria_vtablayout_item_unselect = 0x7f110333;

    public static final int torviria_vtimepicker_select = 0x7f110334;

    public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 0x7f110335;

    public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 0x7f110336;

    public static final int torviria_vtoolbar_accessibility_more_rom14_0 = 0x7f110337;

    /**
     * page_description_template resumes name order at 0x7f110338, directly after the last
     * torviria_ value. There is no gap in the sequence across that run.
     */
    public static final int page_description_template = 0x7f110338;

    public static final int parallel_reference_line = 0x7f110339;

    public static final int part_guide_one = 0x7f11033a;

    public static final int part_guide_two = 0x7f11033b;

    public static final int part_permission_tip = 0x7f11033c;

    public static final int part_permission_tip_more = 0x7f11033d;

    public static final int partial_translaton = 0x7f11033e;

    public static final int password_toggle_content_description = 0x7f11033f;

    public static final int path_password_eye = 0x7f110340;

    public static final int path_password_eye_mask_strike_through = 0x7f110341;

    public static final int path_password_eye_mask_visible = 0x7f110342;

    public static final int path_password_strike_through = 0x7f110343;

    public static final int permission_content_draw_overlays = 0x7f110344;

    public static final int permission_content_tips = 0x7f110345;

    public static final int permission_req = 0x7f110346;

    /**
     * There are seven permission_title_ entries, 0x7f110347 to 0x7f11034d.
     * permission_content_draw_overlays just above matches permission_title_draw_overlays by name
     * only, and the two values are 6 apart.
     */
    public static final int permission_title_audio = 0x7f110347;

    public static final int permission_title_bluetooth = 0x7f110348;

    public static final int permission_title_camera = 0x7f110349;

    public static final int permission_title_draw_overlays = 0x7f11034a;

    public static final int permission_title_media_aural = 0x7f11034b;

    public static final int permission_title_media_images = 0x7f11034c;

    public static final int permission_title_storage = 0x7f11034d;

    public static final int permissions_management = 0x7f11034e;

    public static final int personal_information_collection_checklist = 0x7f11034f;

    public static final int personal_information_management = 0x7f110350;

    public static final int phone_play_warning = 0x7f110351;

    public static final int pic_notexist = 0x7f110352;

    public static final int playback_setting = 0x7f110353;

    public static final int playback_sound = 0x7f110354;

    /**
     * playback_speed is followed by _max, _mid and _min in that name order, so their IDs
     * 0x7f110356 to 0x7f110358 ascend as max, mid, min. Comparing these IDs says nothing about the
     * settings they label. Any ordering by speed has to be spelled out by whoever reads them.
     */
    public static final int playback_speed = 0x7f110355;

    public static final int playback_speed_max = 0x7f110356;

    public static final int playback_speed_mid = 0x7f110357;

    public static final int playback_speed_min = 0x7f110358;

    public static final int please_focus_text = 0x7f110359;

    public static final int preference_copied = 0x7f11035a;

    public static final int preview_data = 0x7f11035b;

    public static final int preview_data_more = 0x7f11035c;

    /**
     * The privacy_ block spans 0x7f11035d to 0x7f110398, 60 entries. It runs through the
     * experience, headline, help, paragraph, policy, service, share and third_share names in turn,
     * each sub-group in name order.
     */
    public static final int privacy_experience_improvement = 0x7f11035d;

    public static final int privacy_headline_five = 0x7f11035e;

    public static final int privacy_headline_four = 0x7f11035f;

    public static final int privacy_headline_one = 0x7f110360;

    public static final int privacy_headline_three = 0x7f110361;

    public static final int privacy_headline_three_sub_one = 0x7f110362;

    public static final int privacy_headline_three_sub_two = 0x7f110363;

    public static final int privacy_headline_two = 0x7f110364;

    public static final int privacy_headline_two_sub_eight = 0x7f110365;

    public static final int privacy_headline_two_sub_five = 0x7f110366;

    public static final int privacy_headline_two_sub_five_content = 0x7f110367;

    public static final int privacy_headline_two_sub_four = 0x7f110368;

    public static final int privacy_headline_two_sub_one = 0x7f110369;

    public static final int privacy_headline_two_sub_seven = 0x7f11036a;

    public static final int privacy_headline_two_sub_six = 0x7f11036b;

    public static final int privacy_headline_two_sub_six_2 = 0x7f11036c;

    public static final int privacy_headline_two_sub_six_3 = 0x7f11036d;

    public static final int privacy_headline_two_sub_six_content = 0x7f11036e;

    public static final int privacy_headline_two_sub_three = 0x7f11036f;

    public static final int privacy_headline_two_sub_two = 0x7f110370;

    /**
     * privacy_help_content_1 to _8 occupy 0x7f110371 to 0x7f110378, so content n is 0x7f110370
     * plus n. privacy_help_title follows at 0x7f110379, after all eight, because t sorts after c.
     */
    public static final int privacy_help_content_1 = 0x7f110371;

    public static final int privacy_help_content_2 = 0x7f110372;

    public static final int privacy_help_content_3 = 0x7f110373;

    public static final int privacy_help_content_4 = 0x7f110374;

    public static final int privacy_help_content_5 = 0x7f110375;

    public static final int privacy_help_content_6 = 0x7f110376;

    public static final int privacy_help_content_7 = 0x7f110377;

    public static final int privacy_help_content_8 = 0x7f110378;

    public static final int privacy_help_title = 0x7f110379;

    /**
     * The 21 privacy_paragraph_ entries, 0x7f11037a to 0x7f11038e, use spelled-out numbers, which
     * sort alphabetically rather than numerically: eight comes first, two last. Code that goes
     * through paragraphs in numeric order can't step through these IDs by adding one. Each has to
     * be named.
     */
    public static final int privacy_paragraph_eight = 0x7f11037a;

    public static final int privacy_paragraph_eight_new = 0x7f11037b;

    public static final int privacy_paragraph_email = 0x7f11037c;

    public static final int privacy_paragraph_email_link = 0x7f11037d;

    public static final int privacy_paragraph_fifteen = 0x7f11037e;

    public static final int privacy_paragraph_fifteen_link = 0x7f11037f;

    public static final int privacy_paragraph_five = 0x7f110380;

    public static final int privacy_paragraph_four = 0x7f110381;

    public static final int privacy_paragraph_fourteen = 0x7f110382;

    public static final int privacy_paragraph_fourteen_link = 0x7f110383;

    public static final int privacy_paragraph_nine = 0x7f110384;

    public static final int privacy_paragraph_one = 0x7f110385;

    public static final int privacy_paragraph_seven = 0x7f110386;

    public static final int privacy_paragraph_six = 0x7f110387;

    public static final int privacy_paragraph_six_2 = 0x7f110388;

    public static final int privacy_paragraph_sixteen = 0x7f110389;

    public static final int privacy_paragraph_ten = 0x7f11038a;

    public static final int privacy_paragraph_three = 0x7f11038b;

    public static final int privacy_paragraph_two = 0x7f11038c;

    public static final int privacy_paragraph_two_more_one = 0x7f11038d;

    public static final int privacy_paragraph_two_more_two = 0x7f11038e;

    public static final int privacy_policy_title = 0x7f11038f;

    public static final int privacy_service_upgrade = 0x7f110390;

    public static final int privacy_share_content_1 = 0x7f110391;

    public static final int privacy_share_content_2 = 0x7f110392;

    public static final int privacy_share_content_link = 0x7f110393;

    public static final int privacy_share_title = 0x7f110394;

    public static final int privacy_third_share_content = 0x7f110395;

    public static final int privacy_third_share_content_1 = 0x7f110396;

    public static final int privacy_third_share_content_2 = 0x7f110397;

    public static final int privacy_third_share_content_2_1 = 0x7f110398;

    public static final int pure_text = 0x7f110399;

    public static final int purpose_one = 0x7f11039a;

    public static final int purpose_three = 0x7f11039b;

    public static final int purpose_two = 0x7f11039c;

    public static final int query_correct_delete = 0x7f11039d;

    public static final int query_correct_delete_content = 0x7f11039e;

    /**
     * The real_history_detele_ entries come as msg/msg_more and record_msg/record_msg_more pairs,
     * four IDs from 0x7f11039f to 0x7f1103a2. trans_conver_clear_msg and _more at 0x7f110458 and
     * 0x7f110459 repeat the same pairing.
     */
    public static final int real_history_detele_msg = 0x7f11039f;

    public static final int real_history_detele_msg_more = 0x7f1103a0;

    public static final int real_history_detele_record_msg = 0x7f1103a1;

    public static final int real_history_detele_record_msg_more = 0x7f1103a2;

    public static final int real_time_continue = 0x7f1103a3;

    public static final int real_time_continue_content = 0x7f1103a4;

    public static final int real_time_finish_toast = 0x7f1103a5;

    public static final int real_time_history = 0x7f1103a6;

    public static final int real_time_max_content = 0x7f1103a7;

    public static final int real_time_max_toast = 0x7f1103a8;

    public static final int real_time_pause = 0x7f1103a9;

    public static final int real_time_play_translation = 0x7f1103aa;

    public static final int real_time_play_translation_close = 0x7f1103ab;

    public static final int real_time_play_translation_close_toast = 0x7f1103ac;

    public static final int real_time_play_translation_open = 0x7f1103ad;

    public static final int real_time_server_toast = 0x7f1103ae;

    public static final int real_time_small_window = 0x7f1103af;

    public static final int real_time_small_window_content = 0x7f1103b0;

    public static final int real_time_smart_name_subtitle = 0x7f1103b1;

    public static final int real_time_smart_name_title = 0x7f1103b2;

    /**
     * real_time_tip at 0x7f1103b3 has no suffix and is followed by 11 suffixed variants,
     * 0x7f1103b4 to 0x7f1103be. Compared with the 17-suffix families, ar, hi, it, vi, yue and
     * zh_cht have no real_time_tip_ entry of their own, which is 17 minus 11, or 6.
     */
    public static final int real_time_tip = 0x7f1103b3;

    public static final int real_time_tip_de = 0x7f1103b4;

    public static final int real_time_tip_en = 0x7f1103b5;

    public static final int real_time_tip_es = 0x7f1103b6;

    public static final int real_time_tip_fr = 0x7f1103b7;

    public static final int real_time_tip_id = 0x7f1103b8;

    public static final int real_time_tip_ja = 0x7f1103b9;

    public static final int real_time_tip_ko = 0x7f1103ba;

    public static final int real_time_tip_pt = 0x7f1103bb;

    public static final int real_time_tip_ru = 0x7f1103bc;

    public static final int real_time_tip_th = 0x7f1103bd;

    public static final int real_time_tip_zh_chs = 0x7f1103be;

    /**
     * real_time_translate through real_time_translation, 0x7f1103bf to 0x7f1103c7, are nine
     * separate entries despite the shared stem. real_time_translate_record_tip_desc and _desc_hour
     * differ only by suffix and still get distinct values.
     */
    public static final int real_time_translate = 0x7f1103bf;

    public static final int real_time_translate_click_stop = 0x7f1103c0;

    public static final int real_time_translate_notification_text = 0x7f1103c1;

    public static final int real_time_translate_notification_title = 0x7f1103c2;

    public static final int real_time_translate_record_tip = 0x7f1103c3;

    public static final int real_time_translate_record_tip_desc = 0x7f1103c4;

    public static final int real_time_translate_record_tip_desc_hour = 0x7f1103c5;

    public static final int real_time_translate_tip = 0x7f1103c6;

    public static final int real_time_translation = 0x7f1103c7;

    public static final int real_time_upto = 0x7f1103c8;

    public static final int real_time_upto_content = 0x7f1103c9;

    public static final int realtime_not_support_small_window = 0x7f1103ca;

    /**
     * record_switch and record_switch_new, at 0x7f1103cb and 0x7f1103cc, are two separate entries.
     * Each reader is tied to whichever of the two names it uses, and the values are not
     * interchangeable.
     */
    public static final int record_switch = 0x7f1103cb;

    public static final int record_switch_new = 0x7f1103cc;

    public static final int record_volume_min_tips = 0x7f1103cd;

    public static final int recording_permission = 0x7f1103ce;

    public static final int refresh_tip = 0x7f1103cf;

    public static final int regional_restrictions_tips = 0x7f1103d0;

    public static final int rel_word = 0x7f1103d1;

    public static final int retranslation = 0x7f1103d2;

    public static final int retry = 0x7f1103d3;

    public static final int revoke = 0x7f1103d4;

    public static final int save_picture = 0x7f1103d5;

    public static final int save_picture_success = 0x7f1103d6;

    public static final int scope_purpose_permission_invocation = 0x7f1103d7;

    public static final int search_menu_title = 0x7f1103d8;

    public static final int search_word = 0x7f1103d9;

    public static final int see_more_explain = 0x7f1103da;

    public static final int selected = 0x7f1103db;

    public static final int selected_text_copied = 0x7f1103dc;

    public static final int sentence_by_sentence_contrast_title = 0x7f1103dd;

    public static final int service_type = 0x7f1103de;

    public static final int set_network = 0x7f1103df;

    public static final int setting_feedback_title = 0x7f1103e0;

    public static final int setting_main_title = 0x7f1103e1;

    public static final int setting_new_version_toast = 0x7f1103e2;

    public static final int setting_upgrade_title = 0x7f1103e3;

    public static final int settting_nousage_for_simultaneous_interpretation = 0x7f1103e4;

    public static final int share_device = 0x7f1103e5;

    public static final int share_fail = 0x7f1103e6;

    public static final int share_record = 0x7f1103e7;

    public static final int share_text = 0x7f1103e8;

    /**
     * The five smart_name_ entries take 0x7f1103e9 to 0x7f1103ed, and three smart_renam entries
     * follow at 0x7f1103ee to 0x7f1103f0. Related names such as wait_smart_rename (0x7f110510) and
     * max_smart_rename_tips (0x7f1102a0) sit far away, because position follows the full name, not
     * the shared stem.
     */
    public static final int smart_name_error_not_login_tips = 0x7f1103e9;

    public static final int smart_name_error_not_support_language = 0x7f1103ea;

    public static final int smart_name_net_work_not_connected = 0x7f1103eb;

    public static final int smart_name_other_error = 0x7f1103ec;

    public static final int smart_name_text_short = 0x7f1103ed;

    public static final int smart_rename = 0x7f1103ee;

    public static final int smart_renaming = 0x7f1103ef;

    public static final int smart_renaming_tips = 0x7f1103f0;

    public static final int smear_tips = 0x7f1103f1;

    /**
     * source_language at 0x7f1103f2 and target_language at 0x7f110440 are 78 entries apart (0x440
     * minus 0x3f2). That distance only reflects how many names sort between them; it does not pair
     * them.
     */
    public static final int source_language = 0x7f1103f2;

    public static final int speak_count_down = 0x7f1103f3;

    public static final int status_bar_notification_info_overflow = 0x7f1103f4;

    public static final int storage_des = 0x7f1103f5;

    public static final int storage_media_aural = 0x7f1103f6;

    public static final int storage_media_visual = 0x7f1103f7;

    public static final int storage_rights = 0x7f1103f8;

    public static final int storage_warining = 0x7f1103f9;

    public static final int str_copyright = 0x7f1103fa;

    public static final int str_version = 0x7f1103fb;

    public static final int summary_collapsed_preference_list = 0x7f1103fc;

    public static final int support_zoom_shooting = 0x7f1103fd;

    public static final int switched_language = 0x7f1103fe;

    public static final int take_picture_translation = 0x7f1103ff;

    /**
     * The talkback_ block holds 63 entries, 0x7f110400 to 0x7f11043e. talkback_action_left_lan
     * falls at offset 0x400, which is 1024 entries after the base.
     */
    public static final int talkback_action_left_lan = 0x7f110400;

    public static final int talkback_activation = 0x7f110401;

    public static final int talkback_back = 0x7f110402;

    public static final int talkback_broadcast = 0x7f110403;

    public static final int talkback_cancle_selecte = 0x7f110404;

    public static final int talkback_choose_other_lan = 0x7f110405;

    public static final int talkback_click = 0x7f110406;

    public static final int talkback_close = 0x7f110407;

    public static final int talkback_copy_priginal = 0x7f110408;

    public static final int talkback_edit = 0x7f110409;

    public static final int talkback_edit_longclick = 0x7f11040a;

    public static final int talkback_enter_full = 0x7f11040b;

    public static final int talkback_enter_text_result = 0x7f11040c;

    public static final int talkback_example_sentences = 0x7f11040d;

    public static final int talkback_exit = 0x7f11040e;

    public static final int talkback_exit_mirror = 0x7f11040f;

    public static final int talkback_float_ball = 0x7f110410;

    public static final int talkback_global_guide_1 = 0x7f110411;

    public static final int talkback_global_guide_2 = 0x7f110412;

    public static final int talkback_global_guide_3 = 0x7f110413;

    public static final int talkback_goto_converse = 0x7f110414;

    public static final int talkback_goto_phote = 0x7f110415;

    public static final int talkback_goto_real_time = 0x7f110416;

    public static final int talkback_goto_real_time_record = 0x7f110417;

    public static final int talkback_head = 0x7f110418;

    public static final int talkback_label_left_lan = 0x7f110419;

    public static final int talkback_lan_view = 0x7f11041a;

    public static final int talkback_media = 0x7f11041b;

    public static final int talkback_media_click = 0x7f11041c;

    public static final int talkback_menu_translation_guide = 0x7f11041d;

    public static final int talkback_minimize = 0x7f11041e;

    public static final int talkback_more = 0x7f11041f;

    public static final int talkback_more_options = 0x7f110420;

    public static final int talkback_open = 0x7f110421;

    public static final int talkback_photo = 0x7f110422;

    public static final int talkback_pinyin = 0x7f110423;

    public static final int talkback_play = 0x7f110424;

    public static final int talkback_play_original = 0x7f110425;

    public static final int talkback_play_translation = 0x7f110426;

    public static final int talkback_pop_more_options = 0x7f110427;

    public static final int talkback_popuwindow = 0x7f110428;

    public static final int talkback_regulate = 0x7f110429;

    public static final int talkback_regulate_slider = 0x7f11042a;

    public static final int talkback_selection = 0x7f11042b;

    public static final int talkback_slider = 0x7f11042c;

    public static final int talkback_smear_content = 0x7f11042d;

    public static final int talkback_smear_icture = 0x7f11042e;

    public static final int talkback_stroke_weight = 0x7f11042f;

    public static final int talkback_suggest = 0x7f110430;

    public static final int talkback_switch = 0x7f110431;

    public static final int talkback_switch_have_close = 0x7f110432;

    public static final int talkback_switch_have_open = 0x7f110433;

    public static final int talkback_text_clear = 0x7f110434;

    public static final int talkback_to = 0x7f110435;

    public static final int talkback_to_delete = 0x7f110436;

    /**
     * talkback_uk and talkback_usa (0x7f110437, 0x7f11043b) have counterparts
     * text_trans_detail_phonetic_uk and _usa at 0x7f110449 and 0x7f11044a. The pairs share
     * suffixes but not values.
     */
    public static final int talkback_uk = 0x7f110437;

    public static final int talkback_unselected = 0x7f110438;

    public static final int talkback_update = 0x7f110439;

    public static final int talkback_upgrade = 0x7f11043a;

    public static final int talkback_usa = 0x7f11043b;

    public static final int talkback_view_picture = 0x7f11043c;

    public static final int talkback_vlinearmenu_tip = 0x7f11043d;

    public static final int talkback_window_realtime_transiton_2 = 0x7f11043e;

    public static final int tap_to_translate = 0x7f11043f;

    public static final int target_language = 0x7f110440;

    public static final int telephone_authority = 0x7f110441;

    public static final int telephone_num = 0x7f110442;

    /**
     * test_activity, test_float, test_global_enter and test_hint_trans_time take 0x7f110443 to
     * 0x7f110446 like any other entry. They are part of the same unbroken numbering. Taking them
     * out would leave a four-value gap, or else every later ID would drop by four.
     */
    public static final int test_activity = 0x7f110443;

    public static final int test_float = 0x7f110444;

    public static final int test_global_enter = 0x7f110445;

    public static final int test_hint_trans_time = 0x7f110446;

    public static final int text_trans_detail_double_example = 0x7f110447;

    public static final int text_trans_detail_network_association = 0x7f110448;

    public static final int text_trans_detail_phonetic_uk = 0x7f110449;

    public static final int text_trans_detail_phonetic_usa = 0x7f11044a;

    public static final int third_party_sharing_personal_information = 0x7f11044b;

    public static final int timbre_support_description = 0x7f11044c;

    public static final int title_one = 0x7f11044d;

    public static final int title_three = 0x7f11044e;

    public static final int title_two = 0x7f11044f;

    /**
     * The toast_ entries run 0x7f110450 to 0x7f110454. toast_net_error_long_bitmap has its own ID
     * and is not a variant of toast_net_error worked out at run time.
     */
    public static final int toast_dish_tips = 0x7f110450;

    public static final int toast_net_abnomal = 0x7f110451;

    public static final int toast_net_abnormal = 0x7f110452;

    public static final int toast_net_error = 0x7f110453;

    public static final int toast_net_error_long_bitmap = 0x7f110454;

    public static final int traffic_reminder = 0x7f110455;

    public static final int traffic_reminder_content = 0x7f110456;

    public static final int traffic_reminder_tip = 0x7f110457;

    public static final int trans_conver_clear_msg = 0x7f110458;

    public static final int trans_conver_clear_msg_more = 0x7f110459;

    public static final int trans_history = 0x7f11045a;

    public static final int trans_history_clear_msg = 0x7f11045b;

    public static final int translate_agree = 0x7f11045c;

    public static final int translate_cancel = 0x7f11045d;

    public static final int translate_content_copy = 0x7f11045e;

    public static final int translate_conv_net_problem = 0x7f11045f;

    public static final int translate_conversation = 0x7f110460;

    /**
     * translate_error (0x7f110461), translation_anomaly (0x7f110493) and translation_failed
     * (0x7f110494) are three distinct entries with similar names. Each reader is bound to one
     * exact ID.
     */
    public static final int translate_error = 0x7f110461;

    public static final int translate_not_agree = 0x7f110462;

    public static final int translate_ok = 0x7f110463;

    public static final int translate_photo = 0x7f110464;

    public static final int translate_problem = 0x7f110465;

    public static final int translate_result_origin_title = 0x7f110466;

    public static final int translate_result_title_tip = 0x7f110467;

    public static final int translate_share_title = 0x7f110468;

    /**
     * translate_text_ spans 39 entries, 0x7f110469 to 0x7f11048f, in three shapes. Some languages
     * pair a code entry with a _simple one under the same code, such as de with de_simple. Others
     * pair a code entry with a _simple one under a word, such as ja with japan_simple or es with
     * spain_simple. Still others have a code entry alone, such as ar, km, lo, mn, my, ur and yue.
     * Any suffix-based lookup must allow for all three.
     */
    public static final int translate_text_ar = 0x7f110469;

    public static final int translate_text_auto = 0x7f11046a;

    public static final int translate_text_chinese_simple = 0x7f11046b;

    public static final int translate_text_de = 0x7f11046c;

    public static final int translate_text_de_simple = 0x7f11046d;

    public static final int translate_text_en = 0x7f11046e;

    public static final int translate_text_english_simple = 0x7f11046f;

    public static final int translate_text_error_tips = 0x7f110470;

    public static final int translate_text_es = 0x7f110471;

    public static final int translate_text_fr = 0x7f110472;

    public static final int translate_text_franch_simple = 0x7f110473;

    public static final int translate_text_hi = 0x7f110474;

    public static final int translate_text_hi_simple = 0x7f110475;

    public static final int translate_text_id = 0x7f110476;

    public static final int translate_text_id_simple = 0x7f110477;

    public static final int translate_text_it = 0x7f110478;

    public static final int translate_text_it_simple = 0x7f110479;

    public static final int translate_text_ja = 0x7f11047a;

    public static final int translate_text_japan_simple = 0x7f11047b;

    public static final int translate_text_km = 0x7f11047c;

    public static final int translate_text_ko = 0x7f11047d;

    public static final int translate_text_korea_simple = 0x7f11047e;

    public static final int translate_text_lo = 0x7f11047f;

    public static final int translate_text_mn = 0x7f110480;

    public static final int translate_text_my = 0x7f110481;

    public static final int translate_text_pt = 0x7f110482;

    public static final int translate_text_pt_simple = 0x7f110483;

    public static final int translate_text_ru = 0x7f110484;

    public static final int translate_text_russian_simple = 0x7f110485;

    public static final int translate_text_spain_simple = 0x7f110486;

    public static final int translate_text_th = 0x7f110487;

    public static final int translate_text_th_simple = 0x7f110488;

    public static final int translate_text_ur = 0x7f110489;

    public static final int translate_text_vi = 0x7f11048a;

    public static final int translate_text_vi_simple = 0x7f11048b;

    public static final int translate_text_yue = 0x7f11048c;

    /**
     * translate_text_zh_CHS, zh_CHT and zh_CHT_simple close the family at 0x7f11048d to
     * 0x7f11048f. Their upper-case CHS/CHT spelling matches audition_text_, not the lower-case
     * zh_chs of the conv_ and mirror_ families.
     */
    public static final int translate_text_zh_CHS = 0x7f11048d;

    public static final int translate_text_zh_CHT = 0x7f11048e;

    public static final int translate_text_zh_CHT_simple = 0x7f11048f;

    public static final int translated_pic = 0x7f110490;

    public static final int translating_pic = 0x7f110491;

    public static final int translation = 0x7f110492;

    public static final int translation_anomaly = 0x7f110493;

    public static final int translation_failed = 0x7f110494;

    public static final int translation_play = 0x7f110495;

    public static final int translator_app_name = 0x7f110496;

    public static final int translator_ospo_title = 0x7f110497;

    public static final int tripartite_name_two = 0x7f110498;

    public static final int tripartite_name_two_server = 0x7f110499;

    public static final int tripartite_personal_information_volcengine_link = 0x7f11049a;

    public static final int tripartite_personal_information_wangyi_link = 0x7f11049b;

    public static final int tripartite_personal_information_xunfei_link = 0x7f11049c;

    public static final int try_again_open_camera = 0x7f11049d;

    public static final int tts_play_error_tips = 0x7f11049e;

    public static final int tts_play_error_unsupported_lancode_tips = 0x7f11049f;

    public static final int tts_play_tips = 0x7f1104a0;

    public static final int turn_up_volume_tips = 0x7f1104a1;

    public static final int update_text = 0x7f1104a2;

    public static final int update_time = 0x7f1104a3;

    public static final int use_camera_else_function = 0x7f1104a4;

    public static final int use_mobile_data_network_tips = 0x7f1104a5;

    public static final int useful_phrases = 0x7f1104a6;

    /**
     * v7_preference_off precedes v7_preference_on (0x7f1104a7, 0x7f1104a8) because f sorts before
     * n. The lower value does not encode the off state.
     */
    public static final int v7_preference_off = 0x7f1104a7;

    public static final int v7_preference_on = 0x7f1104a8;

    public static final int values_xx = 0x7f1104a9;

    public static final int view_more = 0x7f1104aa;

    public static final int view_original_text = 0x7f1104ab;

    public static final int view_photos = 0x7f1104ac;

    public static final int view_translation = 0x7f1104ad;

    public static final int vision_the_network_not_connected = 0x7f1104ae;

    /**
     * The next run, 0x7f1104af to 0x7f11050d, shares one prefix and is 95 entries long: 0x50d
     * minus 0x4af is 94, plus one.
     */
    public static final int vivo_upgrade_ac_alert_dialog = 0x7f1104af;

    public static final int vivo_upgrade_ac_appstore_wlan = 0x7f1104b0;

    public static final int vivo_upgrade_ac_background_download = 0x7f1104b1;

    public static final int vivo_upgrade_ac_cancel_download = 0x7f1104b2;

    public static final int vivo_upgrade_ac_canceled = 0x7f1104b3;

    public static final int vivo_upgrade_ac_canceled_selected = 0x7f1104b4;

    public static final int vivo_upgrade_ac_download = 0x7f1104b5;

    public static final int vivo_upgrade_ac_download_error = 0x7f1104b6;

    public static final int vivo_upgrade_ac_downloading = 0x7f1104b7;

    public static final int vivo_upgrade_ac_exit_app = 0x7f1104b8;

    public static final int vivo_upgrade_ac_exit_dialog = 0x7f1104b9;

    public static final int vivo_upgrade_ac_ignore_this = 0x7f1104ba;

    public static final int vivo_upgrade_ac_label_cancel_selected = 0x7f1104bb;

    public static final int vivo_upgrade_ac_label_selected = 0x7f1104bc;

    public static final int vivo_upgrade_ac_selected = 0x7f1104bd;

    public static final int vivo_upgrade_ac_unselected = 0x7f1104be;

    public static final int vivo_upgrade_ac_wait_download = 0x7f1104bf;

    public static final int vivo_upgrade_accessibility_btn = 0x7f1104c0;

    public static final int vivo_upgrade_accessibility_dialog = 0x7f1104c1;

    public static final int vivo_upgrade_agree = 0x7f1104c2;

    public static final int vivo_upgrade_apk_deleted_before_install = 0x7f1104c3;

    public static final int vivo_upgrade_apk_deleted_before_install_os11 = 0x7f1104c4;

    public static final int vivo_upgrade_app_down_complete = 0x7f1104c5;

    public static final int vivo_upgrade_app_down_complete_os11 = 0x7f1104c6;

    public static final int vivo_upgrade_app_down_lastest_package = 0x7f1104c7;

    public static final int vivo_upgrade_app_local_new_version = 0x7f1104c8;

    public static final int vivo_upgrade_app_new_version = 0x7f1104c9;

    /**
     * The size-unit names in this run, _b, _gb, _kb and _mb, are not adjacent: _b is at
     * 0x7f1104ca, _gb at 0x7f1104dc, _kb at 0x7f1104e3 and _mb at 0x7f1104e4. These IDs can't be
     * indexed by unit size. The _space_ variants at 0x7f1104f9 to 0x7f1104fc fall in b, gb, kb, mb
     * order for the same reason.
     */
    public static final int vivo_upgrade_b = 0x7f1104ca;

    public static final int vivo_upgrade_cancel = 0x7f1104cb;

    public static final int vivo_upgrade_cancel_download = 0x7f1104cc;

    public static final int vivo_upgrade_click_install = 0x7f1104cd;

    public static final int vivo_upgrade_doenloadcomplate_exitandinstall = 0x7f1104ce;

    public static final int vivo_upgrade_download__disk_not_enough = 0x7f1104cf;

    public static final int vivo_upgrade_download_background = 0x7f1104d0;

    public static final int vivo_upgrade_download_file_check_error = 0x7f1104d1;

    public static final int vivo_upgrade_download_file_check_error_message = 0x7f1104d2;

    public static final int vivo_upgrade_download_file_error_disk_not_enough = 0x7f1104d3;

    public static final int vivo_upgrade_download_file_error_impossible = 0x7f1104d4;

    public static final int vivo_upgrade_download_file_exception_text = 0x7f1104d5;

    public static final int vivo_upgrade_download_install = 0x7f1104d6;

    public static final int vivo_upgrade_download_notification_check_failed_text = 0x7f1104d7;

    public static final int vivo_upgrade_download_notification_download_failed_os11 = 0x7f1104d8;

    public static final int vivo_upgrade_download_notification_download_failed_text = 0x7f1104d9;

    public static final int vivo_upgrade_download_notification_sdcard_failed_text = 0x7f1104da;

    public static final int vivo_upgrade_exit_app = 0x7f1104db;

    public static final int vivo_upgrade_gb = 0x7f1104dc;

    public static final int vivo_upgrade_ignore_version = 0x7f1104dd;

    public static final int vivo_upgrade_install_app = 0x7f1104de;

    public static final int vivo_upgrade_install_later = 0x7f1104df;

    public static final int vivo_upgrade_install_now = 0x7f1104e0;

    public static final int vivo_upgrade_installcomplate_exitapp = 0x7f1104e1;

    public static final int vivo_upgrade_is_updating = 0x7f1104e2;

    public static final int vivo_upgrade_kb = 0x7f1104e3;

    public static final int vivo_upgrade_mb = 0x7f1104e4;

    public static final int vivo_upgrade_msg_latest_version = 0x7f1104e5;

    public static final int vivo_upgrade_network_error = 0x7f1104e6;

    public static final int vivo_upgrade_network_error_no_period = 0x7f1104e7;

    public static final int vivo_upgrade_network_unconnected = 0x7f1104e8;

    public static final int vivo_upgrade_new_features = 0x7f1104e9;

    public static final int vivo_upgrade_next_time = 0x7f1104ea;

    public static final int vivo_upgrade_no_notice_in_seven = 0x7f1104eb;

    public static final int vivo_upgrade_not_agree = 0x7f1104ec;

    public static final int vivo_upgrade_notification_channel_category = 0x7f1104ed;

    public static final int vivo_upgrade_notification_channel_name = 0x7f1104ee;

    public static final int vivo_upgrade_ok = 0x7f1104ef;

    public static final int vivo_upgrade_package_force_update = 0x7f1104f0;

    public static final int vivo_upgrade_package_update = 0x7f1104f1;

    public static final int vivo_upgrade_patch_failed = 0x7f1104f2;

    public static final int vivo_upgrade_query_failed = 0x7f1104f3;

    public static final int vivo_upgrade_query_failed_os11 = 0x7f1104f4;

    public static final int vivo_upgrade_query_protected = 0x7f1104f5;

    public static final int vivo_upgrade_redownload = 0x7f1104f6;

    public static final int vivo_upgrade_retry_download = 0x7f1104f7;

    public static final int vivo_upgrade_server_exception = 0x7f1104f8;

    public static final int vivo_upgrade_space_b = 0x7f1104f9;

    public static final int vivo_upgrade_space_gb = 0x7f1104fa;

    public static final int vivo_upgrade_space_kb = 0x7f1104fb;

    public static final int vivo_upgrade_space_mb = 0x7f1104fc;

    public static final int vivo_upgrade_subtitle_size_colon = 0x7f1104fd;

    public static final int vivo_upgrade_subtitle_version_colon = 0x7f1104fe;

    public static final int vivo_upgrade_system_cancel = 0x7f1104ff;

    public static final int vivo_upgrade_system_install = 0x7f110500;

    public static final int vivo_upgrade_traffic_upgrade_guide = 0x7f110501;

    public static final int vivo_upgrade_update_dialog_version_size = 0x7f110502;

    public static final int vivo_upgrade_update_dialog_version_text = 0x7f110503;

    public static final int vivo_upgrade_update_ignore = 0x7f110504;

    public static final int vivo_upgrade_update_now = 0x7f110505;

    public static final int vivo_upgrade_upgrade_info = 0x7f110506;

    public static final int vivo_upgrade_v_fun_card_url = 0x7f110507;

    public static final int vivo_upgrade_v_fun_download = 0x7f110508;

    public static final int vivo_upgrade_wlanguide_desc = 0x7f110509;

    public static final int vivo_upgrade_wlanguide_no_notice = 0x7f11050a;

    public static final int vivo_upgrade_wlanguide_open = 0x7f11050b;

    public static final int vivo_upgrade_wlanguide_openappstore_failed = 0x7f11050c;

    public static final int vivo_upgrade_wlanguide_openwlan_failed = 0x7f11050d;

    /**
     * voice_translate at 0x7f11050e returns to ordinary name order right after the 95-entry run
     * ends. Its offset, 1294, equals the number of declarations above it.
     */
    public static final int voice_translate = 0x7f11050e;

    public static final int volume_normal_use_guide_exit = 0x7f11050f;

    public static final int wait_smart_rename = 0x7f110510;

    public static final int waiting_download = 0x7f110511;

    public static final int withdrawal_of_consent = 0x7f110512;

    /**
     * 0x7f110513 is the highest value: the base 2131820544 plus 1299 gives 2131821843, well under
     * Integer.MAX_VALUE (2147483647). With 1299 steps from position zero, the class holds 1300
     * entries. A field appended after this one keeps the run gap-free only by taking 0x7f110514.
     */
    public static final int withdrawal_of_consent_content = 0x7f110513;

    /**
     * This private, empty constructor is the only constructor, so no code outside the class can
     * create an instance with new. With no instance fields, an instance would have nothing to hold
     * anyway.
     */
    private R$string() {
    }
}
