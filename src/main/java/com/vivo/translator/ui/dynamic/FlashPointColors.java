package com.vivo.translator.ui.dynamic;

/**
 * Sets the two colours every flash point dot blends between (shared by all dots).
 */
public class FlashPointColors {

    public static void setLightColor(int color) {
        FlashPointDot.lightColor = color;
    }

    public static void setDarkColor(int color) {
        FlashPointDot.darkColor = color;
    }
}
