/*
 * Holds ids for four fillet dimensions whose names end in _rom15_0, the version suffix that
 * getMapId parses.
 */
package com.torviria.vbaseres;

public final class R$dimen {
    private R$dimen() {
    }

    public static final int torviria_vbaseres_fillet_l_value_rom15_0 = 2131166747;
    public static final int torviria_vbaseres_fillet_m_value_rom15_0 = 2131166748;
    public static final int torviria_vbaseres_fillet_s_value_rom15_0 = 2131166749;
    public static final int torviria_vbaseres_fillet_xl_value_rom15_0 = 2131166750;
}
