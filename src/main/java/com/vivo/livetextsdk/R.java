package com.vivo.livetextsdk;

public final class R {

	private R() {
	}

	public static final class ViewId {

		public static final int center = 2131296474;
		public static final int cl_content = 2131296496;
		public static final int freeze_second = 2131296688;
		public static final int layout_qrcode = 2131296879;
		public static final int left = 2131296880;
		public static final int menu_root_fir = 2131297016;
		public static final int menu_root_sec = 2131297017;
		public static final int original_language = 2131297112;
		public static final int right = 2131297271;
		public static final int text_ori = 2131297503;
		public static final int text_translate = 2131297504;
		public static final int tv_cancel = 2131297588;
		public static final int tv_close = 2131297592;
		public static final int tv_content = 2131297593;
		public static final int tv_desc = 2131297602;
		public static final int tv_make_call = 2131297619;
		public static final int tv_open_website = 2131297626;
		public static final int tv_ori = 2131297627;
		public static final int shadowLayout = 2131297354;
		public static final int iv_translate = 2131296842;
		public static final int iv_translate_under = 2131296843;
		public static final int iv_exchange = 2131296814;
		public static final int cardview = 2131296471;
		public static final int child = 2131296487;
		public static final int cl_source = 2131296498;
		public static final int copy = 2131296544;
		public static final int copy_layout = 2131296545;
		public static final int copy_pic_layout = 2131296546;
		public static final int copy_pic_top_window = 2131296547;
		public static final int copy_top_window = 2131296548;
		public static final int ellipsis = 2131296637;
		public static final int ellipsis_layout = 2131296638;
		public static final int expand_select_layout = 2131296654;
		public static final int expand_select_top_window = 2131296655;
		public static final int ic_make_call = 2131296734;
		public static final int image = 2131296750;
		public static final int img_send_msg = 2131296767;
		public static final int iv_add_contact = 2131296803;
		public static final int iv_close = 2131296806;
		public static final int iv_copy = 2131296807;
		public static final int iv_copy_ori = 2131296808;
		public static final int iv_copy_pic = 2131296809;
		public static final int iv_copy_tran_result = 2131296811;
		public static final int iv_direction = 2131296812;
		public static final int iv_extract = 2131296816;
		public static final int iv_open_browser = 2131296826;
		public static final int iv_original_language = 2131296827;
		public static final int iv_save_pic = 2131296831;
		public static final int iv_send_email = 2131296833;
		public static final int iv_share = 2131296834;
		public static final int iv_source = 2131296836;
		public static final int iv_summary = 2131296837;
		public static final int iv_target_language = 2131296838;
		public static final int iv_writing = 2131296845;
		public static final int language_cancel = 2131296871;
		public static final int language_confirm = 2131296872;
		public static final int language_widget = 2131296875;
		public static final int line = 2131296892;
		public static final int line_after_copy = 2131296898;
		public static final int line_after_copy_pic = 2131296899;
		public static final int line_after_expand = 2131296900;
		public static final int line_after_lookup = 2131296901;
		public static final int line_after_magicmove = 2131296902;
		public static final int line_after_save_pic = 2131296903;
		public static final int line_after_select = 2131296904;
		public static final int line_after_translate = 2131296905;
		public static final int ll_center_help_reader = 2131296932;
		public static final int ll_copy_pic = 2131296936;
		public static final int ll_copy_text = 2131296937;
		public static final int ll_error = 2131296939;
		public static final int ll_extract = 2131296940;
		public static final int ll_original = 2131296943;
		public static final int ll_save_pic = 2131296948;
		public static final int ll_summary = 2131296949;
		public static final int ll_target = 2131296950;
		public static final int ll_translate = 2131296951;
		public static final int ll_translate_under = 2131296953;
		public static final int ll_writing = 2131296956;
		public static final int lookup_layout = 2131296961;
		public static final int lookup_top_window = 2131296962;
		public static final int magicmove_layout = 2131296978;
		public static final int magicmove_top_window = 2131296979;
		public static final int make_call = 2131296985;
		public static final int menu_root = 2131297015;
		public static final int new_contact = 2131297080;
		public static final int open_website = 2131297101;
		public static final int origin_list = 2131297104;
		public static final int pop_root = 2131297211;
		public static final int return_layout = 2131297267;
		public static final int return_view = 2131297268;
		public static final int root_view = 2131297291;
		public static final int save_pic_layout = 2131297300;
		public static final int save_pic_window = 2131297301;
		public static final int scroolview = 2131297320;
		public static final int select_layout = 2131297338;
		public static final int select_top_window = 2131297341;
		public static final int send_email = 2131297345;
		public static final int send_msg = 2131297346;
		public static final int share = 2131297355;
		public static final int share_layout = 2131297356;
		public static final int share_top_window = 2131297357;
		public static final int target_language = 2131297484;
		public static final int target_list = 2131297485;
		public static final int translate_error_ui = 2131297556;
		public static final int translate_layout = 2131297557;
		public static final int translate_top_window = 2131297567;
		public static final int tv_center_content = 2131297590;
		public static final int tv_copy = 2131297597;
		public static final int tv_copy_pic = 2131297598;
		public static final int tv_create_contact = 2131297600;
		public static final int tv_extract = 2131297605;
		public static final int tv_msg = 2131297622;
		public static final int tv_new_contact = 2131297624;
		public static final int tv_qrcode = 2131297639;
		public static final int tv_save_pic = 2131297645;
		public static final int tv_send_email = 2131297649;
		public static final int tv_share = 2131297651;
		public static final int tv_summary = 2131297656;
		public static final int tv_translate = 2131297664;
		public static final int tv_translate_under = 2131297665;
		public static final int tv_try = 2131297675;
		public static final int tv_writing = 2131297679;
		public static final int view = 2131297727;
		public static final int view_accessibilty = 2131297728;
		public static final int view_line_left = 2131297739;
		public static final int view_line_right = 2131297740;
		public static final int vision_card_error_img = 2131297772;

