/*
 * Extends ViewPager with an elastic edge over-scroll: onTouchEvent shifts the whole view with
 * layout() by a damped step instead of paging in three cases, namely a drag that starts on the
 * first page and moves right, one that starts on the last page and moves left, and any drag on a
 * single-page adapter. originalRect keeps the bounds from before the first shift, isReset tells
 * whether the view is displaced, and pageOffset from the page-change listener decides whether move
 * events bypass ViewPager. On up or cancel, doSpringBack restores the stored bounds at once and
 * runs a ValueAnimator that moves translationX along SpringScroller positions.
 */
package com.vivo.springkit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import springback.SpringScroller;

import com.vivo.camerascan.utils.Logger;

import com.torviria.core.utils.DisplayUtils;

@Deprecated
public class VivoViewPager extends ViewPager {
    private static final String TAG = "VivoViewPager";

    /**
     * Bounds from before the first shift of a gesture; it is empty while the view is not
     * displaced, and doSpringBack empties it again.
     */
    private Rect originalRect = new Rect();
    /**
     * Both are set to the screen width in initView and divide abs(getLeft()) in getDampedDelta.
     */
    private int leftRange, rightRange;
    /**
     * Page index at ACTION_DOWN; it fixes which edge may over-scroll for the whole gesture.
     */
    private int downPage = 0;

    /**
     * Coefficients of the damping curve in getDampedDelta: dampingFactor is a, exponent is e,
     * scaleFactor is b and powerFactor is c.
     */
    private float dampingFactor = 2.5f;
    private float exponent = 1.0f;
    private float scaleFactor = 1.0f;
    private float powerFactor = 1.2f;

    /**
     * True while the update listener should apply SpringScroller positions; endAnimator clears it.
     */
    private boolean isAnimating = false;
    /**
     * Set once a move in the current gesture displaces the view; cleared on up or cancel.
     */
    private boolean isDragging = false;
    private boolean isTouchDown;
    /**
     * True while the view sits at its original bounds; moveByDelta clears it, and clamping or
     * spring-back sets it again.
     */
    private boolean isReset = true;

    private SpringScroller springScroller;

    /**
     * Two dp, converted to pixels in initView; a damped step must exceed it before an over-scroll
     * starts.
     */
    private int edgeThreshold = 2;
    private int lastTouchY;
    private int lastTouchX;
    private int downTouchY;
    private int downTouchX;
    private int activePointerId;

    /**
     * Serves only as a frame clock; its 0-to-1 values are never read, because the update listener
     * takes positions from SpringScroller.
     */
    private ValueAnimator springAnimator = ValueAnimator.ofFloat(0f, 1f);

