/*
 * Integer attribute identifiers held as constants; the seven from vScrollClickable to
 * vVFastScrollerPaddingTop reappear, in this order, in the R$styleable VRecyclerView array.
 */
package com.torviria.widget.recyclerview;

public final class R$attr {
    public static final int vIntentStyle = 2130970289;
    public static final int vIsGridIndent = 2130970300;
    public static final int vScrollClickable = 2130970361;
    public static final int vStatusBarScrollTopBack = 2130970378;
    public static final int vVFastScrollerEnable = 2130970389;
    public static final int vVFastScrollerPaddingBottom = 2130970390;
    public static final int vVFastScrollerPaddingEnd = 2130970391;
    public static final int vVFastScrollerPaddingStart = 2130970392;
    public static final int vVFastScrollerPaddingTop = 2130970393;

    /**
     * Private, so the class is never instantiated.
     */
    private R$attr() {
    }
}
