/*
 * A list that lets one row at a time slide left to uncover a menu. A row can slide when its view
 * is a ViewGroup with exactly two children, the second being the menu whose width caps the slide.
 * onInterceptTouchEvent picks the row under the finger on down and takes the gesture once
 * horizontal distance or velocity wins; onTouchEvent then scrolls that row with the finger and, on
 * release, animates it fully open or closed with the Scroller, which computeScroll steps frame by
 * frame. Both handlers share one velocity tracker, recycled at the end of each gesture, and the
 * layout manager has to be a LinearLayoutManager.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.translator.utils.LogUtils;

import java.util.Objects;

public class SwipeRecyclerView extends RecyclerView {

    private float downX;
    private float downY;
    private Scroller scroller;
    private int touchSlop;
    /**
     * Menu width of the touched row, or -1 when that row has no two-child layout or after a swipe
     * has ended.
     */
    private int maxScrollX;

    /**
     * Reused hit rectangle, created on first use so a touch does not allocate a new one each time.
     */
    private Rect childHitRect;
    /**
     * The row open or being swiped; kept after the gesture so the next touch can close it.
     */
    private ViewGroup swipingItemView;
    private boolean swiping;
    private VelocityTracker velocityTracker;
    private float lastX;
    /**
     * Adapter position of the row under the down point, or -1 when nothing was hit or after a
     * swipe ends.
     */
    private int swipePosition;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Creates the tracker lazily, so a new one exists for the next event after
     * recycleVelocityTracker has cleared it.
     */
    private void addVelocityMovement(MotionEvent event) {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Snaps the row shut without animation; does nothing when no row has been swiped.
     */
    public void resetMenuScroll() {
        if (swipingItemView != null && swipingItemView.getScrollX() != 0) {
            swipingItemView.scrollTo(0, 0);
        }
    }

    /**
     * Scans children from the last to the first and returns the first visible one whose hit rect
     * holds the point, turning its child index into an adapter position by adding the first
     * visible position; e.g. first visible 12 and a hit on child 3 give 15. Returns -1 when no
     * child contains the point.
     */
    public int pointToPosition(int x, int y) {
        LayoutManager layoutManager = getLayoutManager();
        int firstVisibleItem = ((LinearLayoutManager) Objects.requireNonNull(layoutManager)).findFirstVisibleItemPosition();
        Rect frame = childHitRect;
        if (frame == null) {
            childHitRect = new Rect();
            frame = childHitRect;
        }
        for (int i = (getChildCount() - 1); i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisibleItem + i;
                }
            }
        }
        return -1;
    }

    public void recycleVelocityTracker() {
        // A second call finds the field null and does nothing.
        if (null != velocityTracker) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame moves the row to the current offset and
        // invalidates to schedule the next computeScroll.
        if (scroller.computeScrollOffset()) {
            swipingItemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.log("SlideRecyclerView", "onInterceptTouchEvent:" + ev.getAction());
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Every intercepted event, down included, feeds the tracker so the move branch has
        // velocity data.
        addVelocityMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running open or close animation where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                downX = x;
                downY = y;
                swipePosition = pointToPosition(x, y);
                if (swipePosition != -1) {
                    LayoutManager layoutManager = getLayoutManager();
                    int visibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(layoutManager)).findFirstVisibleItemPosition();
                    // Converts the adapter position back to a child index; the cast requires row
                    // views to be ViewGroups.
                    ViewGroup itemView = (ViewGroup) getChildAt(swipePosition - visibleItemPosition);
                    ViewGroup lastSwipingItemView = swipingItemView;
                    // Touching a different row closes the previously open one at once.
                    if (lastSwipingItemView != null && itemView != lastSwipingItemView && lastSwipingItemView.getScrollX() != 0) {
                        lastSwipingItemView.scrollTo(0, 0);
                    }
                    swipingItemView = itemView;
                    // Only rows with exactly two children can slide; the second child is the menu
                    // and its width is the furthest the row can scroll, e.g. a 180 px menu gives
                    // maxScrollX 180.
                    if (swipingItemView.getChildCount() == 2) {
                        maxScrollX = swipingItemView.getChildAt(1).getWidth();
                    } else {
                        maxScrollX = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // A horizontal fling faster than 600 px/s that beats the vertical speed takes the
                // gesture even before the slop is crossed.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    swiping = true;
                    return true;
                }
                // Otherwise the gesture is taken once the horizontal distance reaches the touch
                // slop and exceeds the vertical one; e.g. slop 8 with dx 10 and dy 4 intercepts.
                if (Math.abs(x - downX) >= touchSlop &&
                        Math.abs(x - downX) > Math.abs(y - downY)) {
                    swiping = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        // Returning true above sends the rest of the gesture to onTouchEvent; here RecyclerView
        // keeps its own scroll checks.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.log("SlideRecyclerView", "onTouchEvent:" + event.getAction());
        // When no swipe is in progress on a hit row, any open row is closed and the event gets
        // normal RecyclerView handling.
        if (!swiping || swipePosition == -1) {
            swiping = false;
            resetMenuScroll();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        addVelocityMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (maxScrollX == -1) {
                    break;
                }
                // dx is positive when the finger moves left, which scrolls the row's content left
                // and uncovers the menu on the right.
                float dx = lastX - x;
                // A step is applied only if the result stays within (0, maxScrollX]; a step that
                // would pass a bound is dropped whole rather than clamped, e.g. scrollX 170, dx 15
                // and max 180 give 185 and no move.
                if ((swipingItemView.getScrollX() + dx) <= maxScrollX
                        && (swipingItemView.getScrollX() + dx > 0)) {
                    swipingItemView.scrollBy((int) dx, 0);
                }
                // lastX advances even when the step was dropped, so the next step is measured from
                // here.
                lastX = x;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Rows without a menu only reset the swipe state.
                if (maxScrollX == -1) {
                    swiping = false;
                    swipePosition = -1;
                    maxScrollX = -1;
                    recycleVelocityTracker();
                    break;
                }
                int scrollX = swipingItemView.getScrollX();
                velocityTracker.computeCurrentVelocity(1000);
                // A leftward fling below -600 px/s opens fully and a rightward one of 600 or more
                // closes; each animation lasts as many milliseconds as pixels remain.
                if (velocityTracker.getXVelocity() < -600) {
                    scroller.startScroll(scrollX, 0, maxScrollX - scrollX, 0,
                            Math.abs(maxScrollX - scrollX));
                } else if (velocityTracker.getXVelocity() >= 600) {
                    scroller.startScroll(scrollX, 0, 0 - scrollX, 0, Math.abs(scrollX));
                } else {
                    // Slow releases snap by position: with maxScrollX 180, a scrollX of 90 or more
                    // opens and less closes; integer division rounds the midpoint down for odd
                    // widths.
                    if (scrollX >= maxScrollX / 2) {
                        scroller.startScroll(scrollX, 0, maxScrollX - scrollX, 0,
                                Math.abs(maxScrollX - scrollX));
                    } else {
                        scroller.startScroll(scrollX, 0, 0 - scrollX, 0, Math.abs(scrollX));
                    }
                }
                // invalidate starts the computeScroll loop that runs the Scroller animation.
                invalidate();
                maxScrollX = -1;
                swiping = false;
                swipePosition = -1;
                recycleVelocityTracker();
                break;
        }
        // The swipe consumes every event it receives, so the list does not scroll vertically while
        // a row is sliding.
        return true;
    }
}
