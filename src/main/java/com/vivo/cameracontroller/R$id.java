/*
 * Holds the integer identifiers that Android code passes to view lookups and similar calls when it
 * needs one of the app's id resources, with each declared once as a named constant. Every member
 * is a public static final int set to a literal, so `javac` copies the value into any class that
 * reads it. A change here therefore only reaches callers that are recompiled. Nothing in the class
 * keeps state, runs logic, or has to be called in a set order.
 */
package com.vivo.cameracontroller;

/**
 * The class is final and its only constructor is private, so it can neither be subclassed nor
 * instantiated. Its fields are read only through the class name, for example `R$id.title`.
 */
public final class R$id {
    /**
     * The constructor is private so that no instance can be made. Nothing runs here, and every
     * field is a compile-time constant that needs no setup.
     */
    private R$id() {
        /*
         * Empty constructor
         */
    }

    /**
     * `BLACK` and `black`, and likewise `WHITE` and `white`, are separate Java identifiers because
     * case counts. They also hold different values: 2131296257 here against 2131296404 for
     * `black`. Code that picks one by spelling must match the case exactly.
     */
    public static final int BLACK = 2131296257;

    public static final int BOTTOM_END = 2131296258;

    public static final int BOTTOM_START = 2131296259;

    public static final int CENTER_VERTIACAL_END = 2131296260;

    public static final int CENTER_VERTIACAL_START = 2131296261;

    /**
     * The numbers leave gaps. `CENTER_VERTIACAL_START` is 2131296261 and this one is 2131296263,
     * so nothing here holds 2131296262. Callers must not work out a neighbouring id by adding or
     * subtracting one, and must always name the constant.
     */
    public static final int DatePickerLayout = 2131296263;

    public static final int FOS_CALENDAR_VOS_CALENDAR = 2131296264;

    public static final int FOS_SCROLL_VOS_CALENDAR = 2131296265;

    public static final int FOS_SCROLL_VOS_SCROLL = 2131296266;

    public static final int NO_DEBUG = 2131296269;

    public static final int SHOW_ALL = 2131296271;

    public static final int SHOW_PATH = 2131296272;

    public static final int SHOW_PROGRESS = 2131296273;

    public static final int TOP_END = 2131296275;

    public static final int TOP_START = 2131296276;

    public static final int WHITE = 2131296277;

    public static final int WHOLE_SCROLL = 2131296278;

    public static final int accelerate = 2131296280;

    public static final int accessibility_action_clickable_span = 2131296281;

    public static final int accessibility_app_content = 2131296282;

    /**
     * The numbered constants from `_0` to `_31` are declared in text order, so `_10` to `_19` come
     * before `_2`. Their values rise in that same order. Code that builds the name from an index,
     * or walks the values, must not assume that suffix 2 has the third-lowest value.
     */
    public static final int accessibility_custom_action_0 = 2131296283;

    public static final int accessibility_custom_action_1 = 2131296284;

    public static final int accessibility_custom_action_10 = 2131296285;

    public static final int accessibility_custom_action_11 = 2131296286;

    public static final int accessibility_custom_action_12 = 2131296287;

    public static final int accessibility_custom_action_13 = 2131296288;

    public static final int accessibility_custom_action_14 = 2131296289;

    public static final int accessibility_custom_action_15 = 2131296290;

    public static final int accessibility_custom_action_16 = 2131296291;

    public static final int accessibility_custom_action_17 = 2131296292;

    public static final int accessibility_custom_action_18 = 2131296293;

    public static final int accessibility_custom_action_19 = 2131296294;

    public static final int accessibility_custom_action_2 = 2131296295;

    public static final int accessibility_custom_action_20 = 2131296296;

    public static final int accessibility_custom_action_21 = 2131296297;

    public static final int accessibility_custom_action_22 = 2131296298;

    public static final int accessibility_custom_action_23 = 2131296299;

    public static final int accessibility_custom_action_24 = 2131296300;

    public static final int accessibility_custom_action_25 = 2131296301;

    public static final int accessibility_custom_action_26 = 2131296302;

    public static final int accessibility_custom_action_27 = 2131296303;

    public static final int accessibility_custom_action_28 = 2131296304;

    public static final int accessibility_custom_action_29 = 2131296305;

    public static final int accessibility_custom_action_3 = 2131296306;

    public static final int accessibility_custom_action_30 = 2131296307;

    public static final int accessibility_custom_action_31 = 2131296308;

    public static final int accessibility_custom_action_4 = 2131296309;

    public static final int accessibility_custom_action_5 = 2131296310;

    public static final int accessibility_custom_action_6 = 2131296311;

    public static final int accessibility_custom_action_7 = 2131296312;

    public static final int accessibility_custom_action_8 = 2131296313;

    public static final int accessibility_custom_action_9 = 2131296314;

    /**
     * Every value here is a positive literal well above zero. None can equal 0 or -1, which
     * Android code commonly uses to mean "no resource" or "no id" (`View.NO_ID`). A lookup that
     * gets 0 or -1 therefore did not come from this class.
     */
    public static final int actionDown = 2131296316;

    public static final int actionDownUp = 2131296317;

    public static final int actionUp = 2131296318;

    public static final int action_bar = 2131296319;

    public static final int action_bar_activity_content = 2131296320;

    public static final int action_bar_container = 2131296321;

    public static final int action_bar_root = 2131296322;

    public static final int action_bar_spinner = 2131296323;

    public static final int action_bar_subtitle = 2131296324;

    public static final int action_bar_title = 2131296325;

    public static final int action_container = 2131296326;

    public static final int action_context_bar = 2131296327;

    public static final int action_divider = 2131296328;

    public static final int action_image = 2131296329;

    public static final int action_menu_divider = 2131296330;

    public static final int action_menu_presenter = 2131296331;

    public static final int action_mode_bar = 2131296332;

    public static final int action_mode_bar_stub = 2131296333;

    public static final int action_mode_close_button = 2131296334;

    public static final int action_text = 2131296335;

    public static final int actions = 2131296336;

    public static final int activity_chooser_view_content = 2131296337;

    public static final int adaptation_fl = 2131296338;

    public static final int add = 2131296339;

    public static final int adjacent = 2131296340;

    public static final int agreement_layout = 2131296341;

    public static final int alertTitle = 2131296342;

    public static final int aligned = 2131296343;

    public static final int allStates = 2131296345;

    public static final int always = 2131296347;