		private ViewId() {
		}

	}

	public static final class anim {

		public static final int activity_alpha_in = 2130771980;
		public static final int activity_alpha_out = 2130771981;
		public static final int cm_pop_in_interpolator = 2130772014;
		public static final int cm_pop_out_interpolator = 2130772015;
		public static final int guide_view_in = 2130772023;
		public static final int guide_view_in_center = 2130772024;
		public static final int guide_view_in_interpolator = 2130772025;
		public static final int guide_view_in_left_center = 2130772026;
		public static final int guide_view_in_right_center = 2130772027;
		public static final int guide_view_out = 2130772028;
		public static final int guide_view_out_center = 2130772029;
		public static final int guide_view_out_interpolator = 2130772030;
		public static final int guide_view_out_left_center = 2130772031;
		public static final int guide_view_out_right_center = 2130772032;
		public static final int livetext_close_btn_interpolator = 2130772037;
		public static final int livetext_cm_pop_window_in = 2130772038;
		public static final int livetext_cm_pop_window_out = 2130772039;
		public static final int livetext_common_in_interpolator = 2130772040;
		public static final int livetext_normal_bottom_dissmiss = 2130772041;
		public static final int livetext_normal_top_dissmiss = 2130772042;
		public static final int livetext_normal_top_show = 2130772043;
		public static final int livetext_qrcode_dissmiss = 2130772044;
		public static final int livetext_qrcode_in_interpolator = 2130772045;
		public static final int livetext_qrcode_show = 2130772046;
		public static final int livetext_qrcode_show_alpha_in_interpolator = 2130772047;
		public static final int livetext_qrcode_show_scale_in_interpolator = 2130772048;
		public static final int livetext_qrcode_show_scale_second_in_interpolator = 2130772049;
		public static final int pop_window_in = 2130772144;
		public static final int pop_window_out = 2130772145;

		private anim() {
		}

	}

	public static final class animator {

		public static final int livetext_close_btn_bg = 2130837540;

		private animator() {
		}

	}

	public static final class array {

		public static final int ScrollArrayDefault = 2130903040;

		private array() {
		}

	}

	public static final class attr {

		public static final int live_text_pickerBanner = 2130969547;
		public static final int live_text_pickerTextColor = 2130969548;
		public static final int live_text_pickerTextSize = 2130969549;
		public static final int live_text_scrollItemColor = 2130969550;
		public static final int live_text_scrollItemHeight = 2130969551;

		public static final int borderRadius = 2130968710;

		public static final int maxHeight = 2130969658;
		public static final int live_text_just_drawline = 2130969546;
		public static final int live_text_ScrollIndicatorSize = 2130969543;
		public static final int live_text_ScrollItemSpace = 2130969544;
		public static final int live_text_ScrollItemTextSize = 2130969545;
		public static final int live_text_selectedItemSize = 2130969580;
		public static final int live_text_selectedItemColor = 2130969579;
		public static final int live_text_scrollItemPickerGap = 2130969552;
		public static final int live_text_scrollItemSize = 2130969553;
		public static final int live_text_scroll_atmospheric = 2130969554;
		public static final int live_text_scroll_curtain = 2130969555;
		public static final int live_text_scroll_curtain_color = 2130969556;
		public static final int live_text_scroll_curved = 2130969557;
		public static final int live_text_scroll_cyclic = 2130969558;
		public static final int live_text_scroll_data = 2130969559;
		public static final int live_text_scroll_indicator = 2130969560;
		public static final int live_text_scroll_indicator_color = 2130969561;
		public static final int live_text_scroll_indicator_size = 2130969562;
		public static final int live_text_scroll_item_align = 2130969563;
		public static final int live_text_scroll_item_space = 2130969564;
		public static final int live_text_scroll_item_string_size = 2130969565;
		public static final int live_text_scroll_item_text_color = 2130969566;
		public static final int live_text_scroll_item_text_size = 2130969567;
		public static final int live_text_scroll_item_text_space = 2130969568;
		public static final int live_text_scroll_maximum_width_text = 2130969569;
		public static final int live_text_scroll_maximum_width_text_position = 2130969570;
		public static final int live_text_scroll_same_width = 2130969571;
		public static final int live_text_scroll_selected_item_position = 2130969572;
		public static final int live_text_scroll_selected_item_text_color = 2130969573;
		public static final int live_text_scroll_textSize_changed = 2130969574;
		public static final int live_text_scroll_unit_text_color = 2130969575;
		public static final int live_text_scroll_unit_text_gap = 2130969576;
		public static final int live_text_scroll_unit_text_size = 2130969577;
		public static final int live_text_scroll_visible_item_count = 2130969578;
		public static final int scrollNumberPickerLiveText = 2130969876;
		public static final int bottomShow = 2130968723;
		public static final int cornerRadius = 2130968930;
		public static final int cornerRadiusLeftBottom = 2130968931;
		public static final int cornerRadiusLeftTop = 2130968932;
		public static final int cornerRadiusRightBottom = 2130968933;
		public static final int cornerRadiusRightTop = 2130968934;
		public static final int dx = 2130969120;
		public static final int dy = 2130969121;
		public static final int isShowShadow = 2130969382;
		public static final int isSym = 2130969385;
		public static final int leftShow = 2130969517;
		public static final int rightShow = 2130969845;
		public static final int shadowBackColor = 2130969922;
		public static final int shadowColor = 2130969925;
		public static final int shadowLimit = 2130969931;
		public static final int topShow = 2130970218;

