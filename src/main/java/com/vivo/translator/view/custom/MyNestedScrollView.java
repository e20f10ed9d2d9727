/*
 * A NestedScrollView whose interception of vertical drags the caller can switch off. It records
 * where a touch went down, and once the finger has moved vertically past the touch slop it
 * intercepts only when verticalIntercept is set and the superclass would also intercept. Before
 * the slop is crossed, and for other actions, the superclass decides as usual.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {

    private int downX = 0;
    private boolean verticalIntercept = false;
    private int downY = 0;
    /**
     * Scaled touch slop in pixels from ViewConfiguration; each constructor sets it.
     */
    private int touchSlop;


    public MyNestedScrollView(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are not affected by this view's own scrolling during the
                // gesture.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int eventY = (int) event.getRawY();
                // Only the vertical distance is compared with the slop; e.g. with slop 8, a move
                // from y 100 to 112 gives 12 and hands the decision to verticalIntercept.
                int moveX = Math.abs(eventY - downY);
                if (moveX > touchSlop) {
                    // With verticalIntercept false this returns false without calling super, so
                    // children keep receiving the vertical drag.
                    return verticalIntercept && super.onInterceptTouchEvent(event);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     *
     * 是否拦截事件，true拦截，false不拦截，默认false不拦截
     * @param verticalIntercept true 拦截事件，false 不拦截事件
     */
    public void setVerticalIntercept(boolean verticalIntercept) {
        this.verticalIntercept = verticalIntercept;
    }
}