    public static final int ampm_parent = 2131296348;

    public static final int androidx_window_activity_scope = 2131296349;

    public static final int animateToEnd = 2131296350;

    public static final int animateToStart = 2131296351;

    public static final int antiClockwise = 2131296352;

    public static final int anticipate = 2131296353;

    public static final int appCenter = 2131296354;

    public static final int appContent = 2131296355;

    public static final int appCustomContent = 2131296356;

    public static final int appCustomContentCenter = 2131296357;

    public static final int appIcon = 2131296358;

    public static final int appIconCenter = 2131296359;

    public static final int appImag = 2131296360;

    public static final int appImagCenter = 2131296361;

    public static final int appName = 2131296362;

    public static final int appNameCenter = 2131296363;

    public static final int appSlogan = 2131296364;

    public static final int appSloganCenter = 2131296365;

    public static final int app_icon = 2131296366;

    public static final int arc = 2131296368;

    public static final int arrow = 2131296369;

    public static final int arrow_blue_type = 2131296370;

    public static final int arrow_down_type = 2131296371;

    public static final int arrow_right_type = 2131296372;

    public static final int arrow_up_type = 2131296373;

    public static final int asConfigured = 2131296374;

    public static final int async = 2131296376;

    public static final int auto = 2131296377;

    public static final int autoComplete = 2131296378;

    public static final int autoCompleteToEnd = 2131296379;

    public static final int autoCompleteToStart = 2131296380;

    public static final int auto_onoff = 2131296381;

    public static final int auto_view = 2131296382;

    public static final int automatic = 2131296383;

    public static final int back = 2131296384;

    public static final int badge = 2131296385;

    public static final int barrier = 2131296386;

    public static final int base_fun_button = 2131296387;

    public static final int base_fun_container = 2131296388;

    public static final int base_fun_desc = 2131296389;

    public static final int base_fun_title = 2131296390;

    public static final int baseline = 2131296391;

    public static final int bbk_ampm = 2131296392;

    public static final int bbk_day = 2131296393;

    public static final int bbk_hour = 2131296394;

    public static final int bbk_minute = 2131296395;

    public static final int bbk_month = 2131296396;

    public static final int bbk_year = 2131296397;

    public static final int bbkdatePicker = 2131296398;

    public static final int bbkgelidatePicker = 2131296399;

    public static final int bbktimePicker = 2131296400;

    public static final int bestChoice = 2131296403;

    public static final int black = 2131296404;

    public static final int blank_assist_text = 2131296406;

    public static final int blank_bottom_operate = 2131296407;

    public static final int blank_center = 2131296408;

    public static final int blank_icon = 2131296409;

    public static final int blank_icon_text_layout = 2131296410;

    public static final int blank_operate = 2131296411;

    public static final int blank_root_view = 2131296412;

    public static final int blank_text = 2131296414;

    public static final int blocking = 2131296415;

    public static final int blur_view = 2131296416;

    public static final int bottom = 2131296417;

    public static final int bottomContent = 2131296418;

    public static final int bottom_framelayout = 2131296420;

    public static final int bottom_space_navigationbar = 2131296421;

    public static final int bottom_tool_view = 2131296422;

    public static final int bounce = 2131296425;

    public static final int bt_translation = 2131296430;

    public static final int btn_bg = 2131296433;

    public static final int btn_jovi_cancel = 2131296438;

    public static final int btn_jovi_dish_list = 2131296439;

    public static final int btn_start_translate = 2131296443;

    public static final int buttonArea = 2131296451;

    public static final int buttonPanel = 2131296452;

    public static final int button_confirm = 2131296453;

    public static final int button_exchange_language = 2131296454;

    public static final int button_icon = 2131296455;

    public static final int button_layout = 2131296456;

    public static final int buttonbarPanel = 2131296457;

    public static final int c_speaker = 2131296458;

    public static final int callMeasure = 2131296460;

    public static final int cancel_button = 2131296463;

    public static final int card = 2131296464;

    public static final int card_bottom = 2131296465;

    public static final int card_divider = 2131296466;

    public static final int card_exclusive = 2131296467;

    public static final int card_middle = 2131296469;

    public static final int card_top = 2131296470;

    public static final int carryVelocity = 2131296472;

    public static final int center = 2131296474;

    public static final int centerCrop = 2131296475;

    public static final int centerInside = 2131296476;

    public static final int center_vertical = 2131296478;

    public static final int chain = 2131296479;

    public static final int chain2 = 2131296480;

    public static final int change_btn = 2131296482;

    public static final int checkbox = 2131296483;

    public static final int checkboxArea = 2131296484;

    public static final int checked = 2131296486;

    public static final int chip = 2131296488;

    public static final int chip1 = 2131296489;

    public static final int chip2 = 2131296490;

    public static final int chip3 = 2131296491;

    public static final int chip_group = 2131296492;

    public static final int chronometer = 2131296493;

    public static final int circle_center = 2131296494;

    public static final int circular = 2131296495;

    public static final int clear_text = 2131296499;

    public static final int clockwise = 2131296503;

    public static final int closeBtnWrapper = 2131296504;

    public static final int closest = 2131296505;

    public static final int compat_latest = 2131296507;

    public static final int compat_rom11 = 2131296508;

    public static final int component = 2131296509;

    public static final int compress = 2131296510;

    public static final int confirm_button = 2131296511;

    public static final int constraint = 2131296512;

    public static final int constraintLayout = 2131296513;

    public static final int container = 2131296519;

    public static final int content = 2131296520;

    public static final int contentPanel = 2131296521;

    public static final int content_checkbox_layout = 2131296522;

    public static final int content_description = 2131296523;

    public static final int content_loading_layout_desc = 2131296525;

    public static final int content_loading_layout_progressbar = 2131296526;

    public static final int content_progress_info_layout = 2131296527;

    public static final int content_progress_layout = 2131296528;

    public static final int content_progress_layout_main_text = 2131296529;

    public static final int content_progress_layout_num = 2131296530;

    public static final int content_progress_layout_percent = 2131296531;

    public static final int content_progress_layout_progressbar = 2131296532;

    public static final int content_progress_layout_text = 2131296533;

    public static final int content_root_layout = 2131296534;

    public static final int content_tip = 2131296536;

    public static final int contiguous = 2131296538;

    public static final int continuousVelocity = 2131296539;

    public static final int coordinator = 2131296543;

    public static final int cos = 2131296549;

    public static final int counterclockwise = 2131296550;

