/*
 * LinearLayout wrapper that keeps a VGridDelegate, created from the same attributes and styles as
 * the view, and exposes it with a break-point listener via GridContainerProvider. Configuration
 * changes go to the superclass first and then to the delegate. Once LinearLayout has measured, the
 * width with both horizontal margins is sent to the delegate unless the delegate says formatting
 * is enabled.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import dalromex.item.BreakPointChangeListener;
import dalromex.item.VGridBreakPointListener;
import responsive.grid.GridContainer;
import responsive.grid.GridContainerProvider;
import responsive.grid.VGridDelegate;

public class VGridLinearLayout extends LinearLayout implements GridContainerProvider {
    private VGridDelegate gridContainer;

    public VGridLinearLayout(Context context) {
        this(context, null);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        gridContainer = new VGridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // A new VGridBreakPointListener over this view is returned on each call.
        return new VGridBreakPointListener(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nothing is reported while formatting is enabled.
        if (gridContainer.isFormattingEnabled()) {
            return;
        }
        // The parent's layout params must be MarginLayoutParams for this cast to succeed.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Margins count toward the width: 360 measured with margins 20 and 20 reports 400.
        int width = getMeasuredWidth() + params.leftMargin + params.rightMargin;
        gridContainer.setWindowWidth(true, width);
    }
}
