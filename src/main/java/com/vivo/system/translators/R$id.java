/*
 * Integer ids of views declared in layouts. findViewById on an Activity or View searches the
 * hierarchy for a view carrying the id and returns null when none matches, so the same id can be
 * used in several layouts and still resolve only within the tree being searched. The constants are
 * compile-time int values, which Java copies into the classes that read them, so those classes
 * must be rebuilt with this one when ids change. The list is in ascending id order except for one
 * pair noted below.
 */
package com.vivo.system.translators;

public final class R$id {
    public static final int adaptation_fl = 2131296338;

    public static final int auto_onoff = 2131296381;

    public static final int auto_view = 2131296382;

    public static final int back = 2131296384;

    /**
     * R$id.black (2131296404) and R$color.black (2131099683) share a name but live in different
     * classes with different values; since both are int, passing one where the other belongs
     * compiles and misbehaves only at run time. The same holds for white.
     */
    public static final int black = 2131296404;

    public static final int blur_view = 2131296416;

    public static final int bottom_framelayout = 2131296420;

    public static final int bottom_tool_view = 2131296422;

    public static final int bt_translation = 2131296430;

    public static final int btn_bg = 2131296433;

    public static final int btn_jovi_cancel = 2131296438;

    public static final int btn_jovi_dish_list = 2131296439;

    public static final int btn_start_translate = 2131296443;

    public static final int c_speaker = 2131296458;

    public static final int card = 2131296464;

    public static final int change_btn = 2131296482;

    public static final int closeBtnWrapper = 2131296504;

    public static final int constraintLayout = 2131296513;

    public static final int crop_picture = 2131296552;

    public static final int dish_rv = 2131296597;

    public static final int dishes_desc_original = 2131296598;

    public static final int dishes_desc_result = 2131296599;

    public static final int dishes_pic = 2131296600;

    public static final int dishes_pic_wrapper = 2131296601;

    public static final int dishes_play = 2131296602;

    public static final int divider = 2131296604;

    public static final int empty_view = 2131296640;

    public static final int fl_content_view = 2131296668;

    public static final int float_parent = 2131296676;

    public static final int flow_layout = 2131296683;

    public static final int frame_layout = 2131296686;

    public static final int framelayout = 2131296687;

    public static final int full_parent = 2131296696;

    public static final int gll_full_contrast = 2131296705;

    public static final int guide_layout = 2131296713;

    public static final int guideline = 2131296714;

    public static final int guideline_end = 2131296718;

    public static final int guideline_start = 2131296719;

    public static final int image_back = 2131296751;

    public static final int imgBitmap = 2131296752;

    public static final int img_blue_play = 2131296754;

    public static final int img_clear = 2131296755;

    public static final int img_guide = 2131296757;

    public static final int img_icon = 2131296758;

    public static final int img_original_play = 2131296760;

    public static final int img_paint = 2131296761;

    public static final int img_recall = 2131296764;

    public static final int img_share = 2131296768;

    public static final int img_title_right = 2131296770;

    public static final int img_translation_copy = 2131296771;

    public static final int img_translation_play = 2131296772;

    public static final int iv_copy = 2131296807;

    public static final int jovi_original_progress = 2131296851;

    public static final int jovi_progress_layout = 2131296852;

    public static final int jovi_result_progress = 2131296853;

    public static final int jovi_translate_edit_layout_menu = 2131296854;

    /**
     * The six jovi_translate_orignal_* and jovi_translate_result_* ids run from 2131296855 to
     * 2131296860, three per side in the same order (copy, full_screen, speech), so side and action
     * together pick one id.
     */
    public static final int jovi_translate_orignal_copy = 2131296855;

    public static final int jovi_translate_orignal_full_screen = 2131296856;

    public static final int jovi_translate_orignal_speech = 2131296857;

    public static final int jovi_translate_result_copy = 2131296858;

    public static final int jovi_translate_result_full_screen = 2131296859;

    public static final int jovi_translate_result_speech = 2131296860;

    public static final int lanBackground = 2131296866;

    public static final int lanOptionsContainer = 2131296867;

    public static final int lanSelect_container_id = 2131296868;

    public static final int land_seekbar_layout = 2131296869;

    public static final int languageSwitchView = 2131296870;

    public static final int language_title_container = 2131296874;

    public static final int left_lan_tv = 2131296886;

    public static final int list_speaker_sound = 2131296925;

    public static final int list_speaker_sound_bg = 2131296926;

    public static final int list_speaker_sound_loading = 2131296927;

    public static final int list_speaker_sound_selected = 2131296928;

    public static final int ll_copy = 2131296935;

    public static final int ll_original_play = 2131296944;

    /**
     * Two ids exist for the time-out tip, ll_ at 2131296952 and rl_ at 2131297288; each matches
     * only a view declared with that exact id.
     */
    public static final int ll_translate_time_out_tip = 2131296952;

    public static final int ll_translation_play = 2131296954;

    public static final int loading_progress = 2131296958;

    public static final int loading_view = 2131296959;