		private attr() {
		}

	}

	public static final class color {

		public static final int bg_input_guidence = 2131099681;
		public static final int black_1 = 2131099684;
		public static final int black_2 = 2131099685;
		public static final int black_press_color_selector = 2131099687;
		public static final int border_translate_copy = 2131099688;
		public static final int cm_checkbox_checked_bg_color = 2131099703;
		public static final int cm_checkbox_checked_hook_color = 2131099704;
		public static final int cm_checkbox_unchecked_color = 2131099705;
		public static final int crop_corner_clor = 2131099748;
		public static final int crop_line_clor = 2131099749;

		public static final int default_shadow_color = 2131099754;
		public static final int default_shadowback_color = 2131099755;

		public static final int input_dynamic_view_background = 2131099812;
		public static final int input_dynamic_view_mantle = 2131099813;
		public static final int insert_button_close = 2131099814;
		public static final int insert_button_open = 2131099815;
		public static final int live_text_guide_os4 = 2131099823;
		public static final int live_text_ner_btn_select = 2131099824;
		public static final int live_text_ner_btn_select_in_night = 2131099825;
		public static final int live_text_ner_btn_select_in_night_os4 = 2131099826;
		public static final int live_text_ner_btn_select_os5 = 2131099827;
		public static final int live_text_ner_window = 2131099828;
		public static final int live_text_photo_guide = 2131099829;
		public static final int live_text_title_ner_window = 2131099830;
		public static final int ner_btn_press = 2131100308;
		public static final int ner_btn_press_in_night = 2131100309;
		public static final int ner_btn_press_os5 = 2131100310;
		public static final int night_mode_bg = 2131100322;
		public static final int night_popwindow_bg_color = 2131100323;
		public static final int night_popwindow_bg_color_os4 = 2131100324;
		public static final int night_popwindow_shadow_color = 2131100325;
		public static final int night_popwindow_text_color = 2131100326;
		public static final int night_popwindow_text_color_os4 = 2131100327;
		public static final int night_textcolor_ner_item = 2131100328;
		public static final int night_textcolor_title_item = 2131100329;
		public static final int night_title = 2131100330;
		public static final int night_view_line_bg = 2131100331;
		public static final int night_view_line_bg_exported = 2131100332;
		public static final int ocr_live_select_color = 2131100339;
		public static final int ocr_live_select_color_exported = 2131100340;
		public static final int ocr_live_select_color_os5 = 2131100341;
		public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0 = 2131100739;
		public static final int torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0 = 2131100740;
		public static final int popwindow_text_color_exported = 2131100965;
		public static final int rect_color = 2131100982;
		public static final int rp_express_query_bg_color = 2131100986;
		public static final int rp_rect_background = 2131100987;
		public static final int rp_rect_fill = 2131100988;
		public static final int rp_rect_shadow = 2131100989;
		public static final int select_view_border = 2131100997;
		public static final int select_view_border_exported = 2131100998;
		public static final int select_view_border_os5 = 2131100999;
		public static final int template_card_button_text_color = 2131101023;
		public static final int textcolor_ner = 2131101062;
		public static final int textcolor_ner_item = 2131101063;
		public static final int transparent = 2131101066;
		public static final int view_line_bg = 2131101068;
		public static final int view_line_bg_exported = 2131101069;
		public static final int view_line_bg_os5 = 2131101070;
		public static final int view_line_bg_os5_night = 2131101071;
		public static final int white = 2131101341;

		private color() {
		}

	}

	public static final class dimen {

		public static final int choose_image_scale_radius = 2131165283;
		public static final int crop_corner_size = 2131165325;
		public static final int crop_picture_min_size = 2131165326;
		public static final int rise_input_fold_first_max_height = 2131167517;
		public static final int rise_input_fold_first_max_width = 2131167518;
		public static final int rise_input_height_marginbottom = 2131167519;
		public static final int rise_input_height_margintop_max = 2131167520;
		public static final int rise_input_height_margintop_min = 2131167521;
		public static final int rise_input_margin_width = 2131167522;
		public static final int rise_input_max_height = 2131167523;
		public static final int rise_input_max_height_os4 = 2131167524;
		public static final int rise_input_max_width = 2131167525;
		public static final int rise_input_maxwidth_height = 2131167526;
		public static final int rise_input_maxwidth_height_os4 = 2131167527;
		public static final int rise_width = 2131167528;
		public static final int rise_width_margin_left_fold = 2131167529;
		public static final int rise_width_margin_left_pad = 2131167530;
		public static final int rise_width_margin_right_fold = 2131167531;
		public static final int rise_width_margin_right_pad = 2131167532;
		public static final int rise_width_margin_top = 2131167533;
		public static final int scroll_indicator_size = 2131167534;
		public static final int scroll_item_space = 2131167535;
		public static final int scroll_item_text_space = 2131167538;
		public static final int scroll_unit_text_gap = 2131167542;
		public static final int select_stick_height = 2131167583;

        public static final int dp_0 = 2131165428;
        public static final int dp_5 = 2131165436;
        public static final int live_text_taskbar_total_height = 2131165496;
        public static final int torviria_vlistpopupwindow_elevation_rom13_5 = 2131167000;

		private dimen() {
		}

	}

	public static final class drawable {

