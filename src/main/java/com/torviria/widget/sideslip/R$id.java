/*
 * Holds the view id of the slip item button. The private constructor blocks instances.
 */
package com.torviria.widget.sideslip;

public final class R$id {
    public static final int torviria_slipitem_button_id = 2131297120;

    private R$id() {
    }
}
