/*
 * A swipe-menu list that decides on every move whether its parent may take over the gesture.
 * Distance is measured from the down point in raw screen coordinates; a mostly vertical drag keeps
 * the parent out while this list can still scroll that way, and lets it in at the top or bottom
 * edge or for a mostly horizontal drag. The event is always passed to the superclass afterwards.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.vos.swipemenu.SwipeMenuRecyclerView;

public class MySwipeMenuRecyclerView extends SwipeMenuRecyclerView {

    private float downX;
    private float downY;
    private int touchSlop;

    public MySwipeMenuRecyclerView(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public MySwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public MySwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getRawY();
                float moveX = event.getRawX();
                float distanceX = moveX - downX;
                float distanceY = moveY - downY;
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    // Dragging down at the top, where canScrollVertically(-1) is false, lets the
                    // parent intercept; e.g. down at y 200 and a move to y 260 with x changed by
                    // 10 gives 60 > 10, so this edge check decides.
                    if (distanceY > 0 && !canScrollVertically(-1)) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (distanceY < 0 && !canScrollVertically(1)) {
                        // Dragging up with no room left below likewise hands the gesture to the
                        // parent.
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // The list can still scroll in the drag's direction, so the parent is told
                        // not to intercept.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    // The comparison is strict, so horizontal movement, and movement equal in both
                    // directions, leave the parent free to intercept.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // Dispatch continues to super in every case, so the list and its swipe menus still receive
        // the event.
        return super.dispatchTouchEvent(event);
    }
}