		public static final int ic_close_black = 2131231153;
		public static final int ic_insert_button_open = 2131231239;
		public static final int ic_insert_button_close = 2131231237;
		public static final int ic_insert_button_open_os5 = 2131231241;
		public static final int ic_insert_button_close_os5 = 2131231238;
		public static final int ic_insert_button_open_fos15 = 2131231240;
		public static final int ic_fold_insert_button_open = 2131231198;
		public static final int ic_fold_insert_button_close = 2131231196;
		public static final int ic_fold_insert_button_open_os5 = 2131231200;
		public static final int ic_fold_insert_button_close_os5 = 2131231197;
		public static final int ic_fold_insert_button_open_fos15 = 2131231199;
		public static final int ic_guide_rtl_fold_input = 2131231234;
		public static final int ic_guide_fold_input = 2131231228;
		public static final int ic_guide_insert = 2131231230;
		public static final int bg_translate = 2131231102;
		public static final int ic_copy = 2131231163;
		public static final int ic_copy_os4 = 2131231170;
		public static final int ic_copy_night_os4 = 2131231169;
		public static final int ic_add_contacts_os4 = 2131231147;
		public static final int ic_add_contacts_night_os4 = 2131231146;
		public static final int ic_make_call_os4 = 2131231287;
		public static final int ic_make_call_night_os4 = 2131231286;
		public static final int ic_send_msg_os = 2131231354;
		public static final int ic_send_msg_night_os = 2131231353;
		public static final int ic_send_email_os4 = 2131231350;
		public static final int ic_send_email_night_os4 = 2131231349;
		public static final int ic_open_browser_os4 = 2131231311;
		public static final int ic_open_browser_night_os4 = 2131231310;
        public static final int live_text_ai = 2131231394;
        public static final int live_text_ic_copy_pic = 2131231396;
        public static final int live_text_ic_copy = 2131231395;
        public static final int live_text_ic_extract = 2131231397;
        public static final int live_text_ic_save = 2131231398;
        public static final int live_text_ic_share_os4 = 2131231402;
        public static final int live_text_ic_share_night_os4 = 2131231401;
        public static final int live_text_ic_translate = 2131231403;
        public static final int live_text_ic_writing = 2131231404;
        public static final int live_text_summary = 2131231405;
        public static final int ic_insert_button = 2131231236;
		public static final int bg_translate_try = 2131231103;
		public static final int ic_add_contacts = 2131231144;
		public static final int ic_add_contacts_night = 2131231145;
		public static final int ic_close_white = 2131231156;
		public static final int ic_copy_night = 2131231168;
		public static final int ic_copy_translate = 2131231173;
		public static final int ic_copy_translate_night = 2131231174;
		public static final int ic_crop_corner_left_bottom = 2131231178;
		public static final int ic_crop_corner_left_top = 2131231179;
		public static final int ic_crop_corner_right_bottom = 2131231180;
		public static final int ic_crop_corner_right_top = 2131231181;
		public static final int ic_exported_popwindow_ellipsis = 2131231191;
		public static final int ic_exported_popwindow_ellipsis_night = 2131231192;
		public static final int ic_exported_popwindow_return = 2131231193;
		public static final int ic_exported_popwindow_return_night = 2131231194;
		public static final int ic_fold_guide_rtl_jovi = 2131231195;
		public static final int ic_fold_insert_button_open_vos6 = 2131231201;
		public static final int ic_guide_brower = 2131231226;
		public static final int ic_guide_center_photo = 2131231227;
		public static final int ic_guide_input = 2131231229;
		public static final int ic_guide_jovi = 2131231231;
		public static final int ic_guide_jovi_fold = 2131231232;
		public static final int ic_guide_photo = 2131231233;
		public static final int ic_guide_rtl_jovi = 2131231235;
		public static final int ic_insert_button_open_vos6 = 2131231242;
		public static final int ic_left_bottom_corner = 2131231262;
		public static final int ic_left_cursor = 2131231263;
		public static final int ic_left_cursor_exported = 2131231264;
		public static final int ic_left_cursor_os5 = 2131231265;
		public static final int ic_left_top_corner = 2131231266;
		public static final int ic_live_text_button_exported = 2131231267;
		public static final int ic_live_text_button_exported_fos15 = 2131231268;
		public static final int ic_live_text_button_icon_circle_exported = 2131231269;
		public static final int ic_live_text_button_icon_circle_fos15 = 2131231270;
		public static final int ic_live_text_button_icon_circle_os4 = 2131231271;
		public static final int ic_live_text_button_icon_circle_os5 = 2131231272;
		public static final int ic_live_text_button_icon_circle_os6 = 2131231273;
		public static final int ic_live_text_button_icon_os4 = 2131231274;
		public static final int ic_live_text_button_os4 = 2131231275;
		public static final int ic_live_text_button_os5 = 2131231276;
		public static final int ic_live_text_button_os6 = 2131231277;
		public static final int ic_live_text_button_select = 2131231278;
		public static final int ic_live_text_button_unselect = 2131231279;
		public static final int ic_live_text_button_unselect_os4 = 2131231280;
		public static final int ic_make_call = 2131231284;
		public static final int ic_make_call_night = 2131231285;
		public static final int ic_next_btn = 2131231301;
		public static final int ic_next_btn_night = 2131231302;
		public static final int ic_next_down = 2131231303;
		public static final int ic_next_down_enable = 2131231304;
		public static final int ic_next_down_night = 2131231305;
		public static final int ic_open_browser = 2131231308;
		public static final int ic_open_browser_night = 2131231309;
		public static final int ic_qrcode = 2131231328;
		public static final int ic_qrcode_night = 2131231329;
		public static final int ic_right_bottom_corner = 2131231336;
		public static final int ic_right_cursor = 2131231337;
		public static final int ic_right_cursor_exported = 2131231338;
		public static final int ic_right_cursor_os5 = 2131231339;
		public static final int ic_right_top_corner = 2131231340;
		public static final int ic_rp_exchange_black = 2131231341;
		public static final int ic_rp_exchange_black_enable = 2131231342;
		public static final int ic_rp_exchange_black_night = 2131231343;
		public static final int ic_send_email = 2131231347;
		public static final int ic_send_email_night = 2131231348;
		public static final int ic_send_msg = 2131231351;
		public static final int ic_send_msg_night = 2131231352;
		public static final int ic_source_down = 2131231359;
		public static final int ic_source_down_night = 2131231360;
		public static final int ic_source_up = 2131231361;
		public static final int ic_source_up_night = 2131231362;
		public static final int live_text_ic_share = 2131231399;
		public static final int live_text_ic_share_night = 2131231400;
		public static final int rp_card_offline = 2131231698;
		public static final int tip_background = 2131231770;
		public static final int minelin_scrollbar_handle_vertical = 2131231821;