    public static final int crop_picture = 2131296552;

    public static final int currentState = 2131296553;

    public static final int custom = 2131296554;

    public static final int customPanel = 2131296555;

    public static final int custom_type = 2131296556;

    public static final int cut = 2131296557;

    public static final int date_picker_actions = 2131296560;

    public static final int day_parent = 2131296561;

    public static final int decelerate = 2131296562;

    public static final int decelerateAndComplete = 2131296563;

    public static final int decor_content_parent = 2131296564;

    public static final int defaultHeight = 2131296566;

    public static final int default_activity_button = 2131296567;

    public static final int delete = 2131296568;

    public static final int deltaRelative = 2131296570;

    public static final int demestic = 2131296571;

    public static final int description_title = 2131296573;

    public static final int descriptiveTitle = 2131296574;

    public static final int design_bottom_sheet = 2131296575;

    public static final int design_menu_item_action_area = 2131296576;

    public static final int design_menu_item_action_area_stub = 2131296577;

    public static final int design_menu_item_text = 2131296578;

    public static final int design_navigation_view = 2131296579;

    public static final int dialog_button = 2131296588;

    public static final int dish_rv = 2131296597;

    public static final int dishes_desc_original = 2131296598;

    public static final int dishes_desc_result = 2131296599;

    public static final int dishes_pic = 2131296600;

    public static final int dishes_pic_wrapper = 2131296601;

    public static final int dishes_play = 2131296602;

    public static final int disjoint = 2131296603;

    public static final int divider = 2131296604;

    public static final int dot = 2131296608;

    public static final int download = 2131296611;

    public static final int dragAnticlockwise = 2131296612;

    public static final int dragClockwise = 2131296613;

    public static final int dragDown = 2131296614;

    public static final int dragEnd = 2131296615;

    public static final int dragLeft = 2131296616;

    public static final int dragRight = 2131296617;

    public static final int dragStart = 2131296618;

    public static final int dragUp = 2131296619;

    public static final int drag_hot = 2131296620;

    public static final int dropdown_editable = 2131296621;

    public static final int dropdown_menu = 2131296622;

    public static final int dropdown_noneditable = 2131296623;

    public static final int easeIn = 2131296625;

    public static final int easeInOut = 2131296626;

    public static final int easeOut = 2131296627;

    public static final int east = 2131296628;

    public static final int edit = 2131296629;

    public static final int edit_query = 2131296632;

    public static final int edit_text_button = 2131296633;

    public static final int edittext_dropdown_editable = 2131296634;

    public static final int edittext_dropdown_noneditable = 2131296635;

    public static final int elastic = 2131296636;

    public static final int empty_barrier = 2131296639;

    public static final int empty_view = 2131296640;

    public static final int end = 2131296641;

    public static final int endToStart = 2131296642;

    public static final int error = 2131296646;

    public static final int expand_activities_button = 2131296653;

    public static final int expanded_menu = 2131296656;

    public static final int fade = 2131296657;

    public static final int fill = 2131296658;

    public static final int filled = 2131296661;

    public static final int fitCenter = 2131296662;

    public static final int fitEnd = 2131296663;

    public static final int fitStart = 2131296664;

    public static final int fitXY = 2131296666;

    public static final int fixed = 2131296667;

    public static final int fl_content_view = 2131296668;

    public static final int flip = 2131296672;

    public static final int float_parent = 2131296676;

    public static final int floating = 2131296682;

    public static final int flow_layout = 2131296683;

    public static final int forever = 2131296684;

    public static final int fragment_container_view_tag = 2131296685;

    public static final int frame_layout = 2131296686;

    public static final int framelayout = 2131296687;

    public static final int fromDefault = 2131296689;

    public static final int fromTorviRia = 2131296690;

    public static final int frost = 2131296691;

    public static final int full_fun_button = 2131296692;

    public static final int full_fun_container = 2131296693;

    public static final int full_fun_desc = 2131296694;

    public static final int full_fun_title = 2131296695;

    public static final int full_parent = 2131296696;

    public static final int fullscreen_header = 2131296697;

    public static final int function = 2131296700;

    public static final int ghost_view = 2131296701;

    public static final int ghost_view_holder = 2131296702;

    public static final int glide_custom_view_target_tag = 2131296704;

    public static final int gll_full_contrast = 2131296705;

    public static final int gone = 2131296707;

    public static final int group_divider = 2131296710;

    public static final int guide_layout = 2131296713;

    public static final int guideline = 2131296714;

    public static final int guideline_end = 2131296718;

    public static final int guideline_start = 2131296719;

    public static final int hardware = 2131296720;

    public static final int header_title = 2131296721;

    public static final int home = 2131296728;

    public static final int honorRequest = 2131296730;

    public static final int horizontal = 2131296731;

    public static final int horizontal_only = 2131296732;

    public static final int hour_parent = 2131296733;

    public static final int icon = 2131296735;

    public static final int icon_frame = 2131296736;

    public static final int icon_group = 2131296737;

    public static final int icon_img = 2131296738;

    public static final int icon_layout = 2131296739;

    public static final int icon_message = 2131296740;

    public static final int icon_size_24 = 2131296741;

    public static final int icon_size_30 = 2131296742;

    public static final int icon_size_36 = 2131296743;

    public static final int icon_size_48 = 2131296744;

    public static final int icon_size_64 = 2131296745;

    public static final int icp_view = 2131296746;

    public static final int ignore = 2131296748;

    public static final int ignoreRequest = 2131296749;

    public static final int image = 2131296750;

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

    public static final int immediateStop = 2131296773;

    public static final int included = 2131296777;

    public static final int indent = 2131296778;

    public static final int info = 2131296779;

    public static final int invisible = 2131296786;

    public static final int inward = 2131296787;

    public static final int italic = 2131296788;

    public static final int item_anchorview = 2131296793;

    public static final int item_content = 2131296794;

    public static final int item_content_with_dot = 2131296795;

    public static final int item_divider = 2131296796;

    public static final int item_normal_divider = 2131296797;

    public static final int item_root = 2131296798;

    public static final int item_root_container = 2131296799;

    public static final int item_title = 2131296800;

    public static final int item_touch_helper_previous_elevation = 2131296801;

    public static final int iv_copy = 2131296807;

    public static final int iv_vimg = 2131296844;

    public static final int jovi_original_progress = 2131296851;

    public static final int jovi_progress_layout = 2131296852;