    public VivoViewPager(Context context) {
        super(context);
        initView();
    }

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Caches the pager's latest offset, page and scroll state into fields; onTouchEvent reads
     * pageOffset, where 0 means the pager rests exactly on a page.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 当前页面，及偏移量（值范围0~1）
            pageOffset = positionOffset;
            Logger.log(TAG,"onPageScrolled mScrollerPosition=" + pageOffset);
        }
        /**
         * 页面被选中时调用
         */
        @Override
        public void onPageSelected(int position) {
            pagePosition = position;
            Logger.log(TAG, "onPageSelected mPagePosition=" + position);

        }

        /**
         * 滚动状态变化时调用
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            Logger.log(TAG, "onPageScrollStateChanged state=" + state);
        }
    };

    private int scrollState = -1; //最近一次的滚动状态
    private int pagePosition = -1; //上一个被选中页面的位置
    private float pageOffset = -1; //上一个页面的偏移值

    /**
     * Each constructor calls this once, and a second call would convert edgeThreshold to pixels
     * again.
     */
    private void initView() {
        edgeThreshold = dpToPx(edgeThreshold);
        DisplayUtils.init(getContext());
        rightRange = leftRange = DisplayUtils.getScreenWidth(getContext());
        addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Uses the system display density and rounds half up: with density 2.75, 2 dp gives 5.5 + 0.5
     * = 6 px.
     */
    private int dpToPx(int dimen) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dimen * scale + 0.5f);
    }

    /**
     * On ACTION_DOWN records the tracked pointer, the start coordinates and the current page for
     * onTouchEvent, then leaves the intercept decision to ViewPager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean superIntercept = false;
        int action = ev.getActionMasked();
        Logger.log(TAG, "onInterceptTouchEvent action=" + action);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.log(TAG, "onInterceptTouchEvent ACTION_DOWN");
                activePointerId = ev.getPointerId(0);
                lastTouchX = (int) ev.getX();
                lastTouchY = (int) ev.getY();
                downTouchX = lastTouchX;
                downTouchY = lastTouchY;
                downPage = getCurrentItem();
                isTouchDown = true;
                break;
            default:
                break;
        }
        // Called for every action so ViewPager keeps its own drag tracking in step.
        superIntercept = super.onInterceptTouchEvent(ev);
        // The pager takes the gesture only once ViewPager itself intercepts it, so child views
        // still receive their touches.
        if (!superIntercept) {
            return false;
        }

        return true;
    }

    /**
     * Handles over-scroll on moves, spring-back on release and the switching of the tracked
     * pointer; apart from over-scroll moves, the event still reaches ViewPager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int x;
                // If the tracked pointer is not in this event, the first pointer is tracked
                // instead.
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    activePointerId = ev.getPointerId(0);
                    x = (int) ev.getX(0);
                } else {
                    x = (int) ev.getX(pointerIndex);
                }
                // dx is the raw step since the previous move; lastTouchX is updated at once so the
                // next step is measured from here.
                float dx = x - lastTouchX;
                lastTouchX = x;
                // The damped step is used only for the threshold test here; moveByDelta computes
                // it again when it applies the shift.
                int curPageDeltaX = (int) getDampedDelta(dx);
                // deltaX is the total drag since ACTION_DOWN, and its sign gives the gesture's
                // overall direction.
                int deltaX = lastTouchX - downTouchX;
                if (getAdapter().getCount() == 1) {
                    if (!isDragging) {
                        Logger.log(TAG,"Single Page");
                    }
                    // With a 6 px threshold at rest, a raw step of 10 px damps to 10 and starts a
                    // shift, while a step of 5 px does not.
                    if (curPageDeltaX > edgeThreshold || curPageDeltaX < -edgeThreshold) {
                        moveByDelta(dx);
                        isDragging = true;
                    } else {
                        // Below the threshold but already displaced, the view follows the raw,
                        // undamped dx, unless that step would land exactly on the original left
                        // edge.
                        if (!isReset) {
                            isDragging = true;
                            if (getLeft() + dx != originalRect.left) {
                                layout((int) (getLeft() + dx),
                                        getTop(),
                                        (int) (getRight() + dx),
                                        getBottom());
                            }
                        }
                    }
                } else if (downPage== 0 || downPage == getAdapter().getCount() - 1) {
                    if (downPage == 0) {
                        if (!isDragging) {
                            Logger.log(TAG,"First Page");
                        }
                        // The first page over-scrolls only to the right: the damped step must
                        // exceed the threshold and the total drag must not be leftward.
                        if (curPageDeltaX > edgeThreshold && deltaX >= 0) {
                            moveByDelta(dx);
                            isDragging = true;
                        } else {
                            // While displaced, the view follows raw dx as long as its left edge
                            // stays at or right of the original; overshooting snaps it back to
                            // originalRect and marks it reset, so normal paging resumes.
                            if (!isReset) {
                                isDragging = true;
                                if (getLeft() + dx >= originalRect.left) {
                                    layout((int) (getLeft() + dx),
                                            getTop(),
                                            (int) (getRight() + dx),
                                            getBottom());
                                } else {
                                    layout(originalRect.left,
                                            originalRect.top,
                                            originalRect.right,
                                            originalRect.bottom);
                                    isReset = true;
                                }
                            }
                        }
                    } else {
                        if (!isDragging) {
                            Logger.log(TAG,"Last Page");
                        }
                        // This mirrors the first-page case for leftward drags on the last page.
                        if (curPageDeltaX < -edgeThreshold && deltaX<= 0) {
                            moveByDelta(dx);
                            isDragging = true;
                        } else {
                            if (!isReset) {
                                isDragging = true;
                                // The view follows raw dx while its right edge stays at or left of
                                // the original; otherwise it snaps back and is marked reset.
                                if (getRight()+dx <= originalRect.right) {
                                    layout((int) (getLeft() + dx),
                                            getTop(),
                                            (int) (getRight() + dx),
                                            getBottom());
                                } else {
                                    layout(originalRect.left,
                                            originalRect.top,
                                            originalRect.right,
                                            originalRect.bottom);
                                    isReset = true;
                                }
                            }
                        }
                    }
                } else {
                    // Middle pages never over-scroll, so the view is treated as reset and
                    // ViewPager pages normally.
                    if (!isDragging) {
                        Logger.log(TAG,"Else Page");
                    }
                    isReset = true;
                }
                // A move skips ViewPager only while this gesture keeps the view displaced and the
                // pager rests exactly on a page; otherwise ViewPager handles it as a normal drag.
                return isDragging && pageOffset == 0.0 && !isReset ? true : super.onTouchEvent(ev);
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Clears the gesture state; spring-back runs only if this gesture shifted the
                // view, then the event still goes to ViewPager below.
                isDragging = false;
                activePointerId = -1;
                isTouchDown = false;
                if (!originalRect.isEmpty()) {
                    doSpringBack();
                }
                break;
            }
            // The new finger becomes the tracked pointer.
            case MotionEvent.ACTION_POINTER_DOWN: {
                Logger.log(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN");
                handlePointerDown(ev);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                handlePointerUp(ev);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 根据当前偏移量对与前一次move的距离值做阻尼
     * x = abs(getLeft()) / range
     * return delta / (a * pow(x, e) + b * pow(1 + x, c))
     */
    private float getDampedDelta(float delta) {
        // Damps a raw step more as the view moves farther from x = 0. The range is chosen by
        // direction, and a zero range returns 0 instead of dividing by zero.
        float range = delta > 0 ? rightRange : leftRange;
        if (range == 0) return 0;

        // x is the current left offset as a fraction of the screen width; abs makes offsets on
        // either side damp alike.
        float x = Math.abs(getLeft()) / range;
        float y = (float) Math.pow(1 + x, powerFactor);

        // Truncated to a whole pixel: at x = 0 the divisor is 2.5*0 + 1*1 = 1, so 30 stays 30; at
        // x = 0.5 it is 1.25 + 1.5^1.2 ≈ 2.88, so 30 becomes 10.
        return (int) (delta / (dampingFactor * (float) Math.pow(x, exponent) + scaleFactor * y));
    }

    /**
     * Decodes the index of the lifted pointer from the action bits.
     */
    private void handlePointerUp(MotionEvent ev) {
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                MotionEvent.ACTION_POINTER_INDEX_SHIFT; //pointerIndex是发生动作的ponterId的坐标下标
        final int pointerId = ev.getPointerId(pointerIndex);
        // When the tracked finger lifts, tracking moves to the other of the first two pointers,
        // and the last position is reset from it so the next dx does not jump.
        if (pointerId == activePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastTouchX = (int) ev.getX(newPointerIndex);
            lastTouchY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * The new pointer's position becomes the last position, so the next dx is measured from where
     * that finger landed.
     */
    private void handlePointerDown(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();  //index是屏幕上手指感应点的坐标下标
        final int pointerId = ev.getPointerId(pointerIndex);
        final int x = (int) ev.getX(pointerIndex);
        final int y = (int) ev.getY(pointerIndex);

        lastTouchX = x;
        lastTouchY = y;
        activePointerId = pointerId;
    }

    /**
     * Records the bounds on the first shift of a gesture, marks the view displaced and moves only
     * left and right by the damped step.
     */
    private void moveByDelta(float dx) {
        if (originalRect.isEmpty()) {
            originalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
        isReset = false;
        int curPageDeltaX = (int) getDampedDelta(dx);
        layout(getLeft() + curPageDeltaX,
                getTop(),
                getRight() + curPageDeltaX,
                getBottom());
    }

    private void doSpringBack() {
        Logger.log(TAG, "doSpringBack");
        endAnimator();
        isAnimating = true;
        springScroller = new SpringScroller(getContext());
        springAnimator.setDuration(1500);
        // The offset is read here before the layout call below moves the view back; reading it
        // afterwards would give 0.
        springScroller.springBack(getLeft() - originalRect.left, 0, 0);
        springAnimator.addUpdateListener(mUpdateListener);
        springAnimator.start();
        // The view returns to its stored bounds at once and originalRect is emptied, so only
        // translationX animates after this.
        layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
        isReset = true;
    }

    /**
     * Does nothing unless an animation is running.
     */
    private void endAnimator() {
        if (isAnimating) {
            Logger.log(TAG, "endAnimator");
            isAnimating = false;
            // The listener is removed before end(), so the final update that end() delivers is not
            // applied.
            springAnimator.removeUpdateListener(mUpdateListener);
            springAnimator.end();
        }
    }

    private ValueAnimator.AnimatorUpdateListener mUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
        // On each frame, advances the scroller and copies its x to translationX; once the scroller
        // stops, the animator is ended.
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (isAnimating) {
                if (springScroller.computeScrollOffset()) {
                    int pos = springScroller.getCurrX();
                    setTranslationX(pos);
                } else {
                    endAnimator();
                }
            }
        }
    };
}