		private drawable() {
		}

	}

	public static final class layout {

		public static final int live_text_cutout_drag = 2131493018;
		public static final int live_text_fold_guide_camera = 2131493019;
		public static final int live_text_guide_camera = 2131493020;
		public static final int live_text_guide_input = 2131493021;
		public static final int live_text_guide_photo = 2131493022;
		public static final int live_text_item_make_call = 2131493023;
		public static final int live_text_item_make_call_night = 2131493024;
		public static final int live_text_item_open_mailbox = 2131493025;
		public static final int live_text_item_open_mailbox_night = 2131493026;
		public static final int live_text_item_open_website = 2131493027;
		public static final int live_text_item_open_website_night = 2131493028;
		public static final int live_text_item_translate = 2131493029;
		public static final int live_text_item_translate_pad = 2131493030;
		public static final int live_text_language_choose_popwindow = 2131493031;
		public static final int live_text_language_choose_popwindow_pad = 2131493032;
		public static final int live_text_menu_translate_top_function_layout = 2131493033;
		public static final int live_text_next_page = 2131493034;
		public static final int live_text_next_page_night = 2131493035;
		public static final int live_text_offline_ocr_popwindow_layout = 2131493036;
		public static final int live_text_offline_ocr_popwindow_layout_export = 2131493037;
		public static final int live_text_offline_ocr_popwindow_layout_night = 2131493038;
		public static final int live_text_offline_ocr_popwindow_layout_night_export = 2131493039;
		public static final int live_text_offline_ocr_popwindow_vivodoc_layout = 2131493040;
		public static final int live_text_open_qrcode = 2131493041;
		public static final int live_text_open_qrcode_night = 2131493042;
		public static final int live_text_translate_ui_enable = 2131493043;
		public static final int live_text_translate_ui_enable_pad = 2131493044;

		private layout() {
		}

	}

	public static final class string {

		public static final int cancel_rise = 2131820618;
		public static final int clear_text = 2131820630;
		public static final int click_twice_long_to_select_text = 2131820635;
		public static final int close_tip = 2131820638;
		public static final int detect_text = 2131820746;
		public static final int long_press_to_select_text = 2131821177;
		public static final int magic_move = 2131821193;
		public static final int please_focus_text = 2131821401;
		public static final int pure_text = 2131821465;
		public static final int update_text = 2131821730;
		public static final int vision_the_network_not_connected = 2131821742;

		public static final int livetext_barcod_on_screen = 2131820953;
		public static final int livetext_browser_nouses = 2131820954;
		public static final int livetext_btn = 2131820955;
		public static final int livetext_btn_click_copy_hint = 2131820956;
		public static final int livetext_btn_click_search_hint = 2131820957;
		public static final int livetext_btn_click_select_all_hint = 2131820958;
		public static final int livetext_btn_click_share_hint = 2131820959;
		public static final int livetext_btn_click_translate_hint = 2131820960;
		public static final int livetext_btn_close_hint = 2131820961;
		public static final int livetext_btn_copy_hint = 2131820962;
		public static final int livetext_btn_insert_hint = 2131820963;
		public static final int livetext_btn_not_select = 2131820964;
		public static final int livetext_btn_not_select_hint = 2131820965;
		public static final int livetext_btn_search_hint = 2131820966;

