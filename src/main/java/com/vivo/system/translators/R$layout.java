/*
 * Integer ids of layout resources, passed to Activity.setContentView or LayoutInflater.inflate to
 * build view trees whose children carry R$id values, where inflating with a parent and
 * attachToRoot false applies the parent's layout parameters without adding the view.
 */
package com.vivo.system.translators;

public final class R$layout {
    public static final int activity_bilingual_contrast = 2131492893;

    public static final int activity_fullscreen_preview_sdk = 2131492903;

    public static final int activity_image_share = 2131492905;

    public static final int activity_main = 2131492907;

    public static final int activity_partial_translation = 2131492913;

    /**
     * activity_obrarex_guide (2131492914) follows activity_partial_translation (2131492913) and
     * breaks the name order; entries here are listed in id order, not alphabetical order.
     */
    public static final int activity_obrarex_guide = 2131492914;

    public static final int bilingual_full_contrast = 2131492929;

    public static final int bilingual_full_contrast_scroll = 2131492930;

    public static final int bilingual_sentence_view = 2131492931;

    public static final int common_loading_view = 2131492935;

    public static final int dialog_dish = 2131492964;

    public static final int fragment_img_share = 2131492973;

    public static final int fragment_partial_translation = 2131492975;

    /**
     * jovi_picture_translate_fragment and its _phone3 form are two layouts with ids 2131492998 and
     * 2131492999; which one a screen inflates is decided by the code that passes the id.
     */
    public static final int jovi_picture_translate_fragment = 2131492998;

    public static final int jovi_picture_translate_fragment_phone3 = 2131492999;

    public static final int jovi_translate_original_detail = 2131493000;

    public static final int layout_item_sentence_contrast = 2131493005;

    public static final int layout_lan_option_item = 2131493006;

    public static final int layout_lan_section_item = 2131493007;

    public static final int layout_language_switch_black = 2131493008;

    public static final int layout_language_switch_white = 2131493010;

    public static final int layout_playback_sheet = 2131493013;

    public static final int layout_sdk_item_sentence_contrast = 2131493014;

    public static final int page_part_guide = 2131493195;

    public static final int part_tool_view = 2131493196;

    public static final int partial_translation = 2131493197;

    public static final int picture_translate_activity_main = 2131493199;

    public static final int sdk_dishes_item = 2131493224;

    public static final int sdk_fragment_lan_select = 2131493225;

    /**
     * sdk_list_timbre_item and its _pad and _sheet forms are three layouts (2131493226 to
     * 2131493228); code that inflates one must look up the view ids that this layout itself
     * declares.
     */
    public static final int sdk_list_timbre_item = 2131493226;

    public static final int sdk_list_timbre_item_pad = 2131493227;

    public static final int sdk_list_timbre_item_sheet = 2131493228;

    public static final int sdk_top_language_layout = 2131493229;

    public static final int sdk_view_playback_speed = 2131493230;

    public static final int share_adater_item = 2131493234;

    public static final int view_playback_auto = 2131493274;

    public static final int view_playback_sound = 2131493275;

    /**
     * Private constructor; instances cannot be created from outside.
     */
    private R$layout() {
    }
}