    public static final int jovi_result_progress = 2131296853;

    public static final int jovi_translate_edit_layout_menu = 2131296854;

    public static final int jovi_translate_orignal_copy = 2131296855;

    public static final int jovi_translate_orignal_full_screen = 2131296856;

    public static final int jovi_translate_orignal_speech = 2131296857;

    public static final int jovi_translate_result_copy = 2131296858;

    public static final int jovi_translate_result_full_screen = 2131296859;

    public static final int jovi_translate_result_speech = 2131296860;

    public static final int jumpToEnd = 2131296861;

    public static final int jumpToStart = 2131296862;

    public static final int keep_background = 2131296863;

    public static final int labeled = 2131296865;

    public static final int lanBackground = 2131296866;

    public static final int lanOptionsContainer = 2131296867;

    public static final int lanSelect_container_id = 2131296868;

    public static final int land_seekbar_layout = 2131296869;

    public static final int languageSwitchView = 2131296870;

    public static final int language_title_container = 2131296874;

    public static final int layout = 2131296876;

    public static final int left = 2131296880;

    public static final int leftToRight = 2131296881;

    public static final int left_barrier = 2131296882;

    public static final int left_icon = 2131296883;

    public static final int left_lan_iv = 2131296884;

    public static final int left_lan_ll = 2131296885;

    public static final int left_lan_tv = 2131296886;

    public static final int line1 = 2131296893;

    public static final int line3 = 2131296894;

    public static final int linear = 2131296906;

    public static final int listMode = 2131296908;

    public static final int list_icon = 2131296909;

    public static final int list_item = 2131296910;

    public static final int list_main_content = 2131296911;

    public static final int list_main_item = 2131296912;

    public static final int list_select_item_container = 2131296919;

    public static final int list_select_item_container_checkbox = 2131296920;

    public static final int list_select_item_container_radiobtn = 2131296921;

    public static final int list_speaker_sound = 2131296925;

    public static final int list_speaker_sound_bg = 2131296926;

    public static final int list_speaker_sound_loading = 2131296927;

    public static final int list_speaker_sound_selected = 2131296928;

    public static final int list_sub_item = 2131296930;

    public static final int ll_copy = 2131296935;

    public static final int ll_original_play = 2131296944;

    public static final int ll_translate_time_out_tip = 2131296952;

    public static final int ll_translation_play = 2131296954;

    public static final int loading = 2131296957;

    public static final int loading_progress = 2131296958;

    public static final int loading_view = 2131296959;

    public static final int locale = 2131296960;

    public static final int lottie_layer_name = 2131296964;

    public static final int ltr = 2131296966;

    public static final int lunarMoveBoolButton = 2131296967;

    public static final int lunarTextView = 2131296968;

    public static final int lv1 = 2131296969;

    public static final int lv2 = 2131296970;

    public static final int lv3 = 2131296971;

    public static final int lv4 = 2131296972;

    public static final int lv5 = 2131296973;

    public static final int lv6 = 2131296974;

    public static final int lv7 = 2131296975;

    public static final int main_button = 2131296981;

    public static final int main_text = 2131296983;

    public static final int margin_20 = 2131296986;

    public static final int margin_24 = 2131296987;

    public static final int margin_intent = 2131296988;

    public static final int mask_framelayout = 2131296989;

    public static final int masked = 2131296990;

    public static final int match_constraint = 2131296991;

    public static final int match_parent = 2131296992;

    public static final int material_clock_display = 2131296993;

    public static final int material_clock_face = 2131296994;

    public static final int material_clock_hand = 2131296995;

    public static final int material_clock_period_am_button = 2131296996;

    public static final int material_clock_period_pm_button = 2131296997;

    public static final int material_clock_period_toggle = 2131296998;

    public static final int material_hour_text_input = 2131296999;

    public static final int material_hour_tv = 2131297000;

    public static final int material_label = 2131297001;

    public static final int material_minute_text_input = 2131297002;

    public static final int material_minute_tv = 2131297003;

    public static final int material_textinput_timepicker = 2131297004;

    public static final int material_timepicker_cancel_button = 2131297005;

    public static final int material_timepicker_container = 2131297006;

    public static final int material_timepicker_edit_text = 2131297007;

    public static final int material_timepicker_mode_button = 2131297008;

    public static final int material_timepicker_ok_button = 2131297009;

    public static final int material_timepicker_view = 2131297010;

    public static final int material_value_index = 2131297011;

    public static final int matrix = 2131297012;

    public static final int message = 2131297018;

    public static final int message1 = 2131297019;

    public static final int message2 = 2131297020;

    public static final int message_custom = 2131297021;

    public static final int message_title = 2131297022;

    public static final int middle = 2131297023;

    public static final int mini = 2131297024;

    public static final int minute_parent = 2131297025;

    public static final int month_grid = 2131297026;

    public static final int month_navigation_bar = 2131297027;

    public static final int month_navigation_fragment_toggle = 2131297028;

    public static final int month_navigation_next = 2131297029;

    public static final int month_navigation_previous = 2131297030;

    public static final int month_parent = 2131297031;

    public static final int month_title = 2131297032;

    public static final int motion_base = 2131297033;

    public static final int move_continue = 2131297034;

    public static final int mtrl_anchor_parent = 2131297036;

    public static final int mtrl_calendar_day_selector_frame = 2131297037;

    public static final int mtrl_calendar_days_of_week = 2131297038;

    public static final int mtrl_calendar_frame = 2131297039;

    public static final int mtrl_calendar_main_pane = 2131297040;

    public static final int mtrl_calendar_months = 2131297041;

    public static final int mtrl_calendar_selection_frame = 2131297042;

    public static final int mtrl_calendar_text_input_frame = 2131297043;

    public static final int mtrl_calendar_year_selector_frame = 2131297044;

    public static final int mtrl_card_checked_layer_id = 2131297045;

    public static final int mtrl_child_content_container = 2131297046;

    public static final int mtrl_internal_children_alpha_tag = 2131297047;

    public static final int mtrl_motion_snapshot_view = 2131297048;

    public static final int mtrl_picker_fullscreen = 2131297049;

    public static final int mtrl_picker_header = 2131297050;

    public static final int mtrl_picker_header_selection_text = 2131297051;

    public static final int mtrl_picker_header_title_and_selection = 2131297052;

    public static final int mtrl_picker_header_toggle = 2131297053;

    public static final int mtrl_picker_text_input_date = 2131297054;