		public static final int livetext_btn_select = 2131820967;
		public static final int livetext_btn_select_all_hint = 2131820968;
		public static final int livetext_btn_select_hint = 2131820969;
		public static final int livetext_btn_share_hint = 2131820970;
		public static final int livetext_btn_translate_hint = 2131820971;
		public static final int livetext_camera_btn_click_not_select_hint = 2131820972;
		public static final int livetext_camera_btn_click_select_hint = 2131820973;
		public static final int livetext_camera_btn_not_select_hint = 2131820974;
		public static final int livetext_camera_btn_select_hint = 2131820975;
		public static final int livetext_camera_tip_choose = 2131820976;
		public static final int livetext_camera_tip_find = 2131820977;
		public static final int livetext_camera_tip_select = 2131820978;
		public static final int livetext_camera_tip_slow = 2131820979;
		public static final int livetext_camera_tip_to_select = 2131820980;
		public static final int livetext_can_not_recognized_photo = 2131820981;
		public static final int livetext_cancel = 2131820982;
		public static final int livetext_cancel_extra_text = 2131820983;
		public static final int livetext_card_text_copy = 2131820984;
		public static final int livetext_card_wlan_content_encryption = 2131820985;
		public static final int livetext_card_wlan_content_password = 2131820986;
		public static final int livetext_card_wlan_content_ssid = 2131820987;
		public static final int livetext_card_wlan_title = 2131820988;
		public static final int livetext_click = 2131820989;
		public static final int livetext_click_can_select_to_text = 2131820990;
		public static final int livetext_click_cancel_click = 2131820991;
		public static final int livetext_click_cancel_selected = 2131820992;
		public static final int livetext_click_pic = 2131820993;
		public static final int livetext_click_this_can_select_to_text = 2131820994;
		public static final int livetext_click_to_extract_text = 2131820995;
		public static final int livetext_close = 2131820996;
		public static final int livetext_cm_cancel = 2131820997;
		public static final int livetext_cm_choose_map_app = 2131820998;
		public static final int livetext_cm_continue_visit = 2131820999;
		public static final int livetext_cm_continued_may_property_damage = 2131821000;
		public static final int livetext_cm_copy = 2131821001;
		public static final int livetext_cm_copy_pic = 2131821002;
		public static final int livetext_cm_dial = 2131821003;
		public static final int livetext_cm_insert = 2131821004;
		public static final int livetext_cm_lookup = 2131821005;
		public static final int livetext_cm_mail = 2131821006;
		public static final int livetext_cm_make_sure_website_is_secure = 2131821007;
		public static final int livetext_cm_malicious_url = 2131821008;
		public static final int livetext_cm_malicious_url_careful_operation = 2131821009;
		public static final int livetext_cm_nav = 2131821010;
		public static final int livetext_cm_pc_suite_not_support_tips = 2131821011;
		public static final int livetext_cm_reselect_recognition_area = 2131821012;
		public static final int livetext_cm_save_pic = 2131821013;
		public static final int livetext_cm_select = 2131821014;
		public static final int livetext_cm_share = 2131821015;
		public static final int livetext_cm_translate = 2131821016;
		public static final int livetext_cm_vision_recognition_picture = 2131821017;
		public static final int livetext_cm_website_checking = 2131821018;
		public static final int livetext_cm_website_no_risk_detected = 2131821019;
		public static final int livetext_cm_website_unable_identify_security = 2131821020;
		public static final int livetext_code_type_fc = 2131821021;
		public static final int livetext_code_type_ofo = 2131821022;
		public static final int livetext_code_type_polymer = 2131821023;
		public static final int livetext_common_check_express = 2131821024;
		public static final int livetext_common_courier_number = 2131821025;
		public static final int livetext_common_inquire = 2131821026;
		public static final int livetext_common_no_query_result_please_check = 2131821027;
		public static final int livetext_common_phone_number = 2131821028;
		public static final int livetext_common_please_confirm_the_courier_number = 2131821029;
		public static final int livetext_common_querying = 2131821030;
		public static final int livetext_common_sender_or_recipient_phone = 2131821031;
		public static final int livetext_common_sf_express_needs_to_information = 2131821032;
		public static final int livetext_connect_wlan = 2131821033;

		public static final int livetext_continue_now = 2131821034;
		public static final int livetext_copy_result = 2131821035;
		public static final int livetext_copy_text = 2131821036;
		public static final int livetext_cs_scan_no_display = 2131821037;
		public static final int livetext_cs_scan_wechat_no_support_tip = 2131821038;
		public static final int livetext_cs_scan_wechat_ok = 2131821039;
		public static final int livetext_cursor_end = 2131821040;


		public static final int livetext_cursor_start = 2131821041;
		public static final int livetext_cutout_has_exited_toast = 2131821042;
		public static final int livetext_data_hint_to_active = 2131821043;
		public static final int livetext_delivery_baishi = 2131821044;
		public static final int livetext_delivery_ems = 2131821045;
		public static final int livetext_delivery_jingdong = 2131821046;
		public static final int livetext_delivery_shentong = 2131821047;
		public static final int livetext_delivery_shunfeng = 2131821048;
		public static final int livetext_delivery_tiantian = 2131821049;
		public static final int livetext_delivery_yuantong = 2131821050;
		public static final int livetext_delivery_yunda = 2131821051;
		public static final int livetext_delivery_zhaijisong = 2131821052;
		public static final int livetext_delivery_zhongtong = 2131821053;
		public static final int livetext_email = 2131821054;
		public static final int livetext_expand_select = 2131821055;
		public static final int livetext_expand_select_hint = 2131821056;
		public static final int livetext_has_copy = 2131821057;
		public static final int livetext_has_exited_toast = 2131821058;
		public static final int livetext_has_expand_section = 2131821059;
		public static final int livetext_has_expand_sentence = 2131821060;
		public static final int livetext_hava_selected = 2131821061;
		public static final int livetext_have_extra_text = 2131821062;
		public static final int livetext_ignore = 2131821063;
		public static final int livetext_insert_text = 2131821064;
		public static final int livetext_install_app_message_alipay = 2131821065;
		public static final int livetext_jump_to_qrcode = 2131821066;
		public static final int livetext_make_call = 2131821067;
		public static final int livetext_makecall_hint = 2131821068;
		public static final int livetext_ner_window_title = 2131821069;
		public static final int livetext_network_error = 2131821070;
		public static final int livetext_new_contact = 2131821071;
		public static final int livetext_next_pager = 2131821072;
		public static final int livetext_no_text_to_extract = 2131821073;
		public static final int livetext_no_word = 2131821074;
		public static final int livetext_normal_error_toast = 2131821075;
		public static final int livetext_open_barcode = 2131821076;
		public static final int livetext_open_programcode = 2131821077;
		public static final int livetext_open_qrcode = 2131821078;
		public static final int livetext_open_website = 2131821079;
		public static final int livetext_openwebsite_hint = 2131821080;
		public static final int livetext_ori_text = 2131821081;
		public static final int livetext_website = 2131821174;


