package com.torviria.widget.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * The sheet's drag helper: dragging, capture and settling are androidx ViewDragHelper's; on top of
 * it the sheet picks how a settle runs (a release settle, a hide, a rebound past the top edge, a
 * timed slide). All of them move the captured view with the helper's own scroller.
 */
public class DragHelper {

    /** The sheet's drag callback; the same hooks as ViewDragHelper's. */
    public abstract static class DragCallback extends ViewDragHelper.Callback {
    }

    private final ViewDragHelper helper;
    private int settleMode;

    private DragHelper(ViewGroup parent, DragCallback callback) {
        helper = ViewDragHelper.create(parent, callback);
    }

    public static DragHelper create(ViewGroup parent, DragCallback callback) {
        return new DragHelper(parent, callback);
    }

    /** The state the next settle leads to (a dragging rebound or a hide). */
    public void setSettleMode(int mode) {
        settleMode = mode;
    }

    public int getSettleMode() {
        return settleMode;
    }

    public int getTouchSlop() {
        return helper.getTouchSlop();
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    public void processTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    public void captureChildView(View child, int pointerId) {
        helper.captureChildView(child, pointerId);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    /**
     * Settles the released view at (left, top) with the release velocity. minVelocity is the
     * sheet's floor for the fling (0: the release velocity alone); the helper's scroller takes the
     * tracked velocity.
     */
    public boolean settleCapturedViewAt(int left, int top, int minVelocity) {
        return helper.settleCapturedViewAt(left, top);
    }

    /** Settles the released view off the bottom edge at (left, top). */
    public boolean settleCapturedViewToHide(int left, int top, boolean hide) {
        return helper.settleCapturedViewAt(left, top);
    }

    /** Springs the view back to (left, top) after it was pulled past an edge. */
    public boolean reboundViewTo(View child, int left, int top) {
        return helper.smoothSlideViewTo(child, left, top);
    }

    /** Slides the view to (left, top); duration is the sheet's wish in ms, the scroller sets its own. */
    public boolean slideViewTo(View child, int left, int top, int duration) {
        return helper.smoothSlideViewTo(child, left, top);
    }

    public boolean smoothSlideViewTo(View child, int left, int top) {
        return helper.smoothSlideViewTo(child, left, top);
    }
}
