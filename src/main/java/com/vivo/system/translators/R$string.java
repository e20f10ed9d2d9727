/*
 * Integer ids of string resources. Resources.getString or Context.getString returns the text for
 * the current locale, getString with extra arguments also formats it, and an id with no matching
 * resource throws Resources.NotFoundException. Many entries form families that share a stem and
 * differ by a language-like suffix, and the suffix sets differ between families, so code that
 * builds a lookup from a suffix has to handle suffixes a family lacks. Values are compile-time
 * constants copied into the classes that read them.
 */
package com.vivo.system.translators;

/**
 * final plus the private constructor at the end keeps the class a plain holder of static ids.
 */
public final class R$string {
    /**
     * all_translations_copied and selected_text_copied are separate messages; which one appears
     * after a copy depends on the caller passing the right id.
     */
    public static final int all_translations_copied = 2131820579;

    public static final int artwork_master = 2131820588;

    /**
     * audition_text_* covers 17 suffixes with consecutive ids 2131820589 to 2131820605: CHS, CHT,
     * ar, de, en, es, fr, hi, id, it, ja, ko, pt, ru, th, vi, yue. CHS and CHT are upper case and
     * lack the zh_ prefix that zh_chs and zh_cht carry in other families, so one suffix string
     * cannot reach every family.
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

    public static final int auto_play = 2131820606;

    public static final int bilingual_control = 2131820608;

    public static final int blank_space = 2131820609;

    public static final int button = 2131820615;

    public static final int clear = 2131820629;

    public static final int click_audition = 2131820632;

    public static final int common_copy = 2131820641;

    public static final int common_language = 2131820647;

    public static final int continue_downloading = 2131820653;

    public static final int continue_translation = 2131820654;

    /**
     * conv_*_btn has 17 entries and conv_*_menu has 19; km and ur appear only as menu entries, and
     * the traditional forms are named conv_chinese_zh_cht_btn and conv_chinese_traditional_menu,
     * so a menu name cannot be turned into its button name by swapping the ending.
     */
    public static final int conv_ar_btn = 2131820655;

    public static final int conv_ar_menu = 2131820656;

    public static final int conv_chinese_btn = 2131820657;

    public static final int conv_chinese_menu = 2131820658;

    public static final int conv_chinese_traditional_menu = 2131820659;

    public static final int conv_chinese_zh_cht_btn = 2131820660;

    public static final int conv_de_btn = 2131820661;

    public static final int conv_de_menu = 2131820662;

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
     * conv_long_top_tips_cancel_* has the same 17 suffixes as conv_recognize_* and
     * mirror_empty_tip_*, in the same order and with consecutive ids, from 2131820680 (ar) to
     * 2131820696 (zh_cht).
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
     * conv_long_top_tips_* without cancel has only 10 suffixes: en, es, fr, hi, id, ja, ko, ru,
     * th, zh_chs. A suffix such as de has a cancel text and a recognize text but no tip, so a name
     * built for it finds no constant.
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
     * conv_recognize_* runs from 2131820709 (ar) to 2131820725 (zh_cht), 29 above the cancel entry
     * with the same suffix: conv_recognize_ja is 2131820717 and conv_long_top_tips_cancel_ja is
     * 2131820688. That offset holds only while both families keep the same members.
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

    public static final int conv_ur_menu = 2131820733;

    public static final int conv_vi_btn = 2131820734;

    public static final int conv_vi_menu = 2131820735;

    public static final int conv_yue_btn = 2131820736;

    public static final int conv_yue_menu = 2131820737;

    public static final int copy_translation = 2131820740;

    public static final int data_source_vivo = 2131820741;

    public static final int data_source_vivo_and_you_dao = 2131820742;

    public static final int data_source_you_dao = 2131820743;

    /**
     * dishes_title, jovi_dish_tip_language and toast_dish_tips sit far apart (2131820759,
     * 2131820931, 2131821648) because entries are ordered by name; related texts are found by
     * name, not by nearby ids.
     */
    public static final int dishes_title = 2131820759;

    public static final int drag_no_support = 2131820762;

    public static final int edit_original = 2131820764;

    public static final int extra_renamed_bilingual = 2131820774;

    /**
     * full_name_* spans 112 entries with consecutive ids from 2131820781 (af) to 2131820892 (zu),
     * listed as sorted text, so index i from 0 to 111 gives id 2131820781 + i; for example i = 17
     * is full_name_en at 2131820798. The family includes auto and zh_CHS but has no zh_CHT entry,
     * so a lookup for that suffix finds no constant.
     */
    public static final int full_name_af = 2131820781;

    public static final int full_name_am = 2131820782;

    public static final int full_name_ar = 2131820783;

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

    public static final int full_name_zh_CHS = 2131820891;

    public static final int full_name_zu = 2131820892;

    /**
     * full_screen (2131820893) directly follows full_name_zu but is not part of the full_name_*
     * family, though a prefix scan on "full_" would catch it along with full_text_contrast_title.
     */
    public static final int full_screen = 2131820893;

