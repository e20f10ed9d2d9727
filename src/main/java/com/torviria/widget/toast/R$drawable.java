/*
 * Holds the drawable resource identifier for the toast image background.
 */
package com.torviria.widget.toast;

public final class R$drawable {

    public static final int torviria_vtoast_view_image_bg = 2131231612;
    private R$drawable() {
    }

}
