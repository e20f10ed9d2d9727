package com.vivo.camerascan.translate;

import com.vivo.camerascan.translate.R;

/**
 * The art of the dish-picture dialog: the picture placeholder and the playing-sound frame.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int ic_jovi_dish_holder = R.drawable.ic_jovi_dish_holder;
    public static final int jovi_va_translate_playsound_playing_blue_3 = R.drawable.jovi_va_translate_playsound_playing_blue_3;
}