    public static final int full_text_contrast_title = 2131820895;

    public static final int go_setting = 2131820903;

    public static final int got_it = 2131820904;

    public static final int in_translation = 2131820924;

    public static final int jovi_cancel = 2131820929;

    public static final int jovi_dish_tip_language = 2131820931;

    public static final int jovi_flow_connect_data_network = 2131820932;

    public static final int jovi_has_copy = 2131820933;

    public static final int jovi_no_data_right_tip = 2131820935;

    public static final int jovi_no_data_tip_messager = 2131820936;

    public static final int jovi_set_network = 2131820938;

    public static final int jovi_tip = 2131820940;

    /**
     * jovi_trans_conflict, jovi_trans_net_slow, jovi_trans_nosupport, jovi_trans_nothing,
     * jovi_trans_save_tip and jovi_trans_timeout_error_tip hold consecutive ids 2131820941 to
     * 2131820946; each is picked on its own.
     */
    public static final int jovi_trans_conflict = 2131820941;

    public static final int jovi_trans_net_slow = 2131820942;

    public static final int jovi_trans_nosupport = 2131820943;

    public static final int jovi_trans_nothing = 2131820944;

    public static final int jovi_trans_save_tip = 2131820945;

    public static final int jovi_trans_timeout_error_tip = 2131820946;

    /**
     * language_support_zhs_t_tip (2131820949) sorts before language_support_zhs_tip (2131820950)
     * because the underscore comes before the letter i in character order; the adjacent ids and
     * near-identical names make a swap easy to miss.
     */
    public static final int language_support_zhs_t_tip = 2131820949;

    public static final int language_support_zhs_tip = 2131820950;

    public static final int language_switching = 2131820951;

    public static final int loading_tips = 2131821175;

    public static final int maximum_text_length = 2131821217;

    public static final int menu_local_translation = 2131821219;

    public static final int menu_translate_save = 2131821220;

    public static final int menu_translate_share = 2131821221;

    /**
     * mirror_empty_tip_* repeats the 17-suffix set of conv_recognize_* with consecutive ids from
     * 2131821226 (ar) to 2131821242 (zh_cht); mirror_empty_tip_ja is 2131821234.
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

    /**
     * net_abnomal (2131821284) and toast_net_abnomal (2131821649) are separate strings; choosing
     * the toast form or the plain one is up to the caller.
     */
    public static final int net_abnomal = 2131821284;

    /**
     * net_error_dialog_setting, net_error_dialog_text and net_error_dialog_title are consecutive
     * ids 2131821286 to 2131821288, while net_flow_dialog_title at 2131821290 is a separate title.
     */
    public static final int net_error_dialog_setting = 2131821286;

    public static final int net_error_dialog_text = 2131821287;

    public static final int net_error_dialog_title = 2131821288;

    public static final int net_flow_dialog_title = 2131821290;

    public static final int next_step = 2131821292;

    public static final int no_prompt = 2131821296;

    public static final int no_remind_again = 2131821298;

    public static final int no_support_lan = 2131821299;

    /**
     * part_guide_one and part_guide_two are adjacent ids 2131821370 and 2131821371; stepping from
     * the first by adding one works only while no name sorts between them.
     */
    public static final int part_guide_one = 2131821370;

    public static final int part_guide_two = 2131821371;

    public static final int partial_translaton = 2131821374;

    /**
     * The permission_* entries are permission_content_draw_overlays, permission_content_tips,
     * permission_req and seven permission_title_* ids from 2131821383 to 2131821389; only
     * draw_overlays has both a permission_content_ and a permission_title_ form.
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

    public static final int phone_play_warning = 2131821393;

    public static final int playback_setting = 2131821395;

    public static final int playback_sound = 2131821396;

    public static final int playback_speed = 2131821397;

    /**
     * playback_speed_max, playback_speed_mid and playback_speed_min get ids 2131821398, 2131821399
     * and 2131821400 in name order, not speed order, so comparing ids says nothing about which
     * speed is faster.
     */
    public static final int playback_speed_max = 2131821398;

    public static final int playback_speed_mid = 2131821399;

    public static final int playback_speed_min = 2131821400;

    public static final int preview_data = 2131821403;

    public static final int preview_data_more = 2131821404;

    /**
     * real_time_tip_* has 5 suffixes (en, ja, ko, th, zh_chs) with ids 2131821493, 2131821497,
     * 2131821498, 2131821501 and 2131821502, which are not consecutive, so the family cannot be
     * walked by adding to the first id.
     */
    public static final int real_time_tip_en = 2131821493;

    public static final int real_time_tip_ja = 2131821497;

    public static final int real_time_tip_ko = 2131821498;

    public static final int real_time_tip_th = 2131821501;

    public static final int real_time_tip_zh_chs = 2131821502;

    public static final int refresh_tip = 2131821519;

    public static final int regional_restrictions_tips = 2131821520;

