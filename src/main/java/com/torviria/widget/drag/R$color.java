/*
 * Color resource ids for the drag widgets' background and shadow.
 */
package com.torviria.widget.drag;

public final class R$color {
    public static final int torviria_vdrag_background = 2131100652;
    public static final int torviria_vdrag_shadow_color = 2131100653;
    private R$color() {
    }
}
