/*
 * Holds the style resource id for side-slip edit mode. The private constructor blocks instances.
 */
package com.torviria.widget.sideslip;

public final class R$style {
    public static final int VSideSlip_EditorMode = 2131886981;

    private R$style() {
    }
}
