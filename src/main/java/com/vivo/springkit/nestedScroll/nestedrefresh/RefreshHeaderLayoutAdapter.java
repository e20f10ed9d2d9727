/*
 * FrameLayout base for a refresh header that implements both RefreshHeaderListener and
 * RefreshStateListener with empty bodies. A subclass overrides only the callbacks it reacts to,
 * and every other event is ignored.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshHeaderLayoutAdapter extends FrameLayout implements RefreshHeaderListener, RefreshStateListener {

    /**
     * The one- and two-argument constructors chain to the three-argument one, passing null
     * attributes and a zero default style attribute.
     */
    public RefreshHeaderLayoutAdapter(Context context) {
        this(context, null);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderLayoutAdapter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPullStart() {

    }

    /**
     * All four state arguments are ignored here, so a subclass that needs them must override this
     * method.
     */
    @Override
    public void onStateChanged(int oldState, boolean isRefreshing, boolean triggerToRefresh, boolean isOverRange) {

    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onRefreshing() {

    }
}
