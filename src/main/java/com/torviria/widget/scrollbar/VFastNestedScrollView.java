package com.torviria.widget.scrollbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView with a vertical scroll bar that keeps clear of a header (a title bar drawn
 * over the content) and of margins, and an over-scroll progress for effects tied to it.
 */
public class VFastNestedScrollView extends NestedScrollView {
    private int headerOffset;
    private int footerOffset;
    private int scrollBarMarginTop;
    private int scrollBarMarginBottom;
    private float overScrollProgress;

    public VFastNestedScrollView(Context context) {
        this(context, null);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFastNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollBarEnabled(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
    }

    public void setScrollBarShow(boolean show) {
        if (show) {
            awakenScrollBars();
        }
    }

    /** Space at the top and bottom that the content scrolls under (a title bar, a button bar). */
    public void setHeaderOffset(int top, int bottom) {
        headerOffset = top;
        footerOffset = bottom;
        setScrollBarMargin(top, bottom);
    }

    public void setTopOffset(int top, int bottom) {
        setHeaderOffset(top, bottom);
    }

    public void setSpringOffset(int top, int bottom) {
        setHeaderOffset(top, bottom);
    }

    public int getHeaderOffset() {
        return headerOffset;
    }

    public int getFooterOffset() {
        return footerOffset;
    }

    public void setScrollBarMargin(int top, int bottom) {
        scrollBarMarginTop = top;
        scrollBarMarginBottom = bottom;
        invalidate();
    }

    /** 0 at rest, up to 1 when pulled fully past an edge. */
    public void setOverScrollProgress(float progress) {
        overScrollProgress = Math.max(0f, Math.min(1f, progress));
    }

    public float getOverScrollProgress() {
        return overScrollProgress;
    }

    /** This view is its own fast scroller. */
    public VFastNestedScrollView getFastScroll() {
        return this;
    }

    /** The scroll bar's offsets at the top and bottom (a title bar over the content). */
    public void setFastScrollOffset(int top, int bottom) {
        setHeaderOffset(top, bottom);
    }

    /**
     * The content was pulled past an end by offset px (negative when pulled up): the bar's track
     * moves back by as much, so it stays where it was on screen.
     */
    public void updateOverScrollOffset(float offset) {
        setScrollBarMargin(headerOffset - (int) offset, footerOffset + (int) offset);
    }

    /**
     * Room kept free at the bar's edges (a navigation bar at the left or right): the native bar
     * goes to the side away from the larger horizontal inset, top and bottom add to its margins.
     */
    public void setScrollBarInsets(int left, int top, int right, int bottom) {
        setVerticalScrollbarPosition(left > right ? SCROLLBAR_POSITION_RIGHT : SCROLLBAR_POSITION_DEFAULT);
        setScrollBarMargin(headerOffset + top, footerOffset + bottom);
    }

    @Override
    protected int getTopPaddingOffset() {
        return scrollBarMarginTop;
    }

    @Override
    protected int getBottomPaddingOffset() {
        return scrollBarMarginBottom;
    }
}
