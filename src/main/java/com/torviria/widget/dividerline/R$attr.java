/*
 * Resource ids of the two custom divider attributes; the same values appear in the VDivider
 * styleable array.
 */
package com.torviria.widget.dividerline;

public final class R$attr {
    public static final int dividerColor = 2130969088;
    public static final int dividerHeight = 2130969089;
    private R$attr() {
    }
}