    public static final int mtrl_picker_text_input_range_end = 2131297055;

    public static final int mtrl_picker_text_input_range_start = 2131297056;

    public static final int mtrl_picker_title_text = 2131297057;

    public static final int mtrl_view_tag_bottom_padding = 2131297058;

    public static final int multipleChoice = 2131297059;

    public static final int multiply = 2131297060;

    public static final int navi_icon = 2131297061;

    public static final int navigation_bar_item_active_indicator_view = 2131297062;

    public static final int navigation_bar_item_icon_container = 2131297063;

    public static final int navigation_bar_item_icon_view = 2131297064;

    public static final int navigation_bar_item_labels_group = 2131297065;

    public static final int navigation_bar_item_large_label_view = 2131297066;

    public static final int navigation_bar_item_small_label_view = 2131297067;

    public static final int navigation_header_container = 2131297068;

    public static final int negativeButton = 2131297069;

    public static final int nestedScrollLayout = 2131297071;

    public static final int nested_scroll_layout = 2131297072;

    public static final int nested_scroll_view = 2131297073;

    public static final int nestscroll_from = 2131297074;

    public static final int nestscroll_to = 2131297075;

    public static final int never = 2131297077;

    public static final int neverCompleteToEnd = 2131297078;

    public static final int neverCompleteToStart = 2131297079;

    public static final int noState = 2131297083;

    public static final int none = 2131297084;

    public static final int none_type = 2131297085;

    public static final int normal = 2131297086;

    public static final int north = 2131297087;

    public static final int notification_background = 2131297089;

    public static final int notification_main_column = 2131297090;

    public static final int notification_main_column_container = 2131297091;

    public static final int off = 2131297097;

    public static final int on = 2131297098;

    public static final int open_source_statement = 2131297100;

    public static final int operationArea = 2131297103;

    public static final int original_bar = 2131297106;

    public static final int original_detail_edit = 2131297109;

    public static final int original_detail_stanslate = 2131297110;

    /**
     * The names switch prefix here but the values keep rising. 2131297113 follows 2131297110 just
     * above, and the prefixed run ends at 2131297176 before `outline` takes 2131297177. Readers
     * looking for a constant should not rely on alphabetical position.
     */
    public static final int torviria_dialog_bottom_scroll_view = 2131297113;

    public static final int torviria_dialog_divider = 2131297114;

    public static final int torviria_dialog_lifecycle_listener = 2131297115;

    public static final int torviria_dialog_top_cover_view = 2131297116;

    public static final int torviria_dialog_top_divider = 2131297117;

    public static final int torviria_dialog_top_scroll_layout = 2131297118;

    public static final int torviria_dialog_top_scroll_view = 2131297119;

    public static final int torviria_slipitem_button_id = 2131297120;

    public static final int torviria_switch_need_refresh_rom14 = 2131297121;

    public static final int torviria_switch_waitlistener_rom14 = 2131297122;

    public static final int torviria_switch_waittype_rom14 = 2131297123;

    public static final int torviria_toast_textview = 2131297124;

    /**
     * Fields named `torviria_vbadgedrawable_...` and `torviria_vcore_...` are plain ints like all
     * the others. The long names carry no behaviour, and each still maps to exactly one value in
     * the rising sequence.
     */
    public static final int torviria_vbadgedrawable_anchor_parent_rom14_0 = 2131297125;

    public static final int torviria_vbadgedrawable_anchorview_layoutchanged_key_rom14 = 2131297126;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_end_key_rom14 = 2131297127;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_bottom_start_key_rom14 = 2131297128;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_end_key_rom14 = 2131297129;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_center_vertical_start__key_rom14 = 2131297130;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_noavaliable_key_rom14 = 2131297131;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_end_key_rom14 = 2131297132;

    public static final int torviria_vbadgedrawable_attach_anchorview_gravity_top_start_key_rom14 = 2131297133;

    public static final int torviria_vcoordinatorbase_tag_menuitemview_rom16_0 = 2131297134;

    public static final int torviria_vcoordinatorbase_tag_vtoolbar_rom16_0 = 2131297135;

    public static final int torviria_vcore_animatedvectordrawable_listener_rom14 = 2131297136;

    public static final int torviria_vcore_badge_drawable_attach_animator_rom14 = 2131297137;

    public static final int torviria_vcore_badge_drawable_detach_animator_rom14 = 2131297138;

    public static final int torviria_vcore_isblankview_rom16_0 = 2131297139;

    public static final int torviria_vcore_targetscrollview_childview_first_rom16_0 = 2131297140;

    public static final int torviria_vcore_targetscrollview_childview_last_rom16_0 = 2131297141;

    public static final int torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0 = 2131297142;

    public static final int torviria_vcore_viewtouchlistener_alpha_rom14 = 2131297143;

    public static final int torviria_vcore_viewtouchlistener_animType_rom14 = 2131297144;

    public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 2131297145;

    public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131297146;

    public static final int torviria_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131297147;

    public static final int torviria_vcore_viewtouchlistener_down_animator_rom14 = 2131297148;

    public static final int torviria_vcore_viewtouchlistener_scale_rom14 = 2131297149;

    public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131297150;

    public static final int torviria_vcore_viewtouchlistener_up_animator_rom14 = 2131297151;

    public static final int torviria_vdialog_multi_choice_view_tag = 2131297152;

    public static final int torviria_vdialog_multiline_view_tag = 2131297153;

    public static final int torviria_vdialog_single_choice_view_tag = 2131297154;

    public static final int torviria_vdialog_single_view_tag = 2131297155;

    public static final int torviria_vedittext_line_content = 2131297156;

    public static final int torviria_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 2131297157;

    public static final int torviria_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 2131297158;

    public static final int torviria_vtoolbar_edit_center_title_rom14_0 = 2131297159;

    public static final int torviria_vtoolbar_edit_left_button_rom14_0 = 2131297160;

    public static final int torviria_vtoolbar_edit_right_button_rom14_0 = 2131297161;

    public static final int torviria_vtoolbar_expandedcollasp_container_rom14_0 = 2131297162;

    public static final int torviria_vtoolbar_expandedcollasp_title_rom14_0 = 2131297163;

    public static final int torviria_vtoolbar_menu_vcheckbox_rom14_0 = 2131297164;

    public static final int torviria_vtoolbar_navigation_view_btn_rom14_0 = 2131297165;

    public static final int torviria_vtoolbar_navigation_view_rom14_0 = 2131297166;

