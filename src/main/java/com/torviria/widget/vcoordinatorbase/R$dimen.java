/*
 * Holds two dimension resource identifiers as int constants, assigned once in a static
 * initializer; the private constructor stops anyone creating an instance.
 */
package com.torviria.widget.vcoordinatorbase;

public final class R$dimen {
    public static final int torviria_coordinatorbase_actionview_width_widthlevel_l_rom16_0;
    public static final int torviria_coordinatorbase_actionview_width_widthlevel_m_rom16_0;

    static {
        torviria_coordinatorbase_actionview_width_widthlevel_l_rom16_0 = 2131166162;
        torviria_coordinatorbase_actionview_width_widthlevel_m_rom16_0 = 2131166163;
    }

    private R$dimen() {
    }
}
