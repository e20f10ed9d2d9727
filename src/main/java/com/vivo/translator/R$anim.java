/*
 * Maps animation and interpolator names to fixed int constants and has no behavior of its own.
 * Each value has the shared high part 0x7f01 and a low 16-bit index. The index rises by exactly
 * one per field in declaration order, from 0x0000 to 0x00bc. Callers read the fields statically.
 * Nothing is shared between calls, and no call order applies.
 */
package com.vivo.translator;

/**
 * Every field is a static final int with a constant initializer, so under Java rules each one is a
 * constant variable. The compiler copies its value into every class that reads it. A changed value
 * here therefore reaches already compiled callers only after they are rebuilt. The values are also
 * legal as switch case labels.
 */
public final class R$anim {
        /**
         * First entry, index 0. Its value 0x7f010000 is 2130771968 in decimal, which is how it
         * appears when printed as a plain int. Any other entry in this class is 2130771968 plus
         * its low 16 bits. For example, abc_tooltip_exit at 0x7f01000b is 2130771979.
         */
        public static final int abc_fade_in = 0x7f010000;
        public static final int abc_fade_out = 0x7f010001;
        public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
        public static final int abc_popup_enter = 0x7f010003;
        public static final int abc_popup_exit = 0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
        public static final int abc_slide_in_bottom = 0x7f010006;
        public static final int abc_slide_in_top = 0x7f010007;
        public static final int abc_slide_out_bottom = 0x7f010008;
        public static final int abc_slide_out_top = 0x7f010009;
        public static final int abc_tooltip_enter = 0x7f01000a;
        public static final int abc_tooltip_exit = 0x7f01000b;
        /**
         * Index 0x000c is 12. The twelve abc_ entries above fill 0 through 11, and the sequence
         * continues here without a gap. Because the run has no gaps or repeats, each name maps to
         * its own value. Two names sharing a value could not be told apart by code that compares
         * against them.
         */
        public static final int activity_alpha_in = 0x7f01000c;
        public static final int activity_alpha_out = 0x7f01000d;
        public static final int activity_bottom_in = 0x7f01000e;
        public static final int activity_fade_in = 0x7f01000f;
        public static final int activity_fade_out = 0x7f010010;
        public static final int activity_fade_out_550 = 0x7f010011;
        public static final int activity_mirroract_out = 0x7f010012;
        public static final int anim_exit_scale_alpha_out = 0x7f010013;
        public static final int anim_fade_in = 0x7f010014;
        public static final int anim_fade_out = 0x7f010015;
        public static final int anim_scale_alpha_in = 0x7f010016;
        public static final int anim_scale_alpha_out = 0x7f010017;
        public static final int anim_scan = 0x7f010018;
        public static final int anim_singleword_popup_enter = 0x7f010019;
        public static final int anim_singleword_popup_enter_up = 0x7f01001a;
        public static final int anim_singleword_popup_exit = 0x7f01001b;
        public static final int anim_singleword_popup_exit_up = 0x7f01001c;
        public static final int animator_enter_translate_left_out = 0x7f01001d;
        public static final int animator_enter_translate_right_in = 0x7f01001e;
        public static final int blur_enter_short_anim = 0x7f01001f;
        public static final int bomb_enter_interpolator = 0x7f010020;
        public static final int bomb_exit_interpolator = 0x7f010021;
        /**
         * The six checkbox entries take 0x22 to 0x27 (34 to 39), and the six radio entries that
         * follow take 0x28 to 0x2d (40 to 45). For example, 0x7f010025 & 0xffff gives 37, the
         * fourth checkbox entry.
         */
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010022;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010023;
        public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010024;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010025;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010026;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010027;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010028;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010029;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01002a;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01002b;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01002c;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01002d;
        public static final int cm_pop_in_interpolator = 0x7f01002e;
        public static final int cm_pop_out_interpolator = 0x7f01002f;
        public static final int decelerate_translate_enter_interpolator = 0x7f010030;
        public static final int design_bottom_sheet_slide_in = 0x7f010031;
        public static final int design_bottom_sheet_slide_out = 0x7f010032;
        public static final int design_snackbar_in = 0x7f010033;
        public static final int design_snackbar_out = 0x7f010034;
        public static final int exit_alpha_anim = 0x7f010035;
        public static final int fragment_fast_out_extra_slow_in = 0x7f010036;
        /**
         * The ten guide_view entries run from 0x37 to 0x40 (55 to 64). They are ordered by name,
         * so each in variant is followed by its interpolator and side variants before the out
         * variants begin at 0x3c.
         */
        public static final int guide_view_in = 0x7f010037;
        public static final int guide_view_in_center = 0x7f010038;
        public static final int guide_view_in_interpolator = 0x7f010039;
        public static final int guide_view_in_left_center = 0x7f01003a;
        public static final int guide_view_in_right_center = 0x7f01003b;
        public static final int guide_view_out = 0x7f01003c;
        public static final int guide_view_out_center = 0x7f01003d;
        public static final int guide_view_out_interpolator = 0x7f01003e;
        public static final int guide_view_out_left_center = 0x7f01003f;
        public static final int guide_view_out_right_center = 0x7f010040;
        public static final int interpolator_act_bottomin = 0x7f010041;
        public static final int interpolator_mirroract_out_translate = 0x7f010042;
        public static final int interpolator_silde_root = 0x7f010043;
        public static final int interpolator_slide = 0x7f010044;
        /**
         * The livetext_ entries form one unbroken run from 0x45 to 0x51 (69 to 81), thirteen
         * constants in all. Each name is used exactly as spelled, since a reference with any other
         * spelling matches no field.
         */
        public static final int livetext_close_btn_interpolator = 0x7f010045;
        public static final int livetext_cm_pop_window_in = 0x7f010046;
        public static final int livetext_cm_pop_window_out = 0x7f010047;
        public static final int livetext_common_in_interpolator = 0x7f010048;
        public static final int livetext_normal_bottom_dissmiss = 0x7f010049;
        public static final int livetext_normal_top_dissmiss = 0x7f01004a;
        public static final int livetext_normal_top_show = 0x7f01004b;
        public static final int livetext_qrcode_dissmiss = 0x7f01004c;
        public static final int livetext_qrcode_in_interpolator = 0x7f01004d;
        public static final int livetext_qrcode_show = 0x7f01004e;
        public static final int livetext_qrcode_show_alpha_in_interpolator = 0x7f01004f;
        public static final int livetext_qrcode_show_scale_in_interpolator = 0x7f010050;
        public static final int livetext_qrcode_show_scale_second_in_interpolator = 0x7f010051;
        public static final int menu_popup_alpha_enter_interpolator = 0x7f010052;
        public static final int menu_popup_exit_interpolator = 0x7f010053;
        public static final int menu_popup_scalafter_enter_interpolator = 0x7f010054;
        public static final int menu_popup_scalbefor_enter_interpolator = 0x7f010055;
        public static final int mtrl_bottom_sheet_slide_in = 0x7f010056;
        public static final int mtrl_bottom_sheet_slide_out = 0x7f010057;
        public static final int mtrl_card_lowers_interpolator = 0x7f010058;
        /**
         * A torviria_ block starts here at 0x59 (89), which is 2130772057 in decimal. It runs
         * without a break to the slipitem entry at 0x7f (127), 39 constants in all. Suffixes such
         * as rom14_0 are only part of the name and carry no numeric meaning in this class.
         */
        public static final int torviria_anim_fab_down_rom14_0 = 0x7f010059;
        public static final int torviria_anim_fab_up_rom14_0 = 0x7f01005a;
        public static final int torviria_anim_touch_down_interpolator_rom13_0 = 0x7f01005b;
        public static final int torviria_anim_touch_up_interpolator_rom13_0 = 0x7f01005c;
        public static final int torviria_dialog_center_window_enter_interpolator_rom13_5 = 0x7f01005d;
        public static final int torviria_dialog_center_window_enter_interpolator_rom13_5_loading = 0x7f01005e;
        public static final int torviria_dialog_center_window_enter_interpolator_second_rom13_5 = 0x7f01005f;
        public static final int torviria_dialog_center_window_enter_rom_13_5 = 0x7f010060;
        public static final int torviria_dialog_center_window_enter_rom_13_5_loading = 0x7f010061;
        public static final int torviria_dialog_center_window_exit_interpolator_rom13_5 = 0x7f010062;
        public static final int torviria_dialog_center_window_exit_rom13_5 = 0x7f010063;
        public static final int torviria_dialog_center_window_exit_rom13_5_loading = 0x7f010064;
        public static final int torviria_dialog_center_window_interpolator_rom13_5 = 0x7f010065;
        public static final int torviria_dialog_menu_enter_interpolator_rom13_5 = 0x7f010066;
        public static final int torviria_dialog_menu_enter_interpolator_rom14_0_ime = 0x7f010067;
        public static final int torviria_dialog_menu_exit_interpolator_rom13_5 = 0x7f010068;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0 = 0x7f010069;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime = 0x7f01006a;
        public static final int torviria_dialog_menu_exit_interpolator_rom14_0_ime_alpha = 0x7f01006b;
        public static final int torviria_dialog_menu_window_enter_rom13_5 = 0x7f01006c;
        public static final int torviria_dialog_menu_window_enter_rom14_0_ime = 0x7f01006d;
        public static final int torviria_dialog_menu_window_enter_special = 0x7f01006e;
        public static final int torviria_dialog_menu_window_enter_spring_back_interpolator_rom13_5 = 0x7f01006f;
        public static final int torviria_dialog_menu_window_exit_rom13_5 = 0x7f010070;
        public static final int torviria_dialog_menu_window_exit_rom14_0 = 0x7f010071;
        public static final int torviria_dialog_menu_window_exit_rom14_0_ime = 0x7f010072;
        public static final int torviria_dialog_menu_window_exit_special = 0x7f010073;
        public static final int torviria_dialog_menu_window_exit_spring_back_interpolator_rom13_5 = 0x7f010074;
        public static final int torviria_seekbar_popup_dismiss_rom14_0 = 0x7f010075;
        public static final int torviria_seekbar_popup_interpolator_rom14_0 = 0x7f010076;
        public static final int torviria_seekbar_popup_show_rom14_0 = 0x7f010077;
        public static final int torviria_seekbar_popup_view_dismiss_rom14_0 = 0x7f010078;
        public static final int torviria_seekbar_popup_view_show_rom14_0 = 0x7f010079;
        public static final int torviria_seekbar_shrink_interpolator_rom13_5 = 0x7f01007a;
        public static final int torviria_seekbar_strengthen_interpolator_rom13_5 = 0x7f01007b;
        public static final int torviria_seekbar_thumb_pressed_to_unpressed_thumb_animation = 0x7f01007c;
        public static final int torviria_seekbar_thumb_unpressed_to_pressed_thumb_0_animation = 0x7f01007d;
        public static final int torviria_seekbar_translate_interpolar_rom14_0 = 0x7f01007e;
        public static final int torviria_slipitem_cancle_interpolator_rom13_5 = 0x7f01007f;
        /**
         * Declaration order is not alphabetical. These originui_ names take 0x80 to 0x94 (128 to
         * 148), 21 constants, and sit between two torviria_ runs. Sorting the names therefore does
         * not reproduce the value order, so treat each value as bound to its name alone.
         */
        public static final int originui_vcheckbox_013_046_024_10_interpolator = 0x7f010080;
        public static final int originui_vcheckbox_013_0_0833_10_interpolator = 0x7f010081;
        public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator = 0x7f010082;
        public static final int originui_vcheckbox_0167_0167_0833_10_interpolator = 0x7f010083;
        public static final int originui_vcheckbox_0167_0167_083_10_interpolator = 0x7f010084;
        public static final int originui_vcheckbox_0167_0_024_10_interpolator = 0x7f010085;
        public static final int originui_vcheckbox_0167_0_025_10_interpolator = 0x7f010086;
        public static final int originui_vcheckbox_0167_0_0833_10_interpolator = 0x7f010087;
        public static final int originui_vcheckbox_017_0_025_10_interpolator = 0x7f010088;
        public static final int originui_vcheckbox_017_0_0833_0793_interpolator = 0x7f010089;
        public static final int originui_vcheckbox_017_0_0833_0833_interpolator = 0x7f01008a;
        public static final int originui_vcheckbox_017_0_0833_10_interpolator = 0x7f01008b;
        public static final int originui_vcheckbox_017_0_083_10_interpolator = 0x7f01008c;
        public static final int originui_vcheckbox_01_0001_0714_10_interpolator = 0x7f01008d;
        public static final int originui_vcheckbox_0248_0_0232_10_interpolator = 0x7f01008e;
        public static final int originui_vcheckbox_025_0173_025_10_interpolator = 0x7f01008f;
        public static final int originui_vcheckbox_028_04_02_10_interpolator = 0x7f010090;
        public static final int originui_vcheckbox_028_0_024_10_interpolator = 0x7f010091;
        public static final int originui_vcheckbox_033_0_025_10_interpolator = 0x7f010092;
        public static final int originui_vcheckbox_033_0_067_10_interpolator = 0x7f010093;
        public static final int originui_vcheckbox_0_0_062_10_interpolator = 0x7f010094;
        /**
         * A second torviria_ run takes 0x95 to 0xa9 (149 to 169), 21 constants. It continues
         * directly from the last originui_ entry at 0x94.
         */
        public static final int torviria_vlinearmenu_anim_layout_touch_down_interpolator_rom13_5 = 0x7f010095;
        public static final int torviria_vlinearmenu_anim_layout_touch_up_interpolator_rom13_5 = 0x7f010096;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_center_anim_rom13_0 = 0x7f010097;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_left_anim_rom13_0 = 0x7f010098;
        public static final int torviria_vlistpopupwindow_window_enter_anim_up_right_anim_rom13_0 = 0x7f010099;
        public static final int torviria_vlistpopupwindow_window_enter_down_center_anim_rom13_0 = 0x7f01009a;
        public static final int torviria_vlistpopupwindow_window_enter_down_left_anim_rom13_0 = 0x7f01009b;
        public static final int torviria_vlistpopupwindow_window_enter_down_right_anim_rom13_0 = 0x7f01009c;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_center_anim_rom13_0 = 0x7f01009d;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_left_anim_rom13_0 = 0x7f01009e;
        public static final int torviria_vlistpopupwindow_window_exit_anim_up_right_anim_rom13_0 = 0x7f01009f;
        public static final int torviria_vlistpopupwindow_window_exit_down_center_anim_rom13_0 = 0x7f0100a0;
        public static final int torviria_vlistpopupwindow_window_exit_down_left_anim_rom13_0 = 0x7f0100a1;
        public static final int torviria_vlistpopupwindow_window_exit_down_right_anim_rom13_0 = 0x7f0100a2;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_alpha_rom13_0 = 0x7f0100a3;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_scale_rom13_0 = 0x7f0100a4;
        public static final int torviria_vlistpopupwindow_window_interpolator_enter_spring_scale_rom13_0 = 0x7f0100a5;
        public static final int torviria_vlistpopupwindow_window_interpolator_exit_alpha_scale_rom13_0 = 0x7f0100a6;
        public static final int torviria_vtoast_enter_anim_rom16_0 = 0x7f0100a7;
        public static final int torviria_vtoast_exit_anim_rom16_0 = 0x7f0100a8;
        public static final int torviria_vtoast_interpolator_rom16_0 = 0x7f0100a9;
        /**
         * Names without the torviria_ or originui_ prefix resume at 0xaa (170) and run up to
         * slide_out_to_top at 0xb5 (181).
         */
        public static final int pic_bottom_exit_anim = 0x7f0100aa;
        public static final int pic_pop_enter_anim = 0x7f0100ab;
        public static final int pic_pop_exit_anim = 0x7f0100ac;
        public static final int pop_in_interpolator = 0x7f0100ad;
        public static final int pop_slide_up_enter = 0x7f0100ae;
        public static final int pop_slide_up_exit = 0x7f0100af;
        public static final int pop_window_in = 0x7f0100b0;
        public static final int pop_window_out = 0x7f0100b1;
        public static final int progress_rotate = 0x7f0100b2;
        public static final int select_pic_bottom_enter_anim = 0x7f0100b3;
        public static final int slide_in_from_top = 0x7f0100b4;
        public static final int slide_out_to_top = 0x7f0100b5;
        /**
         * The five minelin_ entries take 0xb6 to 0xba (182 to 186) and follow slide_out_to_top,
         * again breaking alphabetical order.
         */
        public static final int minelin_dialog_input_enter_interpolator = 0x7f0100b6;
        public static final int minelin_dialog_input_exit_interpolator = 0x7f0100b7;
        public static final int minelin_dialog_input_exit_interpolator_alpha = 0x7f0100b8;
        public static final int minelin_dialog_input_window_enter = 0x7f0100b9;
        public static final int minelin_dialog_input_window_exit = 0x7f0100ba;
        public static final int vivo_upgrade_minelin_anim_layout_touch_down_interpolator = 0x7f0100bb;
        /**
         * Last entry at 0x00bc, which is 188. The class therefore holds 189 constants spanning
         * 0x7f010000 to 0x7f0100bc, and the next unused index in this run is 0x00bd.
         */
        public static final int vivo_upgrade_minelin_anim_layout_touch_up_interpolator = 0x7f0100bc;

        /**
         * Private and empty, so the class cannot be instantiated from outside. All access goes
         * through the static fields, which need no instance.
         */
        private R$anim() {}
}