    public static final int torviria_vtoolbar_normal_sub_title_rom14_0 = 2131297167;

    public static final int torviria_vtoolbar_normal_title_rom14_0 = 2131297168;

    public static final int torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0 = 2131297169;

    public static final int torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0 = 2131297170;

    public static final int torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0 = 2131297171;

    public static final int torviria_vtoolbar_veditlayout_container_rom14_0 = 2131297172;

    public static final int torviria_vtoolbar_viewgroup_vcheckbox_rom14_0 = 2131297173;

    public static final int torviria_vtoolbar_viewgroup_vprogressbar_rom14_0 = 2131297174;

    public static final int torviria_vtoolbar_vtoolbarinternal_container_rom14_0 = 2131297175;

    public static final int torviria_vtoolbar_vtoolbarinternal_menulayout_container_rom14_0 = 2131297176;

    public static final int outline = 2131297177;

    public static final int outward = 2131297179;

    public static final int overseas = 2131297180;

    public static final int overshoot = 2131297181;

    public static final int packed = 2131297182;

    public static final int padFull = 2131297183;

    public static final int padding_intent = 2131297184;

    public static final int paint_size_view = 2131297185;

    public static final int parallax = 2131297186;

    public static final int parent = 2131297187;

    public static final int parentContainer = 2131297188;

    public static final int parentPanel = 2131297189;

    public static final int parentRelative = 2131297190;

    public static final int parent_matrix = 2131297191;

    public static final int password_toggle = 2131297193;

    public static final int path = 2131297194;

    public static final int pathRelative = 2131297195;

    public static final int percent = 2131297199;

    public static final int permut = 2131297200;

    public static final int pin = 2131297205;

    public static final int playback_sound_view = 2131297208;

    public static final int playback_speed_mid = 2131297209;

    public static final int playback_speed_view = 2131297210;

    public static final int position = 2131297212;

    public static final int positiveButton = 2131297213;

    public static final int postLayout = 2131297214;

    public static final int preference_category_content = 2131297221;

    public static final int preference_divider = 2131297223;

    public static final int preference_heading = 2131297224;

    public static final int preferences_detail = 2131297225;

    public static final int preferences_header = 2131297226;

    public static final int preferences_sliding_pane_layout = 2131297227;

    public static final int privacyContent = 2131297228;

    public static final int privacyState = 2131297229;

    public static final int privacyStateContent = 2131297230;

    public static final int privacyState_dialog = 2131297231;

    public static final int privacy_compliance_content = 2131297232;

    public static final int privacy_compliance_root = 2131297233;

    public static final int privacy_state = 2131297238;

    public static final int progress_bar = 2131297243;

    public static final int progress_bar_layout = 2131297244;

    public static final int progress_circular = 2131297245;

    public static final int progress_horizontal = 2131297246;

    public static final int progress_seekbar_compat = 2131297247;

    public static final int radio = 2131297249;

    public static final int rectangles = 2131297253;

    public static final int recycleView = 2131297254;

    public static final int recyclerFromLanOptions = 2131297255;

    public static final int recyclerToLanOptions = 2131297256;

    public static final int recycler_view = 2131297259;

    public static final int refer = 2131297260;

    public static final int restart = 2131297265;

    public static final int retain_dialog_title = 2131297266;

    public static final int reverse = 2131297269;

    public static final int reverseSawtooth = 2131297270;

    public static final int right = 2131297271;

    public static final int rightToLeft = 2131297272;

    public static final int right_barrier = 2131297273;

    public static final int right_icon = 2131297274;

    public static final int right_lan_iv = 2131297275;

    public static final int right_lan_ll = 2131297276;

    public static final int right_lan_tv = 2131297277;

    public static final int right_linear_layout = 2131297278;

    public static final int right_selected_icon = 2131297280;

    public static final int right_side = 2131297281;

    public static final int rl_title = 2131297287;

    public static final int rl_translate_time_out_tip = 2131297288;

    public static final int root_container = 2131297289;

    public static final int root_view = 2131297291;

    public static final int rounded = 2131297292;

    public static final int row_index_key = 2131297293;

    public static final int rtl = 2131297294;

    public static final int rv = 2131297295;

    public static final int save_non_transition_alpha = 2131297298;

    public static final int save_overlay_view = 2131297299;

    public static final int sawtooth = 2131297302;

    public static final int scale = 2131297303;

    public static final int screen = 2131297304;

    public static final int scrollIndicatorDown = 2131297309;

    public static final int scrollIndicatorUp = 2131297310;

    public static final int scrollView = 2131297312;

    public static final int scroll_content = 2131297313;

    public static final int scroll_content_stub = 2131297314;

    public static final int scroll_ll = 2131297316;

    public static final int scroll_view = 2131297317;

    public static final int scrollable = 2131297318;

    public static final int scrollerContent = 2131297319;

    public static final int search_badge = 2131297321;

    public static final int search_bar = 2131297322;

    public static final int search_button = 2131297323;

    public static final int search_close_btn = 2131297324;

    public static final int search_edit_frame = 2131297325;

    public static final int search_go_btn = 2131297326;

    public static final int search_mag_icon = 2131297327;

    public static final int search_plate = 2131297328;

    public static final int search_src_text = 2131297329;

    public static final int search_voice_btn = 2131297330;

    public static final int secondary_button = 2131297331;

    public static final int secondary_text = 2131297332;

    public static final int seek_bar = 2131297333;

    public static final int seekbar = 2131297334;

    public static final int seekbar_value = 2131297335;

    public static final int segment = 2131297336;

    public static final int select_dialog_listview = 2131297337;

    public static final int select_view = 2131297342;

    public static final int selected = 2131297343;

    public static final int selection_type = 2131297344;

    public static final int separator = 2131297351;

    public static final int separator_parent = 2131297352;

    public static final int shadow = 2131297353;

    public static final int sharedValueSet = 2131297358;

    public static final int sharedValueUnset = 2131297359;

    public static final int sheet = 2131297360;

    public static final int sheet_bar_icon = 2131297361;

    public static final int sheet_btn = 2131297362;

    public static final int sheet_dialog_bottom_button_container = 2131297363;

    public static final int sheet_dialog_button_left = 2131297364;

    public static final int sheet_dialog_button_right = 2131297365;

    public static final int sheet_dialog_close_button = 2131297366;

    public static final int sheet_dialog_main_button = 2131297367;

    public static final int sheet_dialog_secondary_button = 2131297368;