		public static final int livetext_pager_active = 2131821082;
		public static final int livetext_previous_pager = 2131821083;
		public static final int livetext_programcode_on_screen = 2131821084;
		public static final int livetext_ps_delivery_status_arrive_confirmed = 2131821085;
		public static final int livetext_ps_delivery_status_in_delivery = 2131821086;
		public static final int livetext_ps_delivery_status_in_transit = 2131821087;
		public static final int livetext_qrcode_on_screen = 2131821088;
		public static final int livetext_retake_photo = 2131821089;
		public static final int livetext_rp_no_logistics_information_1 = 2131821090;
		public static final int livetext_rp_no_logistics_information_2 = 2131821091;
		public static final int livetext_rp_scan_userchoose_open_with_alipay = 2131821092;
		public static final int livetext_rp_scan_userchoose_open_with_browser = 2131821093;
		public static final int livetext_rp_scan_userchoose_open_with_weixin = 2131821094;
		public static final int livetext_rp_unknown_delivery = 2131821095;
		public static final int livetext_save_cutout_pic_toast = 2131821096;
		public static final int livetext_save_hide_cutout_ic_toast = 2131821097;
		public static final int livetext_save_hide_pic_toast = 2131821098;
		public static final int livetext_save_pic = 2131821099;
		public static final int livetext_save_pic_toast = 2131821100;
		public static final int livetext_scan_insert_text = 2131821101;
		public static final int livetext_scan_missing_message = 2131821102;
		public static final int livetext_scan_wechat_ok = 2131821103;
		public static final int livetext_select_pic = 2131821104;
		public static final int livetext_send_mail = 2131821105;
		public static final int livetext_send_msg = 2131821106;
		public static final int livetext_sendemail_hint = 2131821107;
		public static final int livetext_sendmsg_hint = 2131821108;
		public static final int livetext_sendmsg_newcontact = 2131821109;
		public static final int livetext_summary = 2131821110;
		public static final int livetext_text_insert = 2131821111;
		public static final int livetext_tip = 2131821112;
		public static final int livetext_tran_text = 2131821113;
		public static final int livetext_translat = 2131821114;
		public static final int livetext_translate = 2131821115;
		public static final int livetext_translate_cancel = 2131821116;
		public static final int livetext_translate_change = 2131821117;
		public static final int livetext_translate_change_hint = 2131821118;
		public static final int livetext_translate_close = 2131821119;
		public static final int livetext_translate_close_2 = 2131821120;
		public static final int livetext_translate_close_2_hint = 2131821121;
		public static final int livetext_translate_confirm = 2131821122;
		public static final int livetext_translate_expand = 2131821123;
		public static final int livetext_translate_expand_hint = 2131821124;
		public static final int livetext_translate_fail = 2131821125;
		public static final int livetext_translate_select_ori = 2131821126;
		public static final int livetext_translate_select_target = 2131821127;
		public static final int livetext_translate_select_target_2 = 2131821128;
		public static final int livetext_translate_src = 2131821129;
		public static final int livetext_translate_target = 2131821130;
		public static final int livetext_update_app_message_alipay = 2131821131;
		public static final int livetext_update_app_message_app_name = 2131821132;
		public static final int livetext_update_app_message_mobike = 2131821133;
		public static final int livetext_update_now = 2131821134;
		public static final int livetext_update_time_message = 2131821135;
		public static final int livetext_update_time_title = 2131821136;
		public static final int livetext_vision_app_label_google_map = 2131821137;
		public static final int livetext_vision_baidu_map = 2131821138;
		public static final int livetext_vision_card_change_destination = 2131821139;
		public static final int livetext_vision_card_refresh = 2131821140;
		public static final int livetext_vision_confirm = 2131821141;
		public static final int livetext_vision_consumer_hotline = 2131821142;
		public static final int livetext_vision_create_contact = 2131821143;
		public static final int livetext_vision_express_delivery = 2131821144;
		public static final int livetext_vision_favorite_default_name = 2131821145;
		public static final int livetext_vision_gaode_map = 2131821146;
		public static final int livetext_vision_join_jovi = 2131821147;
		public static final int livetext_vision_jovi_name = 2131821148;
		public static final int livetext_vision_language_auto = 2131821149;
		public static final int livetext_vision_language_chinese = 2131821150;
		public static final int livetext_vision_language_english = 2131821151;
		public static final int livetext_vision_language_french = 2131821152;
		public static final int livetext_vision_language_german = 2131821153;
		public static final int livetext_vision_language_hindi = 2131821154;
		public static final int livetext_vision_language_indonesian = 2131821155;
		public static final int livetext_vision_language_italian = 2131821156;
		public static final int livetext_vision_language_japanese = 2131821157;
		public static final int livetext_vision_language_korean = 2131821158;
		public static final int livetext_vision_language_portuguese = 2131821159;
		public static final int livetext_vision_language_russian = 2131821160;
		public static final int livetext_vision_language_spanish = 2131821161;
		public static final int livetext_vision_language_thai = 2131821162;
		public static final int livetext_vision_language_vietnamese = 2131821163;
		public static final int livetext_vision_notes_default_name = 2131821164;
		public static final int livetext_vision_phone_number = 2131821165;
		public static final int livetext_vision_retry = 2131821166;
		public static final int livetext_vision_see_details = 2131821167;
		public static final int livetext_vision_set_up_the_network = 2131821168;
		public static final int livetext_vision_text_extraction = 2131821169;
		public static final int livetext_vision_the_content_not_recognized = 2131821170;
		public static final int livetext_vision_the_network_error = 2131821171;
		public static final int livetext_vision_touchscan_add_jovi_favourite = 2131821172;
		public static final int livetext_vision_tracking_number = 2131821173;

