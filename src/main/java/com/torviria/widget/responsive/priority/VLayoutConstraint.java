/*
 * FrameLayout that places its children in a single row, from left to right, with widths taken from
 * a LayoutChain. During measuring, the chain is applied to the full width. Each child then
 * receives the width stored under a key made from its hash code, plus the full height. Layout puts
 * the children at the top, one after another, in child order. A VGridDelegate is built from the
 * view alone and served through GridContainerProvider.
 */
package com.torviria.widget.responsive.priority;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import dalromex.item.BreakPointChangeListener;
import dalromex.item.VGridBreakPointListener;
import responsive.grid.GridContainer;
import responsive.grid.GridContainerProvider;
import responsive.grid.VGridDelegate;

import layout.LayoutChain;
import layout.Layoutable;

public class VLayoutConstraint extends FrameLayout implements GridContainerProvider {
    private VGridDelegate gridContainer;
    private Layoutable autoLayout;

    public VLayoutConstraint(Context context) {
        this(context, null);
    }

    public VLayoutConstraint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLayoutConstraint(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VLayoutConstraint(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        autoLayout = new LayoutChain();
        // Unlike the other containers, the delegate gets only this view and no XML attributes or
        // styles.
        gridContainer = new VGridDelegate(this);
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        return new VGridBreakPointListener(this);
    }

    @Override
    public GridContainer getGridContainer() {
        return gridContainer;
    }

    public Layoutable getIAutoLayout() {
        return autoLayout;
    }


    /**
     * Key under which a child's width is found in the chain; a null view yields the bare prefix
     * "k_".
     */
    public String buildViewKey(View v) {
        if (v != null)
            return "k_" + v.hashCode();
        return "k_";
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridContainer.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren(right - left, bottom - top);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes become this view's own size whatever the spec modes are.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec, w, h);
        // The delegate is updated after the children are measured and before this view sets its
        // own size.
        gridContainer.updateDalroMexAt(-2, null, null, null);
        setMeasuredDimension(w, h);
    }

    private void measureChildren(int wSpec, int hSpec, int w, int h) {
        int num = getChildCount();
        if (num >= 1) {
            // Widths are computed for the full width before any item is looked up. With no
            // children, nothing is measured.
            autoLayout.applyLayout(w);
            for (int i = 0; i < num; i++) {
                View cv = getChildAt(i);
                ViewGroup.LayoutParams lp = cv.getLayoutParams();
                String sk = buildViewKey(cv);
                // The chain's value for this child overwrites the child's width every pass, and
                // its height is forced to the full height.
                lp.width = (int) autoLayout.findItem(sk).getValue();
                lp.height = h;
                // With no padding passed, a non-negative width or height produces an exact spec of
                // that size.
                cv.measure(getChildMeasureSpec(wSpec, 0, lp.width), getChildMeasureSpec(hSpec, 0, lp.height));
            }
        }
    }

    private void layoutChildren(int w, int h) {
        int num = getChildCount();
        if (num >= 1) {
            int left = 0;
            for (int i = 0; i < num; i++) {
                View cv = getChildAt(i);
                int cw = cv.getMeasuredWidth();
                int ch = cv.getMeasuredHeight();
                // Children sit edge to edge from the left: widths 100 and 150 occupy 0 to 100 and
                // 100 to 250, each from the top down to its measured height.
                cv.layout(left, 0, left + cw, ch);
                left += cw;
            }
        }
    }
}