    /**
     * lv1 to lv7 hold consecutive ids 2131296969 to 2131296975, so lv1 + k equals the id of
     * lv(k+1) for k from 0 to 6; arithmetic like this holds only while the set of ids stays the
     * same.
     */
    public static final int lv1 = 2131296969;

    public static final int lv2 = 2131296970;

    public static final int lv3 = 2131296971;

    public static final int lv4 = 2131296972;

    public static final int lv5 = 2131296973;

    public static final int lv6 = 2131296974;

    public static final int lv7 = 2131296975;

    public static final int mask_framelayout = 2131296989;

    /**
     * nestedScrollLayout and nested_scroll_layout differ only in spelling style yet are two ids
     * (2131297071 and 2131297072); findViewById with the one a layout does not declare returns
     * null or some other view.
     */
    public static final int nestedScrollLayout = 2131297071;

    public static final int nested_scroll_layout = 2131297072;

    /**
     * nestscroll_from and nestscroll_to, like recyclerFromLanOptions and recyclerToLanOptions,
     * differ by one (2131297074 and 2131297075, 2131297255 and 2131297256); swapping the two of a
     * pair still compiles.
     */
    public static final int nestscroll_from = 2131297074;

    public static final int nestscroll_to = 2131297075;

    public static final int normal = 2131297086;

    public static final int original_bar = 2131297106;

    public static final int original_detail_edit = 2131297109;

    public static final int original_detail_stanslate = 2131297110;

    public static final int paint_size_view = 2131297185;

    /**
     * padFull (2131297183) is declared after paint_size_view (2131297185) though its id is lower,
     * the one place where listing order and id order disagree.
     */
    public static final int padFull = 2131297183;

    public static final int playback_sound_view = 2131297208;

    public static final int playback_speed_mid = 2131297209;

    public static final int playback_speed_view = 2131297210;

    public static final int progress_bar = 2131297243;

    public static final int progress_seekbar_compat = 2131297247;

    /**
     * recycleView, rv and recyclerFromLanOptions are distinct ids; a lookup has to use the id
     * written in the layout being searched.
     */
    public static final int recycleView = 2131297254;

    public static final int recyclerFromLanOptions = 2131297255;

    public static final int recyclerToLanOptions = 2131297256;

    public static final int refer = 2131297260;

    public static final int right_lan_tv = 2131297277;

    public static final int rl_title = 2131297287;

    public static final int rl_translate_time_out_tip = 2131297288;

    public static final int root_container = 2131297289;

    public static final int root_view = 2131297291;

    public static final int rv = 2131297295;

    public static final int scrollView = 2131297312;

    public static final int seek_bar = 2131297333;

    public static final int select_view = 2131297342;

    public static final int shadow = 2131297353;

    public static final int sheet = 2131297360;

    public static final int smear_View = 2131297389;

    public static final int speed_title = 2131297419;

    public static final int tabLayout = 2131297456;

    public static final int textContent = 2131297492;

    public static final int textLan = 2131297494;

    public static final int textLanSection = 2131297495;

    public static final int title_list = 2131297527;

    public static final int title_view = 2131297533;

    public static final int toolbar = 2131297539;

    public static final int top_layout = 2131297542;

    public static final int topview = 2131297543;

    public static final int translate_bar = 2131297555;

    public static final int translate_origin = 2131297558;

    public static final int translate_origin_title = 2131297559;

    public static final int translate_overlay = 2131297560;

    public static final int translate_refresh_tip = 2131297561;

    public static final int translate_result = 2131297562;

    public static final int translate_result_title = 2131297563;

    public static final int translation_phonetic_view = 2131297568;

    public static final int tv_audition_text = 2131297587;

    public static final int tv_got_it = 2131297610;

    public static final int tv_guide = 2131297611;

    public static final int tv_loading = 2131297617;

    public static final int tv_more_explain = 2131297621;

    public static final int tv_next_step = 2131297625;

    public static final int tv_original_play = 2131297630;

    public static final int tv_original_text = 2131297632;

    public static final int tv_regional_restrictions_tips = 2131297643;

    public static final int tv_share_device = 2131297652;

    public static final int tv_smear_tips = 2131297654;

    public static final int tv_timbre = 2131297658;

    public static final int tv_tip = 2131297659;

    public static final int tv_title = 2131297661;

    public static final int tv_translation_play = 2131297670;

    public static final int tv_translation_text = 2131297673;

    public static final int vdivider = 2131297721;

    public static final int vertical_img_paint = 2131297723;

    public static final int vertical_seek_bar = 2131297725;

    public static final int vertical_seekbar_layout = 2131297726;

    public static final int view_card = 2131297729;

    public static final int view_indicatior = 2131297735;

    public static final int view_line = 2131297738;

    public static final int view_pager = 2131297743;

    public static final int viewpager = 2131297753;

    /**
     * minelin_about_icp_info sits between viewpager and white in id order (2131297754), outside
     * the name order of the rest of the list.
     */
    public static final int minelin_about_icp_info = 2131297754;

    public static final int white = 2131297815;

    /**
     * Private constructor: no instance can be made outside the class; ids are read statically.
     */
    private R$id() {
    }
}
