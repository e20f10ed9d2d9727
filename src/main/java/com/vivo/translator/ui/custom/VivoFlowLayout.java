/*
 * Places the visible children in wrapping rows, left to right. onMeasure and onLayout walk the
 * children the same way, so they pick the same row breaks when layout gets the width that was
 * measured. A child moves to a new row when its width would pass the width left inside the
 * padding. The first child of a row never moves, so a child wider than the layout sits alone on
 * its own row. The gap setters store the new gap and ask for a new layout pass.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit the width; children are kept apart by the horizontal and vertical gaps (in pixels).
 */
public class VivoFlowLayout extends ViewGroup {
    private int horizontalGap;
    private int verticalGap;

    public VivoFlowLayout(Context context) {
        this(context, null);
    }

    public VivoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
        requestLayout();
    }

    public void setVerticalGap(int gap) {
        verticalGap = gap;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit (UNSPECIFIED) every child fits, so all of them stay on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Example with maxWidth 100, horizontalGap 10 and widths 60 and 50: after the first
            // child x is 70, and 70 + 50 = 120 > 100, so the second child starts a new row.
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + verticalGap;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            // The widest row end is taken before the gap is added, so a trailing gap never adds to
            // the measured width.
            widest = Math.max(widest, x);
            x += horizontalGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Breaks only add the rows above them, so the last row's height is added here.
        height += rowHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The usable width comes from the bounds given to layout, which the row breaks here depend
        // on.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + verticalGap;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + w, y + child.getMeasuredHeight());
            x += w + horizontalGap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