    public static final int sheet_dialog_sub_title = 2131297369;

    public static final int sheet_dialog_title = 2131297370;

    public static final int sheet_dialog_title_container = 2131297371;

    public static final int sheet_dialog_title_description = 2131297372;

    public static final int sheet_dialog_title_image = 2131297373;

    public static final int shortcut = 2131297374;

    public static final int sin = 2131297378;

    public static final int singleChoice = 2131297379;

    public static final int single_card = 2131297380;

    public static final int size_l = 2131297381;

    public static final int size_m = 2131297382;

    public static final int size_s = 2131297383;

    public static final int size_xl = 2131297384;

    public static final int skipped = 2131297386;

    public static final int slide = 2131297387;

    public static final int smear_View = 2131297389;

    public static final int snackbar_action = 2131297390;

    public static final int snackbar_text = 2131297391;

    public static final int software = 2131297394;

    public static final int south = 2131297413;

    public static final int spacer = 2131297414;

    public static final int special_effects_controller_view_tag = 2131297418;

    public static final int speed_title = 2131297419;

    public static final int spinner = 2131297420;

    public static final int spline = 2131297421;

    public static final int split_action_bar = 2131297422;

    public static final int spread = 2131297423;

    public static final int spread_inside = 2131297424;

    public static final int spring = 2131297425;

    public static final int square = 2131297426;

    public static final int src_atop = 2131297427;

    public static final int src_in = 2131297428;

    public static final int src_over = 2131297429;

    public static final int standard = 2131297430;

    public static final int start = 2131297431;

    public static final int startHorizontal = 2131297432;

    public static final int startToEnd = 2131297433;

    public static final int startVertical = 2131297434;

    public static final int start_end = 2131297435;

    public static final int start_over = 2131297436;

    public static final int start_top = 2131297437;

    public static final int staticLayout = 2131297439;

    public static final int staticPostLayout = 2131297440;

    public static final int stop = 2131297442;

    public static final int stretch = 2131297443;

    public static final int stroke = 2131297444;

    public static final int submenuarrow = 2131297445;

    public static final int submit_area = 2131297446;

    public static final int subtitle = 2131297447;

    public static final int subtitle_container = 2131297448;

    public static final int summary = 2131297449;

    public static final int switchWidget = 2131297453;

    public static final int switch_btn = 2131297454;

    public static final int switch_type = 2131297455;

    public static final int tabLayout = 2131297456;

    public static final int tabMode = 2131297457;

    public static final int tab_selector = 2131297458;

    public static final int tab_text = 2131297459;

    public static final int tag_accessibility_actions = 2131297460;

    public static final int tag_accessibility_clickable_spans = 2131297461;

    public static final int tag_accessibility_heading = 2131297462;

    public static final int tag_accessibility_pane_title = 2131297463;

    public static final int tag_child_view_clear_material = 2131297464;

    public static final int tag_child_view_material_blur_alpha = 2131297465;

    public static final int tag_child_view_show_divider = 2131297466;

    public static final int tag_last_set_fontlevel_curfontlimit = 2131297467;

    public static final int tag_last_set_fontlevel_curtextsize = 2131297468;

    public static final int tag_last_set_fontlevel_curtotextsize = 2131297469;

    public static final int tag_on_apply_window_listener = 2131297470;

    public static final int tag_on_receive_content_listener = 2131297471;

    public static final int tag_on_receive_content_mime_types = 2131297472;

    public static final int tag_origin_res_map_parser = 2131297473;

    public static final int tag_origin_res_map_view_attrs = 2131297474;

    public static final int tag_screen_reader_focusable = 2131297475;

    public static final int tag_state_description = 2131297476;

    public static final int tag_transition_group = 2131297477;

    public static final int tag_unhandled_key_event_manager = 2131297478;

    public static final int tag_unhandled_key_listeners = 2131297479;

    public static final int tag_window_insets_animation_callback = 2131297480;

    public static final int test_checkbox_android_button_tint = 2131297486;

    public static final int test_checkbox_app_button_tint = 2131297487;

    public static final int test_radiobutton_android_button_tint = 2131297488;

    public static final int test_radiobutton_app_button_tint = 2131297489;

    /**
     * `text` and `text2` are separate constants with separate values, 2131297490 and 2131297491.
     * Like every field here they can be compared with `==` in a switch on view ids, because each
     * is a compile-time constant.
     */
    public static final int text = 2131297490;

    public static final int text2 = 2131297491;

    public static final int textContent = 2131297492;

    public static final int textLan = 2131297494;

    public static final int textLanSection = 2131297495;

    public static final int textSpacerNoButtons = 2131297496;

    public static final int textSpacerNoTitle = 2131297497;

    public static final int text_input_end_icon = 2131297500;

    public static final int text_input_error_icon = 2131297501;

    public static final int text_input_start_icon = 2131297502;

    public static final int text_type = 2131297505;

    public static final int textinput_counter = 2131297506;

    public static final int textinput_error = 2131297507;

    public static final int textinput_helper_text = 2131297508;

    public static final int textinput_placeholder = 2131297509;

    public static final int textinput_prefix_text = 2131297510;

    public static final int textinput_suffix_text = 2131297511;

    public static final int time = 2131297512;

    public static final int tips_content = 2131297513;

    public static final int tips_img = 2131297514;

    public static final int tips_inner_layout = 2131297515;

    public static final int tips_layout = 2131297516;

    public static final int tips_root = 2131297517;

    public static final int tips_text = 2131297518;

    public static final int title = 2131297519;

    public static final int titleDividerNoCustom = 2131297520;

    public static final int title_container = 2131297523;

    public static final int title_layout = 2131297525;

    public static final int title_list = 2131297527;

    public static final int title_template = 2131297532;

    public static final int title_view = 2131297533;

    public static final int toInner = 2131297534;

    public static final int toOuter = 2131297535;

    public static final int toast_text_container = 2131297536;

    public static final int toggle_mode = 2131297538;

    public static final int toolbar = 2131297539;

    public static final int top = 2131297540;

    public static final int topPanel = 2131297541;

    public static final int top_layout = 2131297542;

    public static final int topview = 2131297543;

    public static final int touch_outside = 2131297544;

    public static final int transition_current_scene = 2131297550;

    public static final int transition_layout_save = 2131297551;

    public static final int transition_position = 2131297552;

    public static final int transition_scene_layoutid_cache = 2131297553;

