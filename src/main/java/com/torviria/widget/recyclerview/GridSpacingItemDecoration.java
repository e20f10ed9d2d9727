/*
 * Computes item offsets so that RecyclerView grids keep equal gaps between items, with chosen
 * margins at the first and last rows. For each child, getItemOffsets reads the adapter position,
 * the item count and the layout direction, and works out where the final row starts. It then fills
 * outRect one way for GridLayoutManager and another for StaggeredGridLayoutManager. The
 * constructors set the spacing fields, and every call reads them; other layout managers get no
 * offsets.
 */
package com.torviria.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.utils.TorviRiaLog;

/**
 * @Description : 等间距网格布局分割线
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Divisor in all offset arithmetic; it must not be zero, since getItemOffsets divides and
     * takes remainders by it.
     */
    private final int spanCount;
    /**
     * Gap between columns of a vertical grid, or between items along the scroll axis of a
     * horizontal one.
     */
    private final int spacing;
    /**
     * Gap between rows of a vertical grid; in a horizontal grid it is shared out across the spans
     * instead.
     */
    private final int verticalSpacing;
    /**
     * Leading offset for the first row (first column when horizontal); 0 with the two-argument
     * constructor.
     */
    private int topEdge;
    /**
     * Trailing offset for the last row (last column when horizontal), used in place of the usual
     * gap.
     */
    private int bottomEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = spacing;
    }

    public GridSpacingItemDecoration(int spanCount, int topEdge, int bottomEdge, int spacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view
            , RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int childCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        boolean isRTL = (ViewCompat.getLayoutDirection(parent) == View.LAYOUT_DIRECTION_RTL);
        // First position of the final row, counting one span per item: 10 items over 3 spans give
        // 10 - 1 = 9, while 9 items give 9 - 3 = 6, covering positions 6 to 8.
        int lastRowMinStartPosition = childCount % spanCount == 0 ? childCount - spanCount : childCount - childCount % spanCount;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
            int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());
            int orientation = gridLayoutManager.getOrientation();
            final boolean isVertical = orientation == OrientationHelper.VERTICAL;
            // Trailing share of the column gap. With spacing 24 over 4 spans, indexes 0 to 3 get
            // 0/18, 6/12, 12/6 and 18/0, so each item loses 18, inner gaps are 24 and outer edges
            // 0.
            final int space = spacing - (spanSize + spanIndex) * spacing / spanCount;
            TorviRiaLog.logDebug("VGridSpacingItemDecoration", "isVertical:" + isVertical + ", position:" + position + ", space:" + space);
            if (isVertical) {
                if (isRTL) {
                    outRect.right = spanIndex * spacing / spanCount;
                    outRect.left = space;
                } else {
                    outRect.left = spanIndex * spacing / spanCount;
                    outRect.right = space;
                }
                // The final row takes bottomEdge instead of verticalSpacing, so no row gap is
                // added below the last items.
                if (position >= lastRowMinStartPosition) {
                    outRect.bottom = bottomEdge;
                } else {
                    outRect.bottom = verticalSpacing;
                }
                // Only the first row gets topEdge; other rows keep a top of 0 because RecyclerView
                // clears outRect before asking each decoration.
                if (position < spanCount) {
                    outRect.top = topEdge;
                }
            } else {
                // Along a horizontal scroll axis the rows become columns: the trailing side gets
                // spacing or bottomEdge, and the first column's leading side gets topEdge, with
                // sides mirrored in right-to-left.
                if (isRTL) {
                    if (position >= lastRowMinStartPosition) {
                        outRect.left = bottomEdge;
                    } else {
                        outRect.left = spacing;
                    }
                    if (position < spanCount) {
                        outRect.right = topEdge;
                    }
                } else {
                    if (position >= lastRowMinStartPosition) {
                        outRect.right = bottomEdge;
                    } else {
                        outRect.right = spacing;
                    }
                    if (position < spanCount) {
                        outRect.left = topEdge;
                    }
                }
                // Cross-axis gap per span. With verticalSpacing 30 and spanCount 3, span indexes
                // 0, 1 and 2 get 0/20, 10/10 and 20/0 above and below.
                outRect.top = spanIndex * verticalSpacing / spanCount;
                outRect.bottom = verticalSpacing - (spanSize + spanIndex) * verticalSpacing / spanCount;
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids expose no span index here, so each item gets half the gap on both
            // sides: spacing 30 gives inner gaps of 30 and outer edges of 15.
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (position >= lastRowMinStartPosition) {
                    outRect.bottom = bottomEdge;
                } else {
                    outRect.bottom = verticalSpacing;
                }
                if (position < spanCount) {
                    outRect.top = topEdge;
                }
                if (position < spanCount) {
                    outRect.top = topEdge;
                }
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            } else {
                if (isRTL) {
                    if (position >= lastRowMinStartPosition) {
                        outRect.left = bottomEdge;
                    } else {
                        outRect.left = spacing;
                    }
                    if (position < spanCount) {
                        outRect.right = topEdge;
                    }
                } else {
                    if (position >= lastRowMinStartPosition) {
                        outRect.right = bottomEdge;
                    } else {
                        outRect.right = spacing;
                    }
                    if (position < spanCount) {
                        outRect.left = topEdge;
                    }
                }
                outRect.top = verticalSpacing / 2;
                outRect.bottom = verticalSpacing / 2;
            }
        }
    }
}
