/*
 * Holds the resource id of the slip-item cancel interpolator animation. The private constructor
 * blocks instances.
 */
package com.torviria.widget.sideslip;

public final class R$anim {
    public static final int torviria_slipitem_cancle_interpolator_rom13_5 = 2130772095;

    private R$anim() {
    }
}
