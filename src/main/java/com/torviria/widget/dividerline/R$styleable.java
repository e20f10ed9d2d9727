/*
 * Attribute set that VDivider reads from XML; each index constant is a position in the VDivider
 * array.
 */
package com.torviria.widget.dividerline;

public final class R$styleable {
    public static final int[] VDivider = new int[]{16842948, 2130969088, 2130969089};
    public static final int VDivider_android_orientation = 0;
    /**
     * Index 1 holds 2130969088, the same value as R$attr.dividerColor, and index 2 matches
     * R$attr.dividerHeight.
     */
    public static final int VDivider_dividerColor = 1;
    public static final int VDivider_dividerHeight = 2;
    private R$styleable() {
    }
}
