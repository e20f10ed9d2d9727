/*
 * FrameLayout that creates a VGridDelegate from its own XML attributes and hands it out, together
 * with a break-point listener, through GridContainerProvider. Configuration changes reach the
 * delegate after the superclass has handled them. Measuring is left entirely to FrameLayout, so,
 * unlike the other layouts above, this container never sends its width to the delegate.
 */
package com.torviria.widget.responsive.grid.container;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dalromex.item.BreakPointChangeListener;
import dalromex.item.VGridBreakPointListener;
import responsive.grid.GridContainer;
import responsive.grid.GridContainerProvider;
import responsive.grid.VGridDelegate;

public class VGridContainer extends FrameLayout implements GridContainerProvider {
    private VGridDelegate gridContainer;

    public VGridContainer(Context context) {
        this(context, null);
    }

    public VGridContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VGridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VGridContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        gridContainer = new VGridDelegate(this, context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        // Returns a new listener on each call rather than a stored one.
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
}
