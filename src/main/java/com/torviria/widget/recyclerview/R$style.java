/*
 * Holds one int style identifier; the private constructor blocks instantiation.
 */
package com.torviria.widget.recyclerview;

public final class R$style {
    public static final int GridLayout = 2131886371;

    private R$style() {
    }
}
