/*
 * Flow layout: lays visible children left to right and wraps to a new row when the next child
 * would pass the measured width. onMeasure counts rows with a wrap test, and when the height is
 * not exact it sizes the height from the first child's height plus margins, multiplied by the row
 * count, plus vertical spacing. onLayout repeats the same wrap test, records where each row
 * starts, and positions every visible child. Every row is given the first child's height, so
 * children of different heights overlap or leave gaps. GONE children are skipped in both passes.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class WrapLinearLayout extends LinearLayout {
    private int horizontalSpacing = 0;
    private int verticalSpacing = 4;
    /**
     * Index of the first child in each row, rebuilt on every layout; entry 0 is always present.
     */
    List<Integer> lineStarts = new ArrayList<>();

    public WrapLinearLayout(Context context) {
        super(context);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The LinearLayout pass runs first; the loop below then re-lays every visible child and
        // overrides those positions.
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) {
            super.onLayout(changed, l, t, r, b);
            return;
        }
        int l1 = 0;
        lineStarts.clear();
        lineStarts.add(0);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == View.GONE) continue;
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            l1 += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin + horizontalSpacing;
            // Trailing spacing is removed before the test. Example: width 100, spacing 0, children
            // 60 and 50 give 110 > 100, so the second child starts a new row and the running width
            // resets to 50.
            if (l1 - horizontalSpacing > getMeasuredWidth()) {
                lineStarts.add(index);
                l1 = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin + horizontalSpacing;
            }
            // The current row is always the last recorded row start.
            int lineIndex = lineStarts.size() - 1;

            int left = 0;
            // x offset = sum of the widths plus margins of the visible children earlier in this
            // row, e.g. 60 + 10 + 10 = 80 for one earlier child with 10 px margins.
            for (int i = lineStarts.get(lineIndex); i < index; i++) {
                if (getChildAt(i).getVisibility() == View.GONE) continue;
                left += getChildAt(i).getMeasuredWidth() + ((LayoutParams) getChildAt(i).getLayoutParams()).leftMargin + ((LayoutParams) getChildAt(i).getLayoutParams()).rightMargin + horizontalSpacing;
            }
            left += layoutParams.leftMargin;
            // Row pitch uses the first child's height plus this child's margins. Example: height
            // 40, margins 0, spacing 4, row 2 gives 40*2 + 0 + 2*4 = 88.
            int top = (getChildAt(0).getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin) * lineIndex + layoutParams.topMargin + lineIndex * verticalSpacing;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super pass measures the children first, so getMeasuredWidth is valid even when the
        // height is EXACTLY.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // In EXACTLY mode the height from the spec is kept unchanged.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int sumLineWidth = 0;
            int lineCount = 1;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                if (child.getVisibility() == View.GONE) continue;
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                sumLineWidth += child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin + horizontalSpacing;
                // Must match the test in onLayout; if it differs, the row counts disagree and
                // children are clipped or the layout leaves blank space.
                if (sumLineWidth - horizontalSpacing > width) {
                    lineCount ++;
                    sumLineWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin + horizontalSpacing;
                }
            }
            LayoutParams layoutParams = (LayoutParams) getChildAt(0).getLayoutParams();
            // Example: first child 40 px tall, margins 0, 3 rows, spacing 4 gives 40*3 + 4*2 =
            // 128.
            height = (getChildAt(0).getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin) * lineCount + verticalSpacing * (lineCount - 1);
        }
        // Width is always the spec size, whatever the width mode.
        setMeasuredDimension(width, height);
    }
}
