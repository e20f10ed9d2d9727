/*
 * Re-exports seven view ids from the translate module's R class under the same names. Each
 * constant holds the generated id, so a lookup by these finds the same view as one by R.id.
 */
package com.vivo.camerascan.translate;

import com.vivo.camerascan.translate.R;

/**
 * The view ids of the dish-picture dialog.
 */
public final class IdRes {
    private IdRes() {
    }

    public static final int dish_close = R.id.dish_close;
    public static final int dish_list = R.id.dish_list;
    public static final int dish_recyclerview = R.id.dish_recyclerview;
    public static final int jovi_dish_ori = R.id.jovi_dish_ori;
    public static final int jovi_dish_pic = R.id.jovi_dish_pic;
    public static final int jovi_dish_trans = R.id.jovi_dish_trans;
    public static final int menu_bot_layout = R.id.menu_bot_layout;
}