		private string() {
		}

	}

	public static final class style {

		public static final int popwindow_animation_style = 2131887488;
		public static final int popwindow_common_animation_style_exit = 2131887489;
		public static final int popwindow_common_bottom_livetext_exit = 2131887490;
		public static final int popwindow_end_bottom_animation_style = 2131887491;
		public static final int popwindow_qrcode_livetext = 2131887492;

		private style() {
		}

	}

	public static final class styleable {

        public static final int[] DeliveryTimeLineRecyclerView = { 2130969658 };
		public static final int DeliveryTimeLineRecyclerView_maxHeight = 0;

		public static final int[] MantleView = {2130969546};
		public static final int MantleView_live_text_just_drawline = 0;
		public static final int[] RoundImageView = {2130968710};
		public static final int RoundImageView_borderRadius = 0;

		public static final int[] ScrollNumberPickerLiveText = {16842927,2130969543,2130969544,2130969545,2130969547,2130969548,2130969549,2130969550,2130969551,2130969552,2130969553,2130969554,2130969555,2130969556,2130969557,2130969558,2130969559,2130969560,2130969561,2130969562,2130969563,2130969564,2130969565,2130969566,2130969567,2130969568,2130969569,2130969570,2130969571,2130969572,2130969573,2130969574,2130969575,2130969576,2130969577,2130969578,2130969579,2130969580,};
		public static final int ScrollNumberPickerLiveText_android_gravity = 0;
		public static final int ScrollNumberPickerLiveText_live_text_ScrollIndicatorSize = 1;
		public static final int ScrollNumberPickerLiveText_live_text_ScrollItemSpace = 2;
		public static final int ScrollNumberPickerLiveText_live_text_ScrollItemTextSize = 3;
		public static final int ScrollNumberPickerLiveText_live_text_pickerBanner = 4;
		public static final int ScrollNumberPickerLiveText_live_text_pickerTextColor = 5;
		public static final int ScrollNumberPickerLiveText_live_text_pickerTextSize = 6;
		public static final int ScrollNumberPickerLiveText_live_text_scrollItemColor = 7;
		public static final int ScrollNumberPickerLiveText_live_text_scrollItemHeight = 8;
		public static final int ScrollNumberPickerLiveText_live_text_scrollItemPickerGap = 9;
		public static final int ScrollNumberPickerLiveText_live_text_scrollItemSize = 10;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_atmospheric = 11;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_curtain = 12;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_curtain_color = 13;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_curved = 14;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_cyclic = 15;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_data = 16;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_indicator = 17;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_indicator_color = 18;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_indicator_size = 19;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_align = 20;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_space = 21;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_string_size = 22;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_text_color = 23;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_text_size = 24;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_item_text_space = 25;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_maximum_width_text = 26;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_maximum_width_text_position = 27;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_same_width = 28;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_selected_item_position = 29;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_selected_item_text_color = 30;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_textSize_changed = 31;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_unit_text_color = 32;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_unit_text_gap = 33;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_unit_text_size = 34;
		public static final int ScrollNumberPickerLiveText_live_text_scroll_visible_item_count = 35;
		public static final int ScrollNumberPickerLiveText_live_text_selectedItemColor = 36;
		public static final int ScrollNumberPickerLiveText_live_text_selectedItemSize = 37;

		public static final int[] ShadowLayout = {2130968723,2130968930,2130968931,2130968932,2130968933,2130968934,2130969120,2130969121,2130969382,2130969385,2130969517,2130969845,2130969922,2130969923,2130969924,2130969925,2130969927,2130969928,2130969929,2130969930,2130969931,2130969932,2130969933,2130969934,2130970218,};
		public static final int ShadowLayout_bottomShow = 0;
		public static final int ShadowLayout_cornerRadius = 1;
		public static final int ShadowLayout_cornerRadiusLeftBottom = 2;
		public static final int ShadowLayout_cornerRadiusLeftTop = 3;
		public static final int ShadowLayout_cornerRadiusRightBottom = 4;
		public static final int ShadowLayout_cornerRadiusRightTop = 5;
		public static final int ShadowLayout_dx = 6;
		public static final int ShadowLayout_dy = 7;
		public static final int ShadowLayout_isShowShadow = 8;
		public static final int ShadowLayout_isSym = 9;
		public static final int ShadowLayout_leftShow = 10;
		public static final int ShadowLayout_rightShow = 11;
		public static final int ShadowLayout_shadowBackColor = 12;
		public static final int ShadowLayout_shadowBackColorClicked = 13;
		public static final int ShadowLayout_shadowBottomShow = 14;
		public static final int ShadowLayout_shadowColor = 15;
		public static final int ShadowLayout_shadowCornerRadius = 16;
		public static final int ShadowLayout_shadowDx = 17;
		public static final int ShadowLayout_shadowDy = 18;
		public static final int ShadowLayout_shadowLeftShow = 19;
		public static final int ShadowLayout_shadowLimit = 20;
		public static final int ShadowLayout_shadowRightShow = 21;
		public static final int ShadowLayout_shadowTopShow = 22;
		public static final int ShadowLayout_shadowmIsIntercept = 23;
		public static final int ShadowLayout_topShow = 24;

		private styleable() {
		}

	}

}
