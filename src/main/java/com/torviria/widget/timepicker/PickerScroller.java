package com.torviria.widget.timepicker;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The vertical scroller of the number picker: scrolls, flings (optionally ending on an item),
 * and springs back inside the scroll range when moved past it.
 */
public class PickerScroller {
    private static final int SPRING_BACK_DURATION = 300;

    private final int type;
    private final Scroller scroller;
    private final Scroller probe;
    private int minY = Integer.MIN_VALUE;
    private int maxY = Integer.MAX_VALUE;
    private float flingFriction = 1f;

    public PickerScroller(int type, Context context) {
        this(type, context, null);
    }

    public PickerScroller(int type, Context context, Interpolator interpolator) {
        this.type = type;
        scroller = new Scroller(context, interpolator);
        probe = new Scroller(context);
    }

    public int getType() {
        return type;
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public int getFinalY() {
        return scroller.getFinalY();
    }

    public void setFinalY(int y) {
        scroller.setFinalY(y);
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void abortAnimation() {
        scroller.abortAnimation();
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        scroller.startScroll(startX, startY, dx, dy);
    }

    public void startTimedScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(startX, startY, dx, dy, duration);
    }

    /** Scrolls back inside [minY, maxY]; false when already inside. */
    public boolean springBack(int currY, int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
        int target = Math.max(minY, Math.min(maxY, currY));
        if (target == currY) {
            return false;
        }
        scroller.startScroll(0, currY, 0, target - currY, SPRING_BACK_DURATION);
        return true;
    }

    /** The scroll position is past the range last given. */
    public boolean isOverScrolled() {
        int y = scroller.getCurrY();
        return y < minY || y > maxY;
    }

    /** Slows flings: a larger value ends them sooner. */
    public void setFlingParameters(float tension, float friction) {
        flingFriction = Math.max(0.1f, friction / 38f);
    }

    /** How far a fling at the velocity travels. */
    public int getFlingDistance(int velocity) {
        probe.setFriction(android.view.ViewConfiguration.getScrollFriction() * flingFriction);
        probe.fling(0, 0, 0, velocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int distance = probe.getFinalY();
        probe.abortAnimation();
        return distance;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
        scroller.setFriction(android.view.ViewConfiguration.getScrollFriction() * flingFriction);
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /** A fling that ends exactly on finalY (an item's position), within the range. */
    public void flingTo(int startY, int finalY, int velocity, int minY, int maxY, int itemHeight) {
        this.minY = minY;
        this.maxY = maxY;
        int target = Math.max(minY, Math.min(maxY, finalY));
        int distance = Math.abs(target - startY);
        int speed = Math.max(1, Math.abs(velocity));
        int duration = Math.max(150, Math.min(1200, (int) (2000L * distance / speed)));
        scroller.startScroll(0, startY, 0, target - startY, duration);
    }
}
