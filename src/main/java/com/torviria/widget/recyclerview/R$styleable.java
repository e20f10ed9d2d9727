/*
 * Pairs an attribute-id array with index constants: each VRecyclerView_ constant is the position
 * of the matching id within the VRecyclerView array.
 */
package com.torviria.widget.recyclerview;

public final class R$styleable {
    public static final int VRecyclerView_vScrollClickable = 0;
    public static final int VRecyclerView_vStatusBarScrollTopBack = 1;
    public static final int VRecyclerView_vVFastScrollerEnable = 2;
    public static final int VRecyclerView_vVFastScrollerPaddingBottom = 3;
    public static final int VRecyclerView_vVFastScrollerPaddingEnd = 4;
    public static final int VRecyclerView_vVFastScrollerPaddingStart = 5;
    public static final int VRecyclerView_vVFastScrollerPaddingTop = 6;
    /**
     * Holds the seven R$attr ids from vScrollClickable to vVFastScrollerPaddingTop in order, so
     * index 0 is vScrollClickable and index 6 is vVFastScrollerPaddingTop.
     */
    public static final int[] VRecyclerView = {2130970361, 2130970378, 2130970389, 2130970390, 2130970391, 2130970392, 2130970393};

    private R$styleable() {
    }
}
