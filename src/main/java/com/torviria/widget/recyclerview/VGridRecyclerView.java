/*
 * Extends VRecyclerView with grid behaviour: each spacing update replaces all item decorations
 * with one GridSpacingItemDecoration, and breakpoint changes pick a new span count for a
 * GridLayoutManager. Edge spacing comes from dp fields converted to px, and fixed spacing, once
 * set, overrides the gridSpace argument. Column counts must be given through setHorizontalColumn
 * first, since the zero-filled default array leaves the span count as it is.
 */
package com.torviria.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import responsive.grid.GridContainerProvider;

import dalromex.item.BreakPointChangeListener;
import dalromex.item.GridRuleItem;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;

public class VGridRecyclerView extends VRecyclerView implements GridContainerProvider, BreakPointChangeListener {
    public int defaultSpacingStart = 0;
    public int defaultSpacingEnd = 0;
    /**
     * Both at -1 means no fixed spacing, so replaceGridDecoration uses its gridSpace argument for
     * both edges.
     */
    private int spacingStart = -1;
    private int spacingEnd = -1;
    private int currentColumnCount = 1;
    /**
     * Column counts read by onBreakPointChanged: index 0 for level 2, index 1 for level 4, index 2
     * for level 8.
     */
    private int[] columnsPerBreakpoint = new int[3];

    public VGridRecyclerView(Context context) {
        super(context);
    }

    public VGridRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VGridRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override // com.torviria.widget.recyclerview.VRecyclerView
    protected void replaceGridDecoration(int spanCount, int gridSpace) {
        // Clears every decoration, not only earlier grid spacing, so exactly one remains after the
        // add below.
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
        if (this.spacingStart == -1 && this.spacingEnd == -1) {
            // The default spacings are in dp and converted to px. gridSpace is passed unchanged for both
            // edges.
            addItemDecoration(new GridSpacingItemDecoration(spanCount, DimenUtils.dpToPx(getContext(), this.defaultSpacingStart), DimenUtils.dpToPx(getContext(), this.defaultSpacingEnd), gridSpace, gridSpace));
        } else {
            // Fixed spacing is in dp; for example type 2 stores 12, which is converted to px for
            // both edges in place of gridSpace.
            addItemDecoration(new GridSpacingItemDecoration(spanCount, DimenUtils.dpToPx(getContext(), this.defaultSpacingStart), DimenUtils.dpToPx(getContext(), this.defaultSpacingEnd), DimenUtils.dpToPx(getContext(), this.spacingStart), DimenUtils.dpToPx(getContext(), this.spacingEnd)));
        }
    }

    /**
     * Only stores the values; they take effect on the next replaceGridDecoration call.
     */
    public void setFixedSpacing(int start, int end) {
        this.spacingStart = start;
        this.spacingEnd = end;
    }

    @Override // responsive.BreakPointChangeListener
    public void onBreakPointChanged(GridRuleItem dalroMexItem) {
        super.onBreakPointChanged(dalroMexItem);
        // Columns are re-picked and applied when the layout manager is a GridLayoutManager.
        if ((getLayoutManager() instanceof GridLayoutManager) && ((GridLayoutManager) getLayoutManager()).getSpanCount() > 0) {
            TorviRiaLog.logDebug("VGridRecyclerView", "onBreakPointChange: level:" + dalroMexItem.getLayout().getLevel());
            // Breakpoint levels 2, 4 and 8 select the first, second and third configured column count;
            // other levels leave the columns as they are.
            int level = dalroMexItem.getLayout().getLevel();
            if (level == 2) {
                this.currentColumnCount = this.columnsPerBreakpoint[0];
            } else if (level == 4) {
                this.currentColumnCount = this.columnsPerBreakpoint[1];
            } else if (level == 8) {
                this.currentColumnCount = this.columnsPerBreakpoint[2];
            } else {
                return;
            }
            // A zero entry, as in the default array, skips setSpanCount and keeps the current
            // columns.
            if (this.currentColumnCount > 0) {
                ((GridLayoutManager) getLayoutManager()).setSpanCount(this.currentColumnCount);
            }
        }
    }

    /**
     * Types 1, 2 and 3 set fixed spacing of 8, 12 and 16 dp on both edges; other types change
     * nothing.
     */
    public void setColumnSpacingType(int type) {
        if (type != 1) {
            if (type == 2) {
                setFixedSpacing(12, 12);
            } else if (type != 3) {
            } else {
                setFixedSpacing(16, 16);
            }
        } else {
            setFixedSpacing(8, 8);
        }
    }

    /**
     * Keeps the caller's array itself; it needs at least three entries because levels 2, 4 and 8
     * read indices 0 to 2.
     */
    public void setHorizontalColumn(int[] columns) {
        this.columnsPerBreakpoint = columns;
    }

    public void setStaggeredGridPadding(int paddingDp) {
        // Sets negative left and right padding of half the converted value, so 32 px becomes -16
        // px on each side; top and bottom are zero.
        setPadding((-DimenUtils.dpToPx(getContext(), paddingDp)) / 2, 0, (-DimenUtils.dpToPx(getContext(), paddingDp)) / 2, 0);
    }
}
