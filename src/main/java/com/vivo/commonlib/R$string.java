/*
 * Gives each string resource name a fixed int ID, so other code can pass a named constant, not a
 * bare number, to Android lookups such as Context.getString or Resources.getString, which return
 * the text for the current locale. There is no state and no logic: every member is a public static
 * final int, plus one private constructor. Values rise in declaration order, mostly one apart. The
 * run has several gaps and one block whose names break alphabetical order, so an ID should never
 * be worked out from a neighbour by adding an offset.
 */
package com.vivo.commonlib;

/**
 * Declared final and given only a private constructor, so it can be neither subclassed nor
 * instantiated from outside, and callers only read its static fields, as in R$string.app_name.
 * Java treats each field as a compile-time constant because it is a static final int with a
 * literal value. Code compiled against an older value keeps that old number until it is compiled
 * again, so changing a value here does not reach classes that are already built.
 */
public final class R$string {
    /**
     * Lowest value in the class. In Android's package-type-entry ID layout, 2131820544 is
     * 0x7F110000: high byte 0x7F, type byte 0x11, entry 0. Every field here lies within 1299 of
     * it, so all share the 0x7F11 prefix, and the entry is the value minus 2131820544 (about =
     * 2131820572 gives entry 28). The high byte is below 0x80, so every value is a positive int
     * and none is 0, which Android reserves as ID_NULL. Ai_ comes before abc_ because uppercase A
     * (65) sorts before lowercase a (97) by character code.
     */
    public static final int Ai_subtitles = 2131820544;
    /**
     * Starts a run of 27 abc_ fields, 2131820545 through 2131820571, each exactly one above the
     * last. Keys that share this prefix sit next to each other only because of alphabetical
     * placement. Their values carry no grouping of their own beyond that.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * Field names here are not checked against the text they point to. about,
     * about_privacy_update_notice and about_tag_str are three separate resources with consecutive
     * values 2131820572 to 2131820574, so choosing a field by a near match selects a different
     * string.
     */
    public static final int about = 2131820572;
    public static final int about_privacy_update_notice = 2131820573;
    public static final int about_tag_str = 2131820574;
    public static final int add_more_picture = 2131820575;
    public static final int ai_translation_toast_tips = 2131820576;
    /**
     * all_reserved (2131820577) and all_rights_reserved (2131820578) are distinct IDs. Each lookup
     * returns its own resource, so swapping one name for the other changes the string shown even
     * though the names read almost alike.
     */
    public static final int all_reserved = 2131820577;
    public static final int all_rights_reserved = 2131820578;
    public static final int all_translations_copied = 2131820579;
    public static final int androidx_startup = 2131820580;
    /**
     * app_letgointomirror, app_name, app_slideintomirror and app_slideintomirror_accessibility
     * take 2131820581 through 2131820584. The underscore sorts before lowercase letters by
     * character code, which is why app_letgointomirror precedes app_name.
     */
    public static final int app_letgointomirror = 2131820581;
    public static final int app_name = 2131820582;
    public static final int app_slideintomirror = 2131820583;
    public static final int app_slideintomirror_accessibility = 2131820584;
    public static final int appbar_scrolling_view_behavior = 2131820585;
    public static final int appstore_store_icp = 2131820586;
    public static final int ar_error_tips = 2131820587;
    public static final int artwork_master = 2131820588;
    /**
     * First of 17 audition_text_ fields, each ending in one suffix: CHS, CHT, ar, de, en, es, fr,
     * hi, id, it, ja, ko, pt, ru, th, vi, yue. The two uppercase suffixes come first because
     * uppercase letters sort before lowercase ones. Field names are case sensitive, and this
     * family spells the Chinese variants CHS and CHT, while the conv_recognize_ family uses zh_chs
     * and zh_cht.
     */
    public static final int audition_text_CHS = 2131820589;
    public static final int audition_text_CHT = 2131820590;
    public static final int audition_text_ar = 2131820591;
    public static final int audition_text_de = 2131820592;
    public static final int audition_text_en = 2131820593;
    public static final int audition_text_es = 2131820594;
    public static final int audition_text_fr = 2131820595;
    public static final int audition_text_hi = 2131820596;
    public static final int audition_text_id = 2131820597;
    public static final int audition_text_it = 2131820598;
    public static final int audition_text_ja = 2131820599;
    public static final int audition_text_ko = 2131820600;
    public static final int audition_text_pt = 2131820601;
    public static final int audition_text_ru = 2131820602;
    public static final int audition_text_th = 2131820603;
    public static final int audition_text_vi = 2131820604;
    public static final int audition_text_yue = 2131820605;
    /**
     * auto_play through button take one value each, 2131820606 through 2131820615. Names such as
     * blank_space, bottom_sheet_behavior and brief_app_id share this range, and alphabetical
     * placement alone decides which value each one receives.
     */
    public static final int auto_play = 2131820606;
    public static final int backup_module_name = 2131820607;
    public static final int bilingual_control = 2131820608;
    public static final int blank_space = 2131820609;
    public static final int bottom_sheet_behavior = 2131820610;
    public static final int bottomsheet_action_expand_halfway = 2131820611;
    public static final int brief_app_business_name = 2131820612;
    public static final int brief_app_id = 2131820613;
    public static final int brief_app_key = 2131820614;
    public static final int button = 2131820615;
    public static final int camera_des = 2131820616;
    /**
     * camera_permissions is 2131820617 and the next field is 2131820619. No field here holds
     * 2131820618, so entry 74 (2131820618 minus 2131820544) is skipped. Stepping one value past
     * this field does not reach the next declared name.
     */
    public static final int camera_permissions = 2131820617;
    /**
     * Three character_counter_ fields follow the skip, 2131820619 through 2131820621. They take
     * entries 75 through 77 under the subtraction from 2131820544, which shows that entry indexes
     * and field positions drift apart after each gap.
     */
    public static final int character_counter_content_description = 2131820619;
    public static final int character_counter_overflowed_content_description = 2131820620;
    public static final int character_counter_pattern = 2131820621;
    public static final int check_detail = 2131820622;
    public static final int check_detail_nothing = 2131820623;
    public static final int check_lauguage_type = 2131820624;
    public static final int chip_text = 2131820625;
    public static final int choose_all = 2131820626;
    public static final int choose_items = 2131820627;
    public static final int choosed_items = 2131820628;
    /**
     * clear is 2131820629 and clear_text_end_icon_content_description is 2131820631. The value
     * 2131820630 belongs to no field here, the second single skip in the sequence.
     */
    public static final int clear = 2131820629;
    public static final int clear_text_end_icon_content_description = 2131820631;
    public static final int click_audition = 2131820632;
    public static final int click_to_check = 2131820633;
    public static final int click_to_translate = 2131820634;
    /**
     * clipboard_test_text is 2131820636, after click_to_translate at 2131820634, so 2131820635 is
     * skipped. Just below, close_flashlight (2131820637) is followed by common_confirm
     * (2131820639), a further skip of 2131820638. That makes four single skips so far.
     */
    public static final int clipboard_test_text = 2131820636;
    public static final int close_flashlight = 2131820637;
    /**
     * The common_ family runs from common_confirm (2131820639) to common_seconds (2131820650),
     * twelve consecutive values. common_copy here (2131820641) is separate from copy (2131820738)
     * and copy_translation (2131820740), so each name yields its own resource.
     */
    public static final int common_confirm = 2131820639;
    public static final int common_continue = 2131820640;
    public static final int common_copy = 2131820641;
    public static final int common_delete = 2131820642;
    public static final int common_delete_all_histoty = 2131820643;
    public static final int common_download = 2131820644;
    public static final int common_edit = 2131820645;
    public static final int common_export = 2131820646;
    public static final int common_language = 2131820647;
    public static final int common_pause = 2131820648;
    public static final int common_rename = 2131820649;
    public static final int common_seconds = 2131820650;
    public static final int company_registered_address = 2131820651;
    public static final int confirm_to_delete_the_offline_package = 2131820652;
    public static final int continue_downloading = 2131820653;
    public static final int continue_translation = 2131820654;
    /**
     * Start of the conv_ button and menu pairs. Most languages have both a _btn and a _menu field.
     * The shown code has km_menu, ur_menu and chinese_traditional_menu with no _btn partner, and
     * chinese_zh_cht_btn with no _menu partner. The middle part mixes spelled-out words (chinese,
     * english, france, japan, korea, russian, spanish) with two-letter codes (ar, de, hi, id, it,
     * pt, th, vi), so the field for a language code cannot always be found by inserting the code.
     */
    public static final int conv_ar_btn = 2131820655;
    public static final int conv_ar_menu = 2131820656;
    public static final int conv_chinese_btn = 2131820657;
    public static final int conv_chinese_menu = 2131820658;
    public static final int conv_chinese_traditional_menu = 2131820659;
    public static final int conv_chinese_zh_cht_btn = 2131820660;
    public static final int conv_de_btn = 2131820661;
    public static final int conv_de_menu = 2131820662;
    /**
     * conv_default_item_chinese_text and conv_default_item_english_text (2131820663, 2131820664)
     * fall between the de and english pairs only because of alphabetical placement. They carry no
     * language suffix of the kind the surrounding pairs use.
     */
    public static final int conv_default_item_chinese_text = 2131820663;
    public static final int conv_default_item_english_text = 2131820664;
    public static final int conv_english_btn = 2131820665;
    public static final int conv_english_menu = 2131820666;
    public static final int conv_france_btn = 2131820667;
    public static final int conv_france_menu = 2131820668;
    public static final int conv_hi_btn = 2131820669;
    public static final int conv_hi_menu = 2131820670;
    public static final int conv_id_btn = 2131820671;
    public static final int conv_id_menu = 2131820672;
    public static final int conv_it_btn = 2131820673;
    public static final int conv_it_menu = 2131820674;
    public static final int conv_japan_btn = 2131820675;
    public static final int conv_japan_menu = 2131820676;
    public static final int conv_km_menu = 2131820677;
    public static final int conv_korea_btn = 2131820678;
    public static final int conv_korea_menu = 2131820679;
    /**
     * First of 17 conv_long_top_tips_cancel_ fields with suffixes ar, de, en, es, fr, hi, id, it,
     * ja, ko, pt, ru, th, vi, yue, zh_chs, zh_cht, taking 2131820680 through 2131820696. The
     * Chinese variants are lowercase here, unlike audition_text_CHS and translate_text_zh_CHS.
     */
    public static final int conv_long_top_tips_cancel_ar = 2131820680;
    public static final int conv_long_top_tips_cancel_de = 2131820681;
    public static final int conv_long_top_tips_cancel_en = 2131820682;
    public static final int conv_long_top_tips_cancel_es = 2131820683;
    public static final int conv_long_top_tips_cancel_fr = 2131820684;
    public static final int conv_long_top_tips_cancel_hi = 2131820685;
    public static final int conv_long_top_tips_cancel_id = 2131820686;
    public static final int conv_long_top_tips_cancel_it = 2131820687;
    public static final int conv_long_top_tips_cancel_ja = 2131820688;
    public static final int conv_long_top_tips_cancel_ko = 2131820689;
    public static final int conv_long_top_tips_cancel_pt = 2131820690;
    public static final int conv_long_top_tips_cancel_ru = 2131820691;
    public static final int conv_long_top_tips_cancel_th = 2131820692;
    public static final int conv_long_top_tips_cancel_vi = 2131820693;
    public static final int conv_long_top_tips_cancel_yue = 2131820694;
    public static final int conv_long_top_tips_cancel_zh_chs = 2131820695;
    public static final int conv_long_top_tips_cancel_zh_cht = 2131820696;
    /**
     * The conv_long_top_tips_ family without _cancel has only 10 suffixes: en, es, fr, hi, id, ja,
     * ko, ru, th, zh_chs. There is no conv_long_top_tips_ field for ar, de, it, pt, vi, yue or
     * zh_cht. A name built from a suffix that is accepted by the cancel family can therefore name
     * a field that does not exist here.
     */
    public static final int conv_long_top_tips_en = 2131820697;
    public static final int conv_long_top_tips_es = 2131820698;
    public static final int conv_long_top_tips_fr = 2131820699;
    public static final int conv_long_top_tips_hi = 2131820700;
    public static final int conv_long_top_tips_id = 2131820701;
    public static final int conv_long_top_tips_ja = 2131820702;
    public static final int conv_long_top_tips_ko = 2131820703;
    public static final int conv_long_top_tips_ru = 2131820704;
    public static final int conv_long_top_tips_th = 2131820705;
    public static final int conv_long_top_tips_zh_chs = 2131820706;
    public static final int conv_pt_btn = 2131820707;
    public static final int conv_pt_menu = 2131820708;
    /**
     * conv_recognize_ has the same 17 suffixes as conv_long_top_tips_cancel_, with the same
     * lowercase zh_chs and zh_cht. It covers 2131820709 through 2131820725 with no skip, so ar is
     * entry 165 and zh_cht is entry 181 counted from 2131820544.
     */
    public static final int conv_recognize_ar = 2131820709;
    public static final int conv_recognize_de = 2131820710;
    public static final int conv_recognize_en = 2131820711;
    public static final int conv_recognize_es = 2131820712;
    public static final int conv_recognize_fr = 2131820713;
    public static final int conv_recognize_hi = 2131820714;
    public static final int conv_recognize_id = 2131820715;
    public static final int conv_recognize_it = 2131820716;
    public static final int conv_recognize_ja = 2131820717;
    public static final int conv_recognize_ko = 2131820718;
    public static final int conv_recognize_pt = 2131820719;
    public static final int conv_recognize_ru = 2131820720;
    public static final int conv_recognize_th = 2131820721;
    public static final int conv_recognize_vi = 2131820722;
    public static final int conv_recognize_yue = 2131820723;
    public static final int conv_recognize_zh_chs = 2131820724;
    public static final int conv_recognize_zh_cht = 2131820725;
    public static final int conv_russian_btn = 2131820726;
    public static final int conv_russian_menu = 2131820727;
    public static final int conv_spanish_btn = 2131820728;
    public static final int conv_spanish_menu = 2131820729;
    public static final int conv_th_btn = 2131820730;
    public static final int conv_th_menu = 2131820731;
    /**
     * conv_translate_popup_top_tips_default is the single conv_translate_ field here. Its value
     * 2131820732 lies between conv_th_menu and conv_ur_menu only because of alphabetical
     * placement.
     */
    public static final int conv_translate_popup_top_tips_default = 2131820732;
    public static final int conv_ur_menu = 2131820733;
    public static final int conv_vi_btn = 2131820734;
    public static final int conv_vi_menu = 2131820735;
    public static final int conv_yue_btn = 2131820736;
    public static final int conv_yue_menu = 2131820737;
    /**
     * copy (2131820738), copy_success (2131820739) and copy_translation (2131820740) are three
     * separate IDs. Each gives its own resource, even though the names share a stem with
     * common_copy and translate_content_copy.
     */
    public static final int copy = 2131820738;
    public static final int copy_success = 2131820739;
    public static final int copy_translation = 2131820740;
    /**
     * The three data_source_ fields take 2131820741 through 2131820743 in alphabetical order of
     * their suffixes. Their values say nothing about how the three relate to each other.
     */
    public static final int data_source_vivo = 2131820741;
    public static final int data_source_vivo_and_you_dao = 2131820742;
    public static final int data_source_you_dao = 2131820743;
    public static final int dear_user = 2131820744;
    /**
     * delay_tips is 2131820745 and device_data is 2131820747, so 2131820746 is skipped. That is
     * the fifth single skip, and it leaves entry 202 without a field.
     */
    public static final int delay_tips = 2131820745;
    public static final int device_data = 2131820747;
    /**
     * The dialog_ fields run from 2131820748 to 2131820757. Numbered variants such as
     * dialog_basic_functions_title2_2 and dialog_right_init_3 are independent IDs, so each must be
     * named directly rather than reached by changing a number inside a name.
     */
    public static final int dialog_basic_functions_all = 2131820748;
    public static final int dialog_basic_functions_basic = 2131820749;
    public static final int dialog_basic_functions_content_2 = 2131820750;
    public static final int dialog_basic_functions_content_second = 2131820751;
    public static final int dialog_basic_functions_exit = 2131820752;
    public static final int dialog_basic_functions_title = 2131820753;
    public static final int dialog_basic_functions_title2_2 = 2131820754;
    public static final int dialog_need_net = 2131820755;
    public static final int dialog_right_init = 2131820756;
    public static final int dialog_right_init_3 = 2131820757;
    public static final int dict_association = 2131820758;
    public static final int dishes_title = 2131820759;
    /**
     * download_failed (2131820760) and download_success (2131820761) are adjacent by alphabetical
     * placement alone, with no pairing shown in the code. A status check needs both names written
     * out in full.
     */
    public static final int download_failed = 2131820760;
    public static final int download_success = 2131820761;
    public static final int drag_no_support = 2131820762;
    public static final int edit_dialog_title = 2131820763;
    public static final int edit_original = 2131820764;
    public static final int entry_into_force_time = 2131820765;
    public static final int error_delete_offline_package = 2131820766;
    public static final int error_icon_content_description = 2131820767;
    public static final int expand_button_title = 2131820768;
    /**
     * export_fail, export_record, export_text and exports_success take 2131820769 through
     * 2131820772. exports_success has a plural prefix, and the trailing s after export sorts it
     * after export_text, since s (115) follows _ (95).
     */
    public static final int export_fail = 2131820769;
    public static final int export_record = 2131820770;
    public static final int export_text = 2131820771;
    public static final int exports_success = 2131820772;
    public static final int exposed_dropdown_menu_content_description = 2131820773;
    public static final int extra_renamed_bilingual = 2131820774;
    public static final int fab_transformation_scrim_behavior = 2131820775;
    public static final int fab_transformation_sheet_behavior = 2131820776;
    public static final int finish_real_time_transition = 2131820777;
    public static final int flashlight_closed = 2131820778;
    public static final int flashlight_opened = 2131820779;
    public static final int float_unrecognized_text = 2131820780;
    /**
     * First of 112 full_name_ fields, 2131820781 through 2131820892, with no skip. Suffixes are
     * mostly two- or three-letter codes, plus auto, mww, otq, tlh, yua and the script forms
     * sr_Cyrl and sr_Latn. Entry for any of them is the value minus 2131820544, for example
     * full_name_en = 2131820798 gives 254.
     */
    public static final int full_name_af = 2131820781;
    public static final int full_name_am = 2131820782;
    public static final int full_name_ar = 2131820783;
    /**
     * full_name_auto sits among the language codes only because of alphabetical placement. It has
     * its own ID like every other suffix and no special value.
     */
    public static final int full_name_auto = 2131820784;
    public static final int full_name_az = 2131820785;
    public static final int full_name_be = 2131820786;
    public static final int full_name_bg = 2131820787;
    public static final int full_name_bn = 2131820788;
    public static final int full_name_bs = 2131820789;
    public static final int full_name_ca = 2131820790;
    public static final int full_name_ceb = 2131820791;
    public static final int full_name_co = 2131820792;
    public static final int full_name_cs = 2131820793;
    public static final int full_name_cy = 2131820794;
    public static final int full_name_da = 2131820795;
    public static final int full_name_de = 2131820796;
    public static final int full_name_el = 2131820797;
    public static final int full_name_en = 2131820798;
    public static final int full_name_eo = 2131820799;
    public static final int full_name_es = 2131820800;
    public static final int full_name_et = 2131820801;
    public static final int full_name_eu = 2131820802;
    public static final int full_name_fa = 2131820803;
    public static final int full_name_fi = 2131820804;
    public static final int full_name_fj = 2131820805;
    public static final int full_name_fr = 2131820806;
    public static final int full_name_fy = 2131820807;
    public static final int full_name_ga = 2131820808;
    public static final int full_name_gd = 2131820809;
    public static final int full_name_gl = 2131820810;
    public static final int full_name_gu = 2131820811;
    public static final int full_name_ha = 2131820812;
    public static final int full_name_haw = 2131820813;
    public static final int full_name_he = 2131820814;
    public static final int full_name_hi = 2131820815;
    public static final int full_name_hr = 2131820816;
    public static final int full_name_ht = 2131820817;
    public static final int full_name_hu = 2131820818;
    public static final int full_name_hy = 2131820819;
    public static final int full_name_id = 2131820820;
    public static final int full_name_ig = 2131820821;
    public static final int full_name_is = 2131820822;
    public static final int full_name_it = 2131820823;
    public static final int full_name_ja = 2131820824;
    public static final int full_name_jw = 2131820825;
    public static final int full_name_ka = 2131820826;
    public static final int full_name_kk = 2131820827;
    public static final int full_name_km = 2131820828;
    public static final int full_name_kn = 2131820829;
    public static final int full_name_ko = 2131820830;
    public static final int full_name_ku = 2131820831;
    public static final int full_name_ky = 2131820832;
    public static final int full_name_la = 2131820833;
    public static final int full_name_lb = 2131820834;
    public static final int full_name_lo = 2131820835;
    public static final int full_name_lt = 2131820836;
    public static final int full_name_lv = 2131820837;
    public static final int full_name_mg = 2131820838;
    public static final int full_name_mi = 2131820839;
    public static final int full_name_mk = 2131820840;
    public static final int full_name_ml = 2131820841;
    public static final int full_name_mn = 2131820842;
    public static final int full_name_mr = 2131820843;
    public static final int full_name_ms = 2131820844;
    public static final int full_name_mt = 2131820845;
    public static final int full_name_mww = 2131820846;
    public static final int full_name_my = 2131820847;
    public static final int full_name_ne = 2131820848;
    public static final int full_name_nl = 2131820849;
    public static final int full_name_no = 2131820850;
    public static final int full_name_ny = 2131820851;
    public static final int full_name_otq = 2131820852;
    public static final int full_name_pa = 2131820853;
    public static final int full_name_pl = 2131820854;
    public static final int full_name_ps = 2131820855;
    public static final int full_name_pt = 2131820856;
    public static final int full_name_ro = 2131820857;
    public static final int full_name_ru = 2131820858;
    public static final int full_name_sd = 2131820859;
    public static final int full_name_si = 2131820860;
    public static final int full_name_sk = 2131820861;
    public static final int full_name_sl = 2131820862;
    public static final int full_name_sm = 2131820863;
    public static final int full_name_sn = 2131820864;
    public static final int full_name_so = 2131820865;
    public static final int full_name_sq = 2131820866;
    /**
     * full_name_sr_Cyrl (2131820867) precedes full_name_sr_Latn (2131820868) because uppercase C
     * sorts before uppercase L. Both keep the mixed case, so a lookup by name must match that case
     * exactly.
     */
    public static final int full_name_sr_Cyrl = 2131820867;
    public static final int full_name_sr_Latn = 2131820868;
    public static final int full_name_st = 2131820869;
    public static final int full_name_su = 2131820870;
    public static final int full_name_sv = 2131820871;
    public static final int full_name_sw = 2131820872;
    public static final int full_name_ta = 2131820873;
    public static final int full_name_te = 2131820874;
    public static final int full_name_tg = 2131820875;
    public static final int full_name_th = 2131820876;
    public static final int full_name_tl = 2131820877;
    public static final int full_name_tlh = 2131820878;
    public static final int full_name_to = 2131820879;
    public static final int full_name_tr = 2131820880;
    public static final int full_name_ty = 2131820881;
    public static final int full_name_uk = 2131820882;
    public static final int full_name_ur = 2131820883;
    public static final int full_name_uz = 2131820884;
    public static final int full_name_vi = 2131820885;
    public static final int full_name_xh = 2131820886;
    public static final int full_name_yi = 2131820887;
    public static final int full_name_yo = 2131820888;
    public static final int full_name_yua = 2131820889;
    public static final int full_name_yue = 2131820890;
    /**
     * full_name_zh_CHS is the only Chinese entry in the full_name_ family, and it sorts after yue
     * and before zu because zh follows yu. No full_name_ field exists for a traditional Chinese
     * variant or for a zh suffix in lowercase.
     */
    public static final int full_name_zh_CHS = 2131820891;
    public static final int full_name_zu = 2131820892;
    /**
     * full_screen (2131820893) and full_screen_translaton (2131820894) follow the full_name_ run
     * directly. full_screen sorts first because it is a prefix of the longer name.
     */
    public static final int full_screen = 2131820893;
    public static final int full_screen_translaton = 2131820894;
    public static final int full_text_contrast_title = 2131820895;
    public static final int function_introduction = 2131820896;
    public static final int function_introduction_content = 2131820897;
    /**
     * global_guide_1 to global_guide_3 take consecutive values 2131820898 to 2131820900. The
     * digits in the names happen to follow value order, but each must still be read as its own
     * constant.
     */
    public static final int global_guide_1 = 2131820898;
    public static final int global_guide_2 = 2131820899;
    public static final int global_guide_3 = 2131820900;
    public static final int global_translate_title = 2131820901;
    public static final int global_translation_is_opened = 2131820902;
    public static final int go_setting = 2131820903;
    public static final int got_it = 2131820904;
    public static final int guide_fullscreen_min = 2131820905;
    public static final int guide_global_ai = 2131820906;
    public static final int guide_global_trans = 2131820907;
    public static final int guide_playsetting = 2131820908;
    public static final int guide_real_time = 2131820909;
    public static final int guide_real_time_history = 2131820910;
    public static final int guide_translate_privacy = 2131820911;
    public static final int guide_translate_privacy_SDK_R = 2131820912;
    /**
     * The headphone_mode_ fields fill 2131820913 through 2131820918 in alphabetical order of their
     * suffixes. connected precedes disconnected for that reason alone.
     */
    public static final int headphone_mode_connected_toast = 2131820913;
    public static final int headphone_mode_disconnected_toast = 2131820914;
    public static final int headphone_mode_guide_content = 2131820915;
    public static final int headphone_mode_guide_title = 2131820916;
    public static final int headphone_mode_volume_guide_title = 2131820917;
    public static final int headphone_mode_volume_warning = 2131820918;
    public static final int hear_not_support_commonword_notify = 2131820919;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820920;
    public static final int icon_content_description = 2131820921;
    public static final int icp_link = 2131820922;
    public static final int in_operation = 2131820923;
    public static final int in_translation = 2131820924;
    public static final int indeterminate_acc_def_desc = 2131820925;
    public static final int input_content = 2131820926;
    public static final int item_view_role_description = 2131820927;
    /**
     * The jovi_ fields take 2131820928 through 2131820946, nineteen consecutive values with no
     * skip. Each is an independent ID, and sharing the prefix does not make them interchangeable.
     */
    public static final int jovi_ar_tip_stable = 2131820928;
    public static final int jovi_cancel = 2131820929;
    public static final int jovi_dish_first_use_confirm = 2131820930;
    public static final int jovi_dish_tip_language = 2131820931;
    public static final int jovi_flow_connect_data_network = 2131820932;
    public static final int jovi_has_copy = 2131820933;
    public static final int jovi_image_pick_recent = 2131820934;
    public static final int jovi_no_data_right_tip = 2131820935;
    public static final int jovi_no_data_tip_messager = 2131820936;
    public static final int jovi_ok = 2131820937;
    public static final int jovi_set_network = 2131820938;
    public static final int jovi_share = 2131820939;
    public static final int jovi_tip = 2131820940;
    public static final int jovi_trans_conflict = 2131820941;
    public static final int jovi_trans_net_slow = 2131820942;
    public static final int jovi_trans_nosupport = 2131820943;
    public static final int jovi_trans_nothing = 2131820944;
    public static final int jovi_trans_save_tip = 2131820945;
    public static final int jovi_trans_timeout_error_tip = 2131820946;
    public static final int kit_module_id = 2131820947;
    public static final int label = 2131820948;
    public static final int language_support_zhs_t_tip = 2131820949;
    public static final int language_support_zhs_tip = 2131820950;
    public static final int language_switching = 2131820951;
    /**
     * list_item_have_new_message is 2131820952 and the next field, loading_tips, is 2131821175.
     * The 222 values 2131820953 through 2131821174 belong to no field here, so entry 408 is
     * followed directly by entry 631. This is the largest skip in the class.
     */
    public static final int list_item_have_new_message = 2131820952;
    public static final int loading_tips = 2131821175;
    /**
     * login_title is 2131821176 and the next field, m3_ref_typeface_brand_medium, is 2131821178.
     * No field here holds 2131821177.
     */
    public static final int login_title = 2131821176;
    /**
     * Starts 15 m3_ fields, 2131821178 through 2131821192. Their names follow the same
     * alphabetical placement as every other key, with no separate numbering of their own.
     */
    public static final int m3_ref_typeface_brand_medium = 2131821178;
    public static final int m3_ref_typeface_brand_regular = 2131821179;
    public static final int m3_ref_typeface_plain_medium = 2131821180;
    public static final int m3_ref_typeface_plain_regular = 2131821181;
    public static final int m3_sys_motion_easing_emphasized = 2131821182;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131821183;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131821184;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131821185;
    public static final int m3_sys_motion_easing_legacy = 2131821186;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131821187;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131821188;
    public static final int m3_sys_motion_easing_linear = 2131821189;
    public static final int m3_sys_motion_easing_standard = 2131821190;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131821191;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131821192;
    /**
     * make_communication_easier is 2131821194, after m3_sys_motion_easing_standard_decelerate at
     * 2131821192, so 2131821193 is skipped. This is the second skip just after the large one.
     */
    public static final int make_communication_easier = 2131821194;
    /**
     * Twenty material_ fields follow, 2131821195 through 2131821214. Suffixes such as _am and _pm,
     * or _hour and _minute, sit in alphabetical order, which need not match the order in which a
     * screen shows them.
     */
    public static final int material_clock_display_divider = 2131821195;
    public static final int material_clock_toggle_content_description = 2131821196;
    public static final int material_hour_selection = 2131821197;
    public static final int material_hour_suffix = 2131821198;
    public static final int material_minute_selection = 2131821199;
    public static final int material_minute_suffix = 2131821200;
    public static final int material_motion_easing_accelerated = 2131821201;
    public static final int material_motion_easing_decelerated = 2131821202;
    public static final int material_motion_easing_emphasized = 2131821203;
    public static final int material_motion_easing_linear = 2131821204;
    public static final int material_motion_easing_standard = 2131821205;
    public static final int material_slider_range_end = 2131821206;
    public static final int material_slider_range_start = 2131821207;
    public static final int material_timepicker_am = 2131821208;
    public static final int material_timepicker_clock_mode_description = 2131821209;
    public static final int material_timepicker_hour = 2131821210;
    public static final int material_timepicker_minute = 2131821211;
    public static final int material_timepicker_pm = 2131821212;
    public static final int material_timepicker_select_time = 2131821213;
    public static final int material_timepicker_text_input_mode_description = 2131821214;
    /**
     * max_input_text_toast, max_smart_rename_tips and maximum_text_length are three separate IDs,
     * 2131821215 to 2131821217. The longer maximum_ name sorts last because i (105) follows _
     * (95).
     */
    public static final int max_input_text_toast = 2131821215;
    public static final int max_smart_rename_tips = 2131821216;
    public static final int maximum_text_length = 2131821217;
    public static final int media_files = 2131821218;
    public static final int menu_local_translation = 2131821219;
    public static final int menu_translate_save = 2131821220;
    public static final int menu_translate_share = 2131821221;
    public static final int menu_translation_diagram_title = 2131821222;
    public static final int menu_translation_dish = 2131821223;
    public static final int menu_translation_dish_content = 2131821224;
    public static final int microphone_des = 2131821225;
    /**
     * mirror_empty_tip_ uses the same 17 suffixes as conv_recognize_, lowercase zh_chs and zh_cht
     * included, over 2131821226 through 2131821242 with no skip. Suffix order and spelling in the
     * two families match one for one.
     */
    public static final int mirror_empty_tip_ar = 2131821226;
    public static final int mirror_empty_tip_de = 2131821227;
    public static final int mirror_empty_tip_en = 2131821228;
    public static final int mirror_empty_tip_es = 2131821229;
    public static final int mirror_empty_tip_fr = 2131821230;
    public static final int mirror_empty_tip_hi = 2131821231;
    public static final int mirror_empty_tip_id = 2131821232;
    public static final int mirror_empty_tip_it = 2131821233;
    public static final int mirror_empty_tip_ja = 2131821234;
    public static final int mirror_empty_tip_ko = 2131821235;
    public static final int mirror_empty_tip_pt = 2131821236;
    public static final int mirror_empty_tip_ru = 2131821237;
    public static final int mirror_empty_tip_th = 2131821238;
    public static final int mirror_empty_tip_vi = 2131821239;
    public static final int mirror_empty_tip_yue = 2131821240;
    public static final int mirror_empty_tip_zh_chs = 2131821241;
    public static final int mirror_empty_tip_zh_cht = 2131821242;
    public static final int modifier_original_text = 2131821243;
    public static final int module_id = 2131821244;
    /**
     * Starts 36 mtrl_ fields, 2131821245 through 2131821280. Every entry from
     * mtrl_badge_numberless_content_description to mtrl_timepicker_confirm is one above the last.
     */
    public static final int mtrl_badge_numberless_content_description = 2131821245;
    public static final int mtrl_chip_close_icon_content_description = 2131821246;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131821247;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131821248;
    public static final int mtrl_picker_a11y_next_month = 2131821249;
    public static final int mtrl_picker_a11y_prev_month = 2131821250;
    public static final int mtrl_picker_announce_current_selection = 2131821251;
    public static final int mtrl_picker_cancel = 2131821252;
    public static final int mtrl_picker_confirm = 2131821253;
    public static final int mtrl_picker_date_header_selected = 2131821254;
    public static final int mtrl_picker_date_header_title = 2131821255;
    public static final int mtrl_picker_date_header_unselected = 2131821256;
    public static final int mtrl_picker_day_of_week_column_header = 2131821257;
    public static final int mtrl_picker_invalid_format = 2131821258;
    public static final int mtrl_picker_invalid_format_example = 2131821259;
    public static final int mtrl_picker_invalid_format_use = 2131821260;
    public static final int mtrl_picker_invalid_range = 2131821261;
    public static final int mtrl_picker_navigate_to_year_description = 2131821262;
    public static final int mtrl_picker_out_of_range = 2131821263;
    public static final int mtrl_picker_range_header_only_end_selected = 2131821264;
    public static final int mtrl_picker_range_header_only_start_selected = 2131821265;
    public static final int mtrl_picker_range_header_selected = 2131821266;
    public static final int mtrl_picker_range_header_title = 2131821267;
    public static final int mtrl_picker_range_header_unselected = 2131821268;
    public static final int mtrl_picker_save = 2131821269;
    public static final int mtrl_picker_text_input_date_hint = 2131821270;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131821271;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131821272;
    public static final int mtrl_picker_text_input_day_abbr = 2131821273;
    public static final int mtrl_picker_text_input_month_abbr = 2131821274;
    public static final int mtrl_picker_text_input_year_abbr = 2131821275;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131821276;
    public static final int mtrl_picker_toggle_to_day_selection = 2131821277;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131821278;
    public static final int mtrl_picker_toggle_to_year_selection = 2131821279;
    public static final int mtrl_timepicker_confirm = 2131821280;
    public static final int name_tripartite_company = 2131821281;
    public static final int nav_content_description = 2131821282;
    public static final int nearby_devices_des = 2131821283;
    /**
     * net_abnomal (2131821284) and net_abnormal_tip (2131821285) are different fields. Later,
     * toast_net_abnomal (2131821649) and toast_net_abnormal (2131821650) are also two distinct
     * IDs. Each name must be spelled exactly as declared to get its own resource.
     */
    public static final int net_abnomal = 2131821284;
    public static final int net_abnormal_tip = 2131821285;
    public static final int net_error_dialog_setting = 2131821286;
    public static final int net_error_dialog_text = 2131821287;
    public static final int net_error_dialog_title = 2131821288;
    public static final int net_error_tip = 2131821289;
    public static final int net_flow_dialog_title = 2131821290;
    public static final int new_function = 2131821291;
    public static final int next_step = 2131821292;
    public static final int no_choose = 2131821293;
    public static final int no_offline_list = 2131821294;
    public static final int no_pic = 2131821295;
    public static final int no_prompt = 2131821296;
    public static final int no_real_time_list = 2131821297;
    public static final int no_remind_again = 2131821298;
    public static final int no_support_lan = 2131821299;
    public static final int no_trans_history = 2131821300;
    public static final int no_translation_record = 2131821301;
    public static final int not_set = 2131821302;
    public static final int notification_text = 2131821303;
    public static final int notification_title = 2131821304;
    /**
     * The offline_package_ and offline_trans_ fields take 2131821305 through 2131821314. Language
     * pairs such as zh_en, zh_ja and zh_ko are separate constants and are not built from a base
     * value.
     */
    public static final int offline_package_name = 2131821305;
    public static final int offline_package_notification_content = 2131821306;
    public static final int offline_package_notification_title = 2131821307;
    public static final int offline_package_zh_en = 2131821308;
    public static final int offline_package_zh_ja = 2131821309;
    public static final int offline_package_zh_ko = 2131821310;
    public static final int offline_trans_network_error_part_two = 2131821311;
    public static final int offline_trans_network_part_two = 2131821312;
    public static final int offline_trans_tips = 2131821313;
    public static final int offline_translation_package = 2131821314;
    public static final int only_read_phone_des = 2131821315;
    public static final int open_camera_error_dialog_text = 2131821316;
    public static final int open_flashlight = 2131821317;
    /**
     * origin_privacy_dialog_radio_button_name_rom13_5 is 2131821318. The next 49 values go to
     * torviria_ names, and only then does page_description_template follow at 2131821368. Across
     * this stretch, value order and alphabetical order of names disagree.
     */
    public static final int origin_privacy_dialog_radio_button_name_rom13_5 = 2131821318;
    /**
     * First of 49 torviria_ fields, 2131821319 through 2131821367, consecutive within the block
     * and sorted alphabetically among themselves. Version-like suffixes are spelled
     * inconsistently: most use forms like rom13_5 or rom14_0, but
     * torviria_seekbar_string_sliding_bar_rom_13_5 has an extra underscore, so a name must be
     * copied exactly.
     */
    public static final int torviria_accessibility_button_name = 2131821319;
    public static final int torviria_accessibility_download_complete = 2131821320;
    public static final int torviria_accessibility_download_pause_talkback = 2131821321;
    public static final int torviria_accessibility_download_resume_talkback = 2131821322;
    public static final int torviria_accessibility_download_state = 2131821323;
    public static final int torviria_accessibility_downloading = 2131821324;
    public static final int torviria_accessibility_selection_select_state = 2131821325;
    public static final int torviria_accessibility_selection_select_talkback = 2131821326;
    public static final int torviria_accessibility_selection_switch_talkback = 2131821327;
    public static final int torviria_accessibility_selection_unselect = 2131821328;
    public static final int torviria_accessibility_selection_unselect_state = 2131821329;
    public static final int torviria_checkbox_accessibility_all_selected_rom13_0 = 2131821330;
    public static final int torviria_checkbox_accessibility_part_rom13_0 = 2131821331;
    public static final int torviria_page_indicator_accessibility_click = 2131821332;
    public static final int torviria_page_indicator_accessibility_name = 2131821333;
    public static final int torviria_seekbar_string_percent_rom13_5 = 2131821334;
    public static final int torviria_seekbar_string_selected_rom13_5 = 2131821335;
    public static final int torviria_seekbar_string_slide_description_rom13_5 = 2131821336;
    public static final int torviria_seekbar_string_slide_thumb_rom13_5 = 2131821337;
    public static final int torviria_seekbar_string_sliding_bar_rom_13_5 = 2131821338;
    public static final int torviria_seekbar_string_switched_to_percent_rom13_5 = 2131821339;
    public static final int torviria_seekbar_string_switched_to_rom13_5 = 2131821340;
    public static final int torviria_sheet_behaviors_rom14_0 = 2131821341;
    public static final int torviria_sheet_collapse_state_rom14_0 = 2131821342;
    public static final int torviria_sheet_drag_view_roledescription_rom14_0 = 2131821343;
    public static final int torviria_sheet_expand_state_rom14_0 = 2131821344;
    public static final int torviria_sheet_half_expand_state_rom14_0 = 2131821345;
    public static final int torviria_sheet_state_change_to_collapse_rom14_0 = 2131821346;
    public static final int torviria_sheet_state_change_to_expan_rom14_0 = 2131821347;
    public static final int torviria_sheet_state_change_to_half_expan_rom14_0 = 2131821348;
    public static final int torviria_timepicker_classname = 2131821349;
    public static final int torviria_timepicker_geli_word = 2131821350;
    public static final int torviria_timepicker_lunar_word = 2131821351;
    public static final int torviria_timepicker_per_day = 2131821352;
    public static final int torviria_timepicker_per_hour = 2131821353;
    public static final int torviria_timepicker_per_leapmonth = 2131821354;
    public static final int torviria_timepicker_per_min = 2131821355;
    public static final int torviria_timepicker_per_month = 2131821356;
    public static final int torviria_timepicker_per_year = 2131821357;
    public static final int torviria_timepicker_selected = 2131821358;
    public static final int torviria_timepicker_unselected = 2131821359;
    public static final int torviria_vbadgedrawable_max_number_suffix_rom14_0 = 2131821360;
    public static final int torviria_vtablayout_item_long_click = 2131821361;
    public static final int torviria_vtablayout_item_select = 2131821362;
    public static final int torviria_vtablayout_item_unselect = 2131821363;
    public static final int torviria_vtimepicker_select = 2131821364;
    public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 2131821365;
    public static final int torviria_vtoolbar_accessibility_back_rom14_0 = 2131821366;
    public static final int torviria_vtoolbar_accessibility_more_rom14_0 = 2131821367;
    /**
     * Alphabetical order resumes here at 2131821368, one above the last torviria_ value. From this
     * field to the end of the class, names and values again rise together.
     */
    public static final int page_description_template = 2131821368;
    public static final int parallel_reference_line = 2131821369;
    public static final int part_guide_one = 2131821370;
    public static final int part_guide_two = 2131821371;
    public static final int part_permission_tip = 2131821372;
    public static final int part_permission_tip_more = 2131821373;
    public static final int partial_translaton = 2131821374;
    public static final int password_toggle_content_description = 2131821375;
    public static final int path_password_eye = 2131821376;
    public static final int path_password_eye_mask_strike_through = 2131821377;
    public static final int path_password_eye_mask_visible = 2131821378;
    public static final int path_password_strike_through = 2131821379;
    /**
     * The permission_ fields run from 2131821380 to 2131821389, and permissions_management follows
     * at 2131821390. permissions_ sorts after every permission_ name because s (115) follows _
     * (95).
     */
    public static final int permission_content_draw_overlays = 2131821380;
    public static final int permission_content_tips = 2131821381;
    public static final int permission_req = 2131821382;
    public static final int permission_title_audio = 2131821383;
    public static final int permission_title_bluetooth = 2131821384;
    public static final int permission_title_camera = 2131821385;
    public static final int permission_title_draw_overlays = 2131821386;
    public static final int permission_title_media_aural = 2131821387;
    public static final int permission_title_media_images = 2131821388;
    public static final int permission_title_storage = 2131821389;
    public static final int permissions_management = 2131821390;
    public static final int personal_information_collection_checklist = 2131821391;
    public static final int personal_information_management = 2131821392;
    public static final int phone_play_warning = 2131821393;
    public static final int pic_notexist = 2131821394;
    public static final int playback_setting = 2131821395;
    public static final int playback_sound = 2131821396;
    public static final int playback_speed = 2131821397;
    public static final int playback_speed_max = 2131821398;
    public static final int playback_speed_mid = 2131821399;
    /**
     * playback_speed_min is 2131821400 and preference_copied is 2131821402. No field here holds
     * 2131821401.
     */
    public static final int playback_speed_min = 2131821400;
    public static final int preference_copied = 2131821402;
    public static final int preview_data = 2131821403;
    public static final int preview_data_more = 2131821404;
    /**
     * The privacy_ family spans 2131821405 through 2131821464. Its names use spelled-out numbers
     * such as one, two and sub_six_2, and these sort alphabetically rather than numerically:
     * privacy_headline_five comes before privacy_headline_one, and fifteen before five.
     */
    public static final int privacy_experience_improvement = 2131821405;
    public static final int privacy_headline_five = 2131821406;
    public static final int privacy_headline_four = 2131821407;
    public static final int privacy_headline_one = 2131821408;
    public static final int privacy_headline_three = 2131821409;
    public static final int privacy_headline_three_sub_one = 2131821410;
    public static final int privacy_headline_three_sub_two = 2131821411;
    public static final int privacy_headline_two = 2131821412;
    public static final int privacy_headline_two_sub_eight = 2131821413;
    public static final int privacy_headline_two_sub_five = 2131821414;
    public static final int privacy_headline_two_sub_five_content = 2131821415;
    public static final int privacy_headline_two_sub_four = 2131821416;
    public static final int privacy_headline_two_sub_one = 2131821417;
    public static final int privacy_headline_two_sub_seven = 2131821418;
    public static final int privacy_headline_two_sub_six = 2131821419;
    public static final int privacy_headline_two_sub_six_2 = 2131821420;
    public static final int privacy_headline_two_sub_six_3 = 2131821421;
    public static final int privacy_headline_two_sub_six_content = 2131821422;
    public static final int privacy_headline_two_sub_three = 2131821423;
    public static final int privacy_headline_two_sub_two = 2131821424;
    public static final int privacy_help_content_1 = 2131821425;
    public static final int privacy_help_content_2 = 2131821426;
    public static final int privacy_help_content_3 = 2131821427;
    public static final int privacy_help_content_4 = 2131821428;
    public static final int privacy_help_content_5 = 2131821429;
    public static final int privacy_help_content_6 = 2131821430;
    public static final int privacy_help_content_7 = 2131821431;
    public static final int privacy_help_content_8 = 2131821432;
    public static final int privacy_help_title = 2131821433;
    public static final int privacy_paragraph_eight = 2131821434;
    public static final int privacy_paragraph_eight_new = 2131821435;
    public static final int privacy_paragraph_email = 2131821436;
    public static final int privacy_paragraph_email_link = 2131821437;
    public static final int privacy_paragraph_fifteen = 2131821438;
    public static final int privacy_paragraph_fifteen_link = 2131821439;
    public static final int privacy_paragraph_five = 2131821440;
    public static final int privacy_paragraph_four = 2131821441;
    public static final int privacy_paragraph_fourteen = 2131821442;
    public static final int privacy_paragraph_fourteen_link = 2131821443;
    public static final int privacy_paragraph_nine = 2131821444;
    public static final int privacy_paragraph_one = 2131821445;
    public static final int privacy_paragraph_seven = 2131821446;
    public static final int privacy_paragraph_six = 2131821447;
    public static final int privacy_paragraph_six_2 = 2131821448;
    public static final int privacy_paragraph_sixteen = 2131821449;
    public static final int privacy_paragraph_ten = 2131821450;
    public static final int privacy_paragraph_three = 2131821451;
    public static final int privacy_paragraph_two = 2131821452;
    public static final int privacy_paragraph_two_more_one = 2131821453;
    public static final int privacy_paragraph_two_more_two = 2131821454;
    public static final int privacy_policy_title = 2131821455;
    public static final int privacy_service_upgrade = 2131821456;
    public static final int privacy_share_content_1 = 2131821457;
    public static final int privacy_share_content_2 = 2131821458;
    public static final int privacy_share_content_link = 2131821459;
    public static final int privacy_share_title = 2131821460;
    public static final int privacy_third_share_content = 2131821461;
    public static final int privacy_third_share_content_1 = 2131821462;
    public static final int privacy_third_share_content_2 = 2131821463;
    /**
     * privacy_third_share_content_2_1 is 2131821464 and purpose_one is 2131821466, so 2131821465
     * is skipped. purpose_one, purpose_three and purpose_two then sort alphabetically, so three
     * precedes two.
     */
    public static final int privacy_third_share_content_2_1 = 2131821464;
    public static final int purpose_one = 2131821466;
    public static final int purpose_three = 2131821467;
    public static final int purpose_two = 2131821468;
    public static final int query_correct_delete = 2131821469;
    public static final int query_correct_delete_content = 2131821470;
    public static final int real_history_detele_msg = 2131821471;
    public static final int real_history_detele_msg_more = 2131821472;
    public static final int real_history_detele_record_msg = 2131821473;
    public static final int real_history_detele_record_msg_more = 2131821474;
    /**
     * The real_time_ family runs from 2131821475 to 2131821513 and includes nested prefixes such
     * as real_time_play_translation_close_toast. A name that is a prefix of another sorts before
     * it, so real_time_translate precedes real_time_translate_click_stop.
     */
    public static final int real_time_continue = 2131821475;
    public static final int real_time_continue_content = 2131821476;
    public static final int real_time_finish_toast = 2131821477;
    public static final int real_time_history = 2131821478;
    public static final int real_time_max_content = 2131821479;
    public static final int real_time_max_toast = 2131821480;
    public static final int real_time_pause = 2131821481;
    public static final int real_time_play_translation = 2131821482;
    public static final int real_time_play_translation_close = 2131821483;
    public static final int real_time_play_translation_close_toast = 2131821484;
    public static final int real_time_play_translation_open = 2131821485;
    public static final int real_time_server_toast = 2131821486;
    public static final int real_time_small_window = 2131821487;
    public static final int real_time_small_window_content = 2131821488;
    public static final int real_time_smart_name_subtitle = 2131821489;
    public static final int real_time_smart_name_title = 2131821490;
    /**
     * real_time_tip (2131821491) is the base name, and 11 suffixed fields follow: de, en, es, fr,
     * id, ja, ko, pt, ru, th, zh_chs. There is no real_time_tip_ field for ar, hi, it, vi, yue or
     * zh_cht, unlike the 17-suffix families above.
     */
    public static final int real_time_tip = 2131821491;
    public static final int real_time_tip_de = 2131821492;
    public static final int real_time_tip_en = 2131821493;
    public static final int real_time_tip_es = 2131821494;
    public static final int real_time_tip_fr = 2131821495;
    public static final int real_time_tip_id = 2131821496;
    public static final int real_time_tip_ja = 2131821497;
    public static final int real_time_tip_ko = 2131821498;
    public static final int real_time_tip_pt = 2131821499;
    public static final int real_time_tip_ru = 2131821500;
    public static final int real_time_tip_th = 2131821501;
    public static final int real_time_tip_zh_chs = 2131821502;
    public static final int real_time_translate = 2131821503;
    public static final int real_time_translate_click_stop = 2131821504;
    public static final int real_time_translate_notification_text = 2131821505;
    public static final int real_time_translate_notification_title = 2131821506;
    public static final int real_time_translate_record_tip = 2131821507;
    public static final int real_time_translate_record_tip_desc = 2131821508;
    public static final int real_time_translate_record_tip_desc_hour = 2131821509;
    public static final int real_time_translate_tip = 2131821510;
    public static final int real_time_translation = 2131821511;
    public static final int real_time_upto = 2131821512;
    public static final int real_time_upto_content = 2131821513;
    public static final int realtime_not_support_small_window = 2131821514;
    public static final int record_switch = 2131821515;
    public static final int record_switch_new = 2131821516;
    public static final int record_volume_min_tips = 2131821517;
    public static final int recording_permission = 2131821518;
    public static final int refresh_tip = 2131821519;
    public static final int regional_restrictions_tips = 2131821520;
    public static final int rel_word = 2131821521;
    public static final int retranslation = 2131821522;
    public static final int retry = 2131821523;
    public static final int revoke = 2131821524;
    public static final int save_picture = 2131821525;
    public static final int save_picture_success = 2131821526;
    public static final int scope_purpose_permission_invocation = 2131821527;
    public static final int search_menu_title = 2131821528;
    public static final int search_word = 2131821529;
    public static final int see_more_explain = 2131821530;
    public static final int selected = 2131821531;
    public static final int selected_text_copied = 2131821532;
    public static final int sentence_by_sentence_contrast_title = 2131821533;
    public static final int service_type = 2131821534;
    public static final int set_network = 2131821535;
    public static final int setting_feedback_title = 2131821536;
    public static final int setting_main_title = 2131821537;
    public static final int setting_new_version_toast = 2131821538;
    public static final int setting_upgrade_title = 2131821539;
    public static final int settting_nousage_for_simultaneous_interpretation = 2131821540;
    public static final int share_device = 2131821541;
    public static final int share_fail = 2131821542;
    public static final int share_record = 2131821543;
    public static final int share_text = 2131821544;
    public static final int smart_name_error_not_login_tips = 2131821545;
    public static final int smart_name_error_not_support_language = 2131821546;
    public static final int smart_name_net_work_not_connected = 2131821547;
    public static final int smart_name_other_error = 2131821548;
    public static final int smart_name_text_short = 2131821549;
    /**
     * smart_rename, smart_renaming and smart_renaming_tips take 2131821550 to 2131821552. The
     * smart_name_ fields just above (2131821545 to 2131821549) are a separate group, placed
     * earlier because smart_n sorts before smart_r.
     */
    public static final int smart_rename = 2131821550;
    public static final int smart_renaming = 2131821551;
    public static final int smart_renaming_tips = 2131821552;
    public static final int smear_tips = 2131821553;
    public static final int source_language = 2131821554;
    public static final int speak_count_down = 2131821555;
    public static final int status_bar_notification_info_overflow = 2131821556;
    public static final int storage_des = 2131821557;
    public static final int storage_media_aural = 2131821558;
    public static final int storage_media_visual = 2131821559;
    public static final int storage_rights = 2131821560;
    public static final int storage_warining = 2131821561;
    public static final int str_copyright = 2131821562;
    public static final int str_version = 2131821563;
    public static final int summary_collapsed_preference_list = 2131821564;
    public static final int support_zoom_shooting = 2131821565;
    public static final int switched_language = 2131821566;
    public static final int take_picture_translation = 2131821567;
    /**
     * Starts the talkback_ family, 63 consecutive fields from 2131821568 to 2131821630. Its names
     * are kept as declared, odd spellings included, and a reference must match them exactly.
     */
    public static final int talkback_action_left_lan = 2131821568;
    public static final int talkback_activation = 2131821569;
    public static final int talkback_back = 2131821570;
    public static final int talkback_broadcast = 2131821571;
    public static final int talkback_cancle_selecte = 2131821572;
    public static final int talkback_choose_other_lan = 2131821573;
    public static final int talkback_click = 2131821574;
    public static final int talkback_close = 2131821575;
    public static final int talkback_copy_priginal = 2131821576;
    public static final int talkback_edit = 2131821577;
    public static final int talkback_edit_longclick = 2131821578;
    public static final int talkback_enter_full = 2131821579;
    public static final int talkback_enter_text_result = 2131821580;
    public static final int talkback_example_sentences = 2131821581;
    public static final int talkback_exit = 2131821582;
    public static final int talkback_exit_mirror = 2131821583;
    public static final int talkback_float_ball = 2131821584;
    public static final int talkback_global_guide_1 = 2131821585;
    public static final int talkback_global_guide_2 = 2131821586;
    public static final int talkback_global_guide_3 = 2131821587;
    public static final int talkback_goto_converse = 2131821588;
    public static final int talkback_goto_phote = 2131821589;
    public static final int talkback_goto_real_time = 2131821590;
    public static final int talkback_goto_real_time_record = 2131821591;
    public static final int talkback_head = 2131821592;
    public static final int talkback_label_left_lan = 2131821593;
    public static final int talkback_lan_view = 2131821594;
    public static final int talkback_media = 2131821595;
    public static final int talkback_media_click = 2131821596;
    public static final int talkback_menu_translation_guide = 2131821597;
    public static final int talkback_minimize = 2131821598;
    public static final int talkback_more = 2131821599;
    public static final int talkback_more_options = 2131821600;
    public static final int talkback_open = 2131821601;
    public static final int talkback_photo = 2131821602;
    public static final int talkback_pinyin = 2131821603;
    public static final int talkback_play = 2131821604;
    public static final int talkback_play_original = 2131821605;
    public static final int talkback_play_translation = 2131821606;
    public static final int talkback_pop_more_options = 2131821607;
    public static final int talkback_popuwindow = 2131821608;
    public static final int talkback_regulate = 2131821609;
    public static final int talkback_regulate_slider = 2131821610;
    public static final int talkback_selection = 2131821611;
    public static final int talkback_slider = 2131821612;
    public static final int talkback_smear_content = 2131821613;
    public static final int talkback_smear_icture = 2131821614;
    public static final int talkback_stroke_weight = 2131821615;
    public static final int talkback_suggest = 2131821616;
    public static final int talkback_switch = 2131821617;
    public static final int talkback_switch_have_close = 2131821618;
    public static final int talkback_switch_have_open = 2131821619;
    public static final int talkback_text_clear = 2131821620;
    public static final int talkback_to = 2131821621;
    public static final int talkback_to_delete = 2131821622;
    public static final int talkback_uk = 2131821623;
    public static final int talkback_unselected = 2131821624;
    public static final int talkback_update = 2131821625;
    public static final int talkback_upgrade = 2131821626;
    public static final int talkback_usa = 2131821627;
    public static final int talkback_view_picture = 2131821628;
    public static final int talkback_vlinearmenu_tip = 2131821629;
    public static final int talkback_window_realtime_transiton_2 = 2131821630;
    public static final int tap_to_translate = 2131821631;
    public static final int target_language = 2131821632;
    public static final int telephone_authority = 2131821633;
    public static final int telephone_num = 2131821634;
    public static final int test_activity = 2131821635;
    public static final int test_float = 2131821636;
    public static final int test_global_enter = 2131821637;
    public static final int test_hint_trans_time = 2131821638;
    public static final int text_trans_detail_double_example = 2131821639;
    public static final int text_trans_detail_network_association = 2131821640;
    public static final int text_trans_detail_phonetic_uk = 2131821641;
    public static final int text_trans_detail_phonetic_usa = 2131821642;
    public static final int third_party_sharing_personal_information = 2131821643;
    public static final int timbre_support_description = 2131821644;
    public static final int title_one = 2131821645;
    public static final int title_three = 2131821646;
    public static final int title_two = 2131821647;
    public static final int toast_dish_tips = 2131821648;
    public static final int toast_net_abnomal = 2131821649;
    public static final int toast_net_abnormal = 2131821650;
    public static final int toast_net_error = 2131821651;
    public static final int toast_net_error_long_bitmap = 2131821652;
    public static final int traffic_reminder = 2131821653;
    public static final int traffic_reminder_content = 2131821654;
    public static final int traffic_reminder_tip = 2131821655;
    public static final int trans_conver_clear_msg = 2131821656;
    public static final int trans_conver_clear_msg_more = 2131821657;
    public static final int trans_history = 2131821658;
    public static final int trans_history_clear_msg = 2131821659;
    public static final int translate_agree = 2131821660;
    public static final int translate_cancel = 2131821661;
    public static final int translate_content_copy = 2131821662;
    public static final int translate_conv_net_problem = 2131821663;
    public static final int translate_conversation = 2131821664;
    public static final int translate_error = 2131821665;
    public static final int translate_not_agree = 2131821666;
    public static final int translate_ok = 2131821667;
    public static final int translate_photo = 2131821668;
    public static final int translate_problem = 2131821669;
    public static final int translate_result_origin_title = 2131821670;
    public static final int translate_result_title_tip = 2131821671;
    public static final int translate_share_title = 2131821672;
    /**
     * The translate_text_ prefix covers language codes, short _simple variants such as
     * translate_text_de_simple, and two names that are not language codes: translate_text_auto and
     * translate_text_error_tips. Only some codes have a _simple partner; translate_text_km, lo,
     * mn, my, ur and yue have none.
     */
    public static final int translate_text_ar = 2131821673;
    public static final int translate_text_auto = 2131821674;
    public static final int translate_text_chinese_simple = 2131821675;
    public static final int translate_text_de = 2131821676;
    public static final int translate_text_de_simple = 2131821677;
    public static final int translate_text_en = 2131821678;
    public static final int translate_text_english_simple = 2131821679;
    public static final int translate_text_error_tips = 2131821680;
    public static final int translate_text_es = 2131821681;
    public static final int translate_text_fr = 2131821682;
    public static final int translate_text_franch_simple = 2131821683;
    public static final int translate_text_hi = 2131821684;
    public static final int translate_text_hi_simple = 2131821685;
    public static final int translate_text_id = 2131821686;
    public static final int translate_text_id_simple = 2131821687;
    public static final int translate_text_it = 2131821688;
    public static final int translate_text_it_simple = 2131821689;
    public static final int translate_text_ja = 2131821690;
    public static final int translate_text_japan_simple = 2131821691;
    public static final int translate_text_km = 2131821692;
    public static final int translate_text_ko = 2131821693;
    public static final int translate_text_korea_simple = 2131821694;
    public static final int translate_text_lo = 2131821695;
    public static final int translate_text_mn = 2131821696;
    public static final int translate_text_my = 2131821697;
    public static final int translate_text_pt = 2131821698;
    public static final int translate_text_pt_simple = 2131821699;
    public static final int translate_text_ru = 2131821700;
    public static final int translate_text_russian_simple = 2131821701;
    public static final int translate_text_spain_simple = 2131821702;
    public static final int translate_text_th = 2131821703;
    public static final int translate_text_th_simple = 2131821704;
    public static final int translate_text_ur = 2131821705;
    public static final int translate_text_vi = 2131821706;
    public static final int translate_text_vi_simple = 2131821707;
    public static final int translate_text_yue = 2131821708;
    /**
     * translate_text_zh_CHS and translate_text_zh_CHT use uppercase script codes, and only CHT has
     * a _simple form (translate_text_zh_CHT_simple). The separate translate_text_chinese_simple
     * spells the language out in full.
     */
    public static final int translate_text_zh_CHS = 2131821709;
    public static final int translate_text_zh_CHT = 2131821710;
    public static final int translate_text_zh_CHT_simple = 2131821711;
    public static final int translated_pic = 2131821712;
    public static final int translating_pic = 2131821713;
    public static final int translation = 2131821714;
    public static final int translation_anomaly = 2131821715;
    public static final int translation_failed = 2131821716;
    public static final int translation_play = 2131821717;
    public static final int translator_app_name = 2131821718;
    public static final int translator_ospo_title = 2131821719;
    public static final int tripartite_name_two = 2131821720;
    public static final int tripartite_name_two_server = 2131821721;
    public static final int tripartite_personal_information_volcengine_link = 2131821722;
    public static final int tripartite_personal_information_wangyi_link = 2131821723;
    public static final int tripartite_personal_information_xunfei_link = 2131821724;
    public static final int try_again_open_camera = 2131821725;
    public static final int tts_play_error_tips = 2131821726;
    public static final int tts_play_error_unsupported_lancode_tips = 2131821727;
    public static final int tts_play_tips = 2131821728;
    /**
     * turn_up_volume_tips is 2131821729 and update_time is 2131821731. No field here holds
     * 2131821730, the last single skip.
     */
    public static final int turn_up_volume_tips = 2131821729;
    public static final int update_time = 2131821731;
    public static final int use_camera_else_function = 2131821732;
    public static final int use_mobile_data_network_tips = 2131821733;
    public static final int useful_phrases = 2131821734;
    public static final int v7_preference_off = 2131821735;
    public static final int v7_preference_on = 2131821736;
    public static final int values_xx = 2131821737;
    public static final int view_more = 2131821738;
    public static final int view_original_text = 2131821739;
    public static final int view_photos = 2131821740;
    public static final int view_translation = 2131821741;
    /**
     * view_translation is 2131821741 and voice_translate is 2131821838, so the 96 values
     * 2131821742 through 2131821837 belong to no field here. In all, 972 fields spread over 1300
     * possible entries, with 328 skipped across the gaps.
     */
    public static final int voice_translate = 2131821838;
    public static final int volume_normal_use_guide_exit = 2131821839;
    public static final int wait_smart_rename = 2131821840;
    public static final int waiting_download = 2131821841;
    public static final int withdrawal_of_consent = 2131821842;
    /**
     * Highest value in the class, 2131821843, which is entry 1299 under the subtraction from
     * 2131820544.
     */
    public static final int withdrawal_of_consent_content = 2131821843;

    /**
     * Being private, this constructor can only be called from inside the class. Together with the
     * final modifier, it leaves the static fields as the only usable members.
     */
    private R$string() {
    }
}
