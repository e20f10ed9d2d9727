/*
 * Re-exports the dish-picture dialog's two layout ids, the whole dialog and its item, from the
 * translate module's R class.
 */
package com.vivo.camerascan.translate;

import com.vivo.camerascan.translate.R;

/**
 * The layouts of the dish-picture dialog.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int jovi_view_dish_pic_item = R.layout.jovi_view_dish_pic_item;
    public static final int jovi_view_dish_pic_layout = R.layout.jovi_view_dish_pic_layout;
}