    public static final int transition_transform = 2131297554;

    public static final int translate_bar = 2131297555;

    public static final int translate_origin = 2131297558;

    public static final int translate_origin_title = 2131297559;

    public static final int translate_overlay = 2131297560;

    public static final int translate_refresh_tip = 2131297561;

    public static final int translate_result = 2131297562;

    public static final int translate_result_title = 2131297563;

    public static final int translation_phonetic_view = 2131297568;

    public static final int transport_message = 2131297584;

    public static final int triangle = 2131297585;

    public static final int tv_audition_text = 2131297587;

    public static final int tv_center = 2131297589;

    public static final int tv_got_it = 2131297610;

    public static final int tv_guide = 2131297611;

    public static final int tv_lan_origin = 2131297614;

    public static final int tv_lan_to = 2131297615;

    public static final int tv_left = 2131297616;

    public static final int tv_loading = 2131297617;

    public static final int tv_more_explain = 2131297621;

    public static final int tv_next_step = 2131297625;

    public static final int tv_original_play = 2131297630;

    public static final int tv_original_text = 2131297632;

    public static final int tv_regional_restrictions_tips = 2131297643;

    public static final int tv_right = 2131297644;

    public static final int tv_share_device = 2131297652;

    public static final int tv_smear_tips = 2131297654;

    public static final int tv_timbre = 2131297658;

    public static final int tv_tip = 2131297659;

    public static final int tv_title = 2131297661;

    public static final int tv_translation_play = 2131297670;

    public static final int tv_translation_text = 2131297673;

    public static final int tv_vtip = 2131297677;

    public static final int tv_vtitle = 2131297678;

    public static final int type44 = 2131297681;

    public static final int type45 = 2131297682;

    public static final int type49 = 2131297683;

    public static final int type56 = 2131297684;

    public static final int type60 = 2131297685;

    public static final int type84 = 2131297686;

    public static final int typeFloat = 2131297687;

    public static final int typeImmersive = 2131297688;

    public static final int type_all_none = 2131297689;

    public static final int type_all_none_dialog = 2131297690;

    public static final int type_all_none_picture = 2131297691;

    public static final int type_all_part = 2131297692;

    public static final int type_all_part_picture = 2131297693;

    public static final int type_part_none = 2131297694;

    public static final int type_part_none_picture = 2131297695;

    public static final int type_realtime = 2131297696;

    public static final int type_simple = 2131297697;

    public static final int type_simulation = 2131297698;

    public static final int unchecked = 2131297699;

    public static final int uniform = 2131297700;

    public static final int unlabeled = 2131297701;

    public static final int up = 2131297702;

    public static final int vbutton_icon = 2131297714;

    public static final int vbutton_sub_title = 2131297715;

    public static final int vbutton_title = 2131297716;

    public static final int vdatepicker_month_space = 2131297718;

    public static final int vdatepicker_parent = 2131297719;

    public static final int vdatepicker_year_space = 2131297720;

    public static final int vdivider = 2131297721;

    public static final int vertical = 2131297722;

    public static final int vertical_img_paint = 2131297723;

    public static final int vertical_only = 2131297724;

    public static final int vertical_seek_bar = 2131297725;

    public static final int vertical_seekbar_layout = 2131297726;

    public static final int view_card = 2131297729;

    public static final int view_indicatior = 2131297735;

    public static final int view_language = 2131297737;

    public static final int view_line = 2131297738;

    public static final int view_offset_helper = 2131297741;

    public static final int view_pager = 2131297743;

    public static final int view_transition = 2131297748;

    public static final int view_tree_lifecycle_owner = 2131297750;

    public static final int view_tree_saved_state_registry_owner = 2131297751;

    public static final int view_tree_view_model_store_owner = 2131297752;

    public static final int viewpager = 2131297753;

    /**
     * Another prefix group starts here and again breaks name order but not value order. 2131297754
     * follows 2131297753 for `viewpager`, and the group ends at 2131297769 before `visible` takes
     * 2131297770.
     */
    public static final int minelin_about_icp_info = 2131297754;

    public static final int minelin_agreement_policy = 2131297755;

    public static final int minelin_app_icon = 2131297756;

    public static final int minelin_app_info_container = 2131297757;

    public static final int minelin_app_name = 2131297758;

    public static final int minelin_app_name_and_version = 2131297759;

    public static final int minelin_app_version = 2131297760;

    public static final int minelin_barrier = 2131297761;

    public static final int minelin_copy_right = 2131297762;

    public static final int minelin_first_icon = 2131297763;

    public static final int minelin_preference_container = 2131297764;

    public static final int minelin_second_icon = 2131297765;

    public static final int minelin_tabLayout = 2131297766;

    public static final int minelin_tab_text = 2131297767;

    public static final int minelin_third_icon = 2131297768;

    public static final int minelin_title_bar_group = 2131297769;

    public static final int visible = 2131297770;

    public static final int visible_removing_fragment_view_tag = 2131297771;

    public static final int vivo_splash_theme_icon = 2131297773;

    public static final int vlinearmenuview_more_btn = 2131297798;

    public static final int vlinearmenuview_nested_scroll_layout = 2131297799;

    public static final int vlinearmenuview_recyclerview = 2131297800;

    public static final int vlinearmenuview_recyclerview_container = 2131297801;

    public static final int vlistpopupwindow_vs_item_merge_content = 2131297802;

    public static final int vlunardatepicker_parent = 2131297803;

    public static final int vsheet_divider = 2131297806;

    public static final int vsnackbar_action = 2131297807;

    public static final int vsnackbar_text = 2131297808;

    public static final int vtablayout_background_drawable = 2131297809;

    public static final int vtimepicker_parent = 2131297810;

    public static final int west = 2131297813;

    public static final int white = 2131297815;

    public static final int widget = 2131297816;

    public static final int window = 2131297817;

    public static final int withinBounds = 2131297819;

    public static final int worm = 2131297845;

    public static final int wrap = 2131297846;

    public static final int wrap_content = 2131297847;

    public static final int wrap_content_constrained = 2131297848;

    public static final int x_left = 2131297849;

    public static final int x_right = 2131297850;

    public static final int year_parent = 2131297851;

    /**
     * This is the last and highest constant, at 2131297852, and it sits below `Integer.MAX_VALUE`
     * (2147483647). Every value declared above is smaller, so all of them fit in an int without
     * overflow.
     */
    public static final int zero_corner_chip = 2131297852;
}