    public static final int retry = 2131821523;

    public static final int revoke = 2131821524;

    public static final int see_more_explain = 2131821530;

    public static final int selected = 2131821531;

    public static final int selected_text_copied = 2131821532;

    public static final int sentence_by_sentence_contrast_title = 2131821533;

    public static final int settting_nousage_for_simultaneous_interpretation = 2131821540;

    public static final int share_device = 2131821541;

    public static final int smear_tips = 2131821553;

    public static final int source_language = 2131821554;

    public static final int talkback_action_left_lan = 2131821568;

    public static final int talkback_activation = 2131821569;

    public static final int talkback_back = 2131821570;

    public static final int talkback_close = 2131821575;

    public static final int talkback_copy_priginal = 2131821576;

    public static final int talkback_enter_full = 2131821579;

    public static final int talkback_label_left_lan = 2131821593;

    /**
     * talkback_play, talkback_play_original and talkback_play_translation are consecutive ids
     * 2131821604 to 2131821606, each a separate text.
     */
    public static final int talkback_play = 2131821604;

    public static final int talkback_play_original = 2131821605;

    public static final int talkback_play_translation = 2131821606;

    public static final int talkback_regulate = 2131821609;

    public static final int talkback_regulate_slider = 2131821610;

    public static final int talkback_selection = 2131821611;

    public static final int talkback_slider = 2131821612;

    public static final int talkback_smear_content = 2131821613;

    public static final int talkback_smear_icture = 2131821614;

    public static final int talkback_stroke_weight = 2131821615;

    public static final int talkback_switch = 2131821617;

    /**
     * talkback_switch_have_close and talkback_switch_have_open are adjacent ids (2131821618,
     * 2131821619) that differ only in the last word; swapping them compiles without warning.
     */
    public static final int talkback_switch_have_close = 2131821618;

    public static final int talkback_switch_have_open = 2131821619;

    public static final int talkback_unselected = 2131821624;

    public static final int talkback_view_picture = 2131821628;

    public static final int tap_to_translate = 2131821631;

    public static final int target_language = 2131821632;

    public static final int timbre_support_description = 2131821644;

    public static final int toast_dish_tips = 2131821648;

    public static final int toast_net_abnomal = 2131821649;

    public static final int toast_net_error_long_bitmap = 2131821652;

    public static final int traffic_reminder = 2131821653;

    public static final int translate_cancel = 2131821661;

    public static final int translate_content_copy = 2131821662;

    public static final int translate_error = 2131821665;

    public static final int translate_problem = 2131821669;

    public static final int translate_result_origin_title = 2131821670;

    public static final int translate_result_title_tip = 2131821671;

    public static final int translate_share_title = 2131821672;

    /**
     * translate_text_* mixes two naming schemes: suffixed entries such as translate_text_en or
     * translate_text_zh_CHS, and _simple entries such as translate_text_english_simple or
     * translate_text_zh_CHT_simple. Appending _simple to a suffixed name reaches only de, hi, id,
     * it, pt, th, vi and zh_CHT; the other _simple entries use words instead of the suffix, so
     * pairs have to be mapped explicitly.
     */
    public static final int translate_text_ar = 2131821673;

    /**
     * translate_text_auto and full_name_auto are separate ids (2131821674 and 2131820784) for the
     * same suffix in two families.
     */
    public static final int translate_text_auto = 2131821674;

    public static final int translate_text_chinese_simple = 2131821675;

    public static final int translate_text_de = 2131821676;

    public static final int translate_text_de_simple = 2131821677;

    public static final int translate_text_en = 2131821678;

    public static final int translate_text_english_simple = 2131821679;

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
     * translate_text_zh_CHS and translate_text_zh_CHT use upper case like full_name_zh_CHS, unlike
     * the lower-case zh_chs and zh_cht in the conv_ families.
     */
    public static final int translate_text_zh_CHS = 2131821709;

    public static final int translate_text_zh_CHT = 2131821710;

    public static final int translate_text_zh_CHT_simple = 2131821711;

    /**
     * translated_pic and translating_pic are adjacent ids (2131821712, 2131821713) whose names
     * differ by only a few letters.
     */
    public static final int translated_pic = 2131821712;

    public static final int translating_pic = 2131821713;

    public static final int translation = 2131821714;

    /**
     * tts_play_error_tips and tts_play_error_unsupported_lancode_tips are adjacent ids
     * (2131821726, 2131821727); choosing the specific text over the general one is left to the
     * caller.
     */
    public static final int tts_play_error_tips = 2131821726;

    public static final int tts_play_error_unsupported_lancode_tips = 2131821727;

    public static final int turn_up_volume_tips = 2131821729;

    public static final int view_original_text = 2131821739;

    public static final int view_translation = 2131821741;

    public static final int volume_normal_use_guide_exit = 2131821839;

    /**
     * Private constructor; the class cannot be instantiated from outside.
     */
    private R$string() {
    }
}
