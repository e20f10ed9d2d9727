/*
 * Holds two id resource identifiers as int constants, assigned in a static block; the private
 * constructor prevents instances.
 */
package com.torviria.widget.vcoordinatorbase;

public final class R$id {
    public static final int torviria_vcoordinatorbase_tag_menuitemview_rom16_0;
    public static final int torviria_vcoordinatorbase_tag_vtoolbar_rom16_0;

    static {
        torviria_vcoordinatorbase_tag_menuitemview_rom16_0 = 2131297134;
        torviria_vcoordinatorbase_tag_vtoolbar_rom16_0 = 2131297135;
    }

    private R$id() {
    }
}
