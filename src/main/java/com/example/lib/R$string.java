/*
 * Holds named int constants, one per string entry, for code that expects an integer string
 * identifier; nothing here computes or changes them at run time.
 */
package com.example.lib;

/**
 * Each field is a static final int with a constant initializer, so Java copies its value into any
 * class that reads it, and changing a value here needs those callers recompiled.
 */
public final class R$string {
    /**
     * Names run alphabetically, and values rise by one per entry up to 0x7f13001b.
     */
    public static final int abc_action_bar_home_description = 0x7f130001;

    public static final int abc_action_bar_up_description = 0x7f130002;

    public static final int abc_action_menu_overflow_description = 0x7f130003;

    public static final int abc_action_mode_done = 0x7f130004;

    public static final int abc_activity_chooser_view_see_all = 0x7f130005;

    public static final int abc_activitychooserview_choose_application = 0x7f130006;

    public static final int abc_capital_off = 0x7f130007;

    public static final int abc_capital_on = 0x7f130008;

    public static final int abc_menu_alt_shortcut_label = 0x7f130009;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f13000a;

    public static final int abc_menu_delete_shortcut_label = 0x7f13000b;

    public static final int abc_menu_enter_shortcut_label = 0x7f13000c;

    public static final int abc_menu_function_shortcut_label = 0x7f13000d;

    public static final int abc_menu_meta_shortcut_label = 0x7f13000e;

    public static final int abc_menu_shift_shortcut_label = 0x7f13000f;

    public static final int abc_menu_space_shortcut_label = 0x7f130010;

    public static final int abc_menu_sym_shortcut_label = 0x7f130011;

    public static final int abc_prepend_shortcut_label = 0x7f130012;

    public static final int abc_search_hint = 0x7f130013;

    public static final int abc_searchview_description_clear = 0x7f130014;

    public static final int abc_searchview_description_query = 0x7f130015;

    public static final int abc_searchview_description_search = 0x7f130016;

    public static final int abc_searchview_description_submit = 0x7f130017;

    public static final int abc_searchview_description_voice = 0x7f130018;

    public static final int abc_shareactionprovider_share_with = 0x7f130019;

    public static final int abc_shareactionprovider_share_with_application = 0x7f13001a;

    public static final int abc_toolbar_collapse_description = 0x7f13001b;

    /**
     * This value and the next jump well past the previous run, so the values are not contiguous,
     * though all shown values are distinct.
     */
    public static final int search_menu_title = 0x7f1303d8;

    public static final int status_bar_notification_info_overflow = 0x7f1303f4;

    /**
     * Private, so no other class can create instances.
     */
    private R$string() {}
}
