/*
 * Refresh and load-more container that enables load-more for a gesture only when loading more is
 * allowed and its list_conv RecyclerView is at the bottom. Touching it while it animates cancels
 * the animation.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.translator.R;

import app.util.ViewUtilsKt;

public class NestedScrollRefreshWeatherLayout extends NestedScrollRefreshLoadMoreLayout {
    private boolean enableLoadMore = true;
    private RecyclerView recyclerView;

    public NestedScrollRefreshWeatherLayout(Context context) {
        super(context);
    }

    public NestedScrollRefreshWeatherLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public NestedScrollRefreshWeatherLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A touch during an animation cancels it, resets the position and sets status 0, then
        // consumes the event, so that gesture goes no further.
        if (super.isAnimating()) {
            cancelAnimation();
            resetPosition();
            this.setStatus(0);
            return true;
        }
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Checked once per gesture, on ACTION_DOWN. recyclerView is set only in
            // onFinishInflate, so this layout is expected to be inflated from XML with that child.
            if (enableLoadMore) {
                // 判断是否到底 到底则激活loadmore
                setLoadMoreEnable(ViewUtilsKt.isAtBottom(recyclerView));
            } else {
                // disable loadmore
                setLoadMoreEnable(false);
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.list_conv);
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws a NullPointerException when it is
     * unboxed into the field.
     */
    public void setEnableLoadMore(Boolean enable) {
        enableLoadMore = enable;
    }
}
