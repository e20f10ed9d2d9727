/*
 * Holds integer resource identifiers for the toast's enter, exit and interpolator animations; the
 * private constructor blocks instantiation from outside.
 */
package com.torviria.widget.toast;

public final class R$anim {

    public static final int torviria_vtoast_enter_anim_rom16_0 = 2130772135;

    public static final int torviria_vtoast_exit_anim_rom16_0 = 2130772136;

    public static final int torviria_vtoast_interpolator_rom16_0 = 2130772137;
    private R$anim() {
    }

}
