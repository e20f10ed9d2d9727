/*
 * Integer ids of dimension resources. Resources.getDimension returns the size as a float in
 * pixels, getDimensionPixelSize rounds it to an int and keeps any nonzero size at one pixel or
 * more, and getDimensionPixelOffset truncates, so a resource worth 1.5 px gives 1.5, 2 and 1. The
 * resolved size follows the screen density, so the same id can yield different pixel counts on
 * different devices.
 */
package com.vivo.system.translators;

public final class R$dimen {
    public static final int bottom_one_button_m_width = 2131165269;

    public static final int bottom_one_button_xl_width = 2131165270;

    public static final int button_width_xl_small = 2131165275;

    public static final int card_title_bottom_gap = 2131165277;

    public static final int common_button_height = 2131165285;

    public static final int common_dialog_width = 2131165286;

    /**
     * common_text_size_9 comes last in this family and has the highest id, 2131165299, because the
     * entries are ordered as text and "9" follows "2"; id order says nothing about size order.
     */
    public static final int common_text_size = 2131165289;

    public static final int common_text_size_10 = 2131165290;

    public static final int common_text_size_11 = 2131165291;

    public static final int common_text_size_12 = 2131165292;

    public static final int common_text_size_13 = 2131165293;

    public static final int common_text_size_14 = 2131165294;

    public static final int common_text_size_15 = 2131165295;

    public static final int common_text_size_16 = 2131165296;

    public static final int common_text_size_18 = 2131165297;

    public static final int common_text_size_20 = 2131165298;

    public static final int common_text_size_9 = 2131165299;

    public static final int compatible_card_margin_horizontal = 2131165308;

    public static final int compatible_card_padding_horizontal = 2131165309;

    public static final int compatible_card_padding_vertical = 2131165310;

    public static final int content_bottom = 2131165316;

    /**
     * dimen_0 is the lookup id 2131165382, not the number zero; passing it where a pixel size is
     * expected sets a very large size instead of an empty one.
     */
    public static final int dimen_0 = 2131165382;

    public static final int dimen_12 = 2131165383;

    public static final int dimen_126 = 2131165384;

    public static final int dimen_13 = 2131165385;

    public static final int dimen_16 = 2131165387;

    public static final int dimen_20 = 2131165389;

    public static final int dimen_200 = 2131165390;

    public static final int dimen_220 = 2131165391;

    public static final int dimen_24 = 2131165392;

    public static final int dimen_250 = 2131165394;

    public static final int dimen_286 = 2131165398;

    public static final int dimen_30 = 2131165399;

    public static final int dimen_320 = 2131165401;

    public static final int dimen_36 = 2131165403;

    public static final int dimen_40 = 2131165404;

    public static final int dimen_46 = 2131165406;

    public static final int dimen_48 = 2131165407;

    public static final int dimen_50 = 2131165408;

    public static final int dimen_54 = 2131165409;

    public static final int dimen_55 = 2131165410;

    public static final int dimen_56 = 2131165411;

    public static final int dimen_6 = 2131165412;

    public static final int dimen_60 = 2131165413;

    public static final int dimen_70 = 2131165414;

    public static final int dimen_76 = 2131165415;

    public static final int dimen_8 = 2131165416;

    public static final int dimen_80 = 2131165417;

    public static final int dimen_86 = 2131165418;

    public static final int dimen_88 = 2131165419;

    public static final int dimen_part_tool_padding = 2131165420;

    public static final int divider_heigh_os5 = 2131165425;

    /**
     * Digits in names like dp_10 or dimen_126 are only names; the pixel value comes from the
     * resource and scales with density.
     */
    public static final int dp_10 = 2131165429;

    public static final int dp_11 = 2131165430;

    public static final int dp_14 = 2131165431;

    public static final int dp_4 = 2131165434;

    public static final int ear_height = 2131165442;

    public static final int g2_radius_card = 2131165450;

    public static final int g2_radius_dialog = 2131165451;

    public static final int g2_radius_item = 2131165453;

    public static final int global_main_button_width = 2131165458;

    public static final int jovi_pic_trans_btn_width = 2131165477;

    public static final int list_icon_click_size = 2131165482;

    public static final int list_icon_padding = 2131165483;

    public static final int list_icon_size = 2131165484;

    public static final int list_image_text_size = 2131165486;

    public static final int list_middle_icon_click_size = 2131165487;

    public static final int list_middle_icon_padding = 2131165488;

    public static final int menuview_height = 2131165698;

    /**
     * pad_content_margin and pad_content_margin_default, like the two pad_secondary_content_margin
     * entries, are separate ids; nothing here makes one stand in for the other.
     */
    public static final int pad_content_margin = 2131167467;

    public static final int pad_content_margin_default = 2131167468;

    public static final int pad_dialog_width = 2131167469;

    public static final int pad_secondary_content_margin = 2131167474;

    public static final int pad_secondary_content_margin_default = 2131167475;

    public static final int page_margin = 2131167476;

    public static final int page_margin_card = 2131167477;

    public static final int page_margin_space = 2131167478;

    public static final int page_padding_card_se = 2131167480;

    public static final int page_padding_card_tb = 2131167481;

    public static final int part_guide_pager_fold_spacing = 2131167482;

    public static final int part_guide_pager_land_height = 2131167483;

    public static final int part_guide_pager_land_spacing = 2131167484;

    public static final int part_guide_pager_small_win_spacing = 2131167485;

    public static final int part_guide_pager_spacing = 2131167486;

    public static final int part_tanslation_btn_spacing = 2131167487;

    public static final int partial_translation_bottom = 2131167488;

    public static final int playback_margin = 2131167492;

    public static final int playback_speed_audition_margin_top = 2131167495;

    public static final int progress_text_size = 2131167505;

    public static final int scrollbar_radius = 2131167545;

    public static final int scrollbar_size = 2131167546;

    public static final int seekbar_text_size = 2131167569;

    public static final int shadow_radius = 2131167584;

    public static final int shadow_size = 2131167586;

    public static final int shadow_size_big = 2131167587;

    public static final int switche_title_text_size = 2131167597;

    public static final int taskbar_total_height = 2131167600;

    public static final int text_size_language = 2131167614;

    /**
     * theme_radius_5 and theme_radius_59 follow theme_radius_42 because the list is ordered as
     * text; their ids 2131167628 and 2131167629 rise in that same order, so a larger id does not
     * mean a larger radius.
     */
    public static final int theme_radius_10 = 2131167617;

    public static final int theme_radius_20 = 2131167621;

    public static final int theme_radius_23 = 2131167623;

    public static final int theme_radius_30 = 2131167624;

    public static final int theme_radius_42 = 2131167627;

    public static final int theme_radius_5 = 2131167628;

    public static final int theme_radius_59 = 2131167629;

    public static final int title_left_icon_margin = 2131167636;

    /**
     * title_one_height and its fit_statusbar and fit_statusbar_pad forms are three ids with
     * consecutive values 2131167637 to 2131167639; choosing among them happens where they are
     * read, not here.
     */
    public static final int title_one_height = 2131167637;

    public static final int title_one_height_fit_statusbar = 2131167638;

    public static final int title_one_height_fit_statusbar_pad = 2131167639;

    public static final int translate_origin_textSize = 2131167654;

    /**
     * Private constructor: no code outside the class can create an instance.
     */
    private R$dimen() {
    }
}
