/*
 * Makes one child of a CoordinatorLayout behave as a bottom sheet that rests at an expanded,
 * half-expanded, collapsed or hidden top offset, and can be dragged or nested-scrolled between
 * them. onMeasureChild reads window insets, decides whether the sheet floats above a bottom gap
 * (the inset layout) and measures the child against width and height caps. onLayoutChild then
 * derives expandedOffset, halfExpandedOffset and collapsedOffset from the parent and child heights
 * and places the child for the current state. Touch input flows through a DragHelper driven by
 * dragCallback, and nested scrolling flows through onNestedPreScroll and onStopNestedScroll. Both
 * paths end in animateSettle, which starts a slide and posts SettleRunnable each frame until
 * dispatchState reports the final state to the registered BottomSheetCallbacks. The offsets are
 * shared fields, so a measure must run before a layout and a layout before any settle reads them.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.customview.view.AbsSavedState;

import com.torviria.core.utils.RefreshRateRequester;
import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import responsive.grid.DeviceChecker;
import responsive.grid.GridEvent;

import dalromex.item.GridRuleItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.torviria.core.utils.DeviceModeUtils;

/**
 * One instance serves a single sheet child; viewRef stays null until the first onLayoutChild, and
 * several setters use that to skip offset work before layout.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final String TAG = "BottomSheetBehavior";
    private static final float HIDE_FRICTION = 0.1f;
    /**
     * Passing this to setPeekHeightInternal switches to automatic peek, where
     * getPeekHeightInternal returns childHeight + bottomPadding.
     */
    private static final int PEEK_HEIGHT_AUTO = -1;
    /**
     * State codes are plain ints handed to callbacks. onViewDragStateChanged compares the drag
     * helper's own state value with STATE_DRAGGING, so 1 must mean dragging for both.
     */
    private static final int STATE_COLLAPSED = 4;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_EXPANDED = 3;
    private static final int STATE_HALF_EXPANDED = 6;
    private static final int STATE_HIDDEN = 5;
    private static final int STATE_SETTLING = 2;
    /**
     * Bits for saveFlags: restoreFromState copies a saved field when its bit is set. SAVE_ALL (-1)
     * has every bit set and copies all four, and 0 copies none.
     */
    private static final int SAVE_PEEK_HEIGHT = 0x01;
    private static final int SAVE_FIT_TO_CONTENTS = 1 << 1;
    private static final int SAVE_HIDEABLE = 1 << 2;
    private static final int SAVE_SKIP_COLLAPSED = 1 << 3;
    private static final int SAVE_ALL = -1;
    /**
     * Fling speed in pixels per second (getYVelocity uses units of 1000 ms). A release that may
     * hide hides at once when a mostly vertical downward fling exceeds it.
     */
    private static final int SIGNIFICANT_VEL_THRESHOLD = 500;
    /**
     * shouldHideOnRelease compares the projected distance below collapsedOffset, as a fraction of
     * the peek height, with this value.
     */
    private static final float HIDE_THRESHOLD = 0.5f;
    /**
     * calculateMaxHeight uses this share of the real display size on larger layouts, e.g. 2400 px
     * gives a max height of 1800 px.
     */
    private static final float MAXHEIGHTRATIO = 0.75f;
    /**
     * Both are dp values turned into the minimum gap above the sheet in onMeasureChild: 8 dp when
     * a status bar inset is known, 30 dp otherwise. DEFAULT_INSET is also the tablet bottom
     * spacing.
     */
    private static final int BottomSheetInsetStatusBar = 8;
    private static final int DEFAULT_INSET = 30;

    /**
     * All offsets are tops of the child inside the parent in pixels, so a larger value means a
     * lower sheet; parentHeight is the fully hidden top.
     */
    int halfExpandedOffset;
    int collapsedOffset;
    boolean hideable;
    private boolean skipCollapsed;
    /**
     * Created in onLayoutChild and cleared on attach and detach, so every touch path checks it for
     * null.
     */
    DragHelper viewDragHelper;
    private boolean ignoreEvents;
    /**
     * Last dy seen by onNestedPreScroll; positive means the content pushed upward.
     * onStopNestedScroll uses its sign in place of a fling velocity.
     */
    private int lastNestedScrollDy;
    /**
     * Set by onNestedPreScroll and reset on start and stop, so onStopNestedScroll settles only
     * after this behavior actually moved or saw the sheet during the gesture.
     */
    private boolean nestedScrolled;
    /**
     * Child height after the parent's layout, trimmed in onLayoutChild so the sheet leaves
     * bottomMargin free unless hasBottomInset lets it fill the parent.
     */
    private int childHeight;
    private boolean alwaysFitContents;
    int parentWidth;
    int parentHeight;
    /**
     * Weak reference to the sheet; null means not yet laid out with this behavior.
     */
    WeakReference<V> viewRef;
    WeakReference<View> nestedScrollingChildRef;
    private VelocityTracker velocityTracker;
    /**
     * -1 (MotionEvent.INVALID_POINTER_ID) when no pointer went down on the scrolling child.
     * tryCaptureView compares it with the capturing pointer.
     */
    int activePointerId;
    /**
     * Y of the last ACTION_DOWN, compared with the drag helper's touch slop to start a drag in
     * onTouchEvent and onInterceptTouchEvent.
     */
    private int initialY;
    /**
     * True from a down on the scrolling child until up or cancel; tryCaptureView refuses capture
     * meanwhile so the content scrolls through nested scrolling instead.
     */
    boolean touchingScrollingChild;
    private GridEvent gridEvent;
    private GridRuleItem dalroMexItem;
    private int peekHeight;
    private boolean peekHeightAuto;
    private int peekHeightMin;
    /**
     * Recomputed by shouldUseInsetLayout on every measure. When true the sheet floats
     * bottomInsetHeight above the parent's bottom and its clip outline follows its top.
     */
    private boolean isInsetLayout;
    private int peekHeightGesture;
    private boolean hasCustomPeekHeight;
    private int bottomPadding;
    private int bottomMargin;
    /**
     * Lower bound, plus bottomSheetInset, for the expanded top when fitToContents is false;
     * setCustomOffset rejects negatives.
     */
    int customOffset;
    /**
     * Expanded top when fitting contents: the parent height less the child height and
     * bottomInsetHeight, never above bottomSheetInset.
     */
    int expandedOffset;
    private int saveFlags = 0;
    private boolean fitToContents = true;
    private boolean isFloatingMode = false;
    private boolean skipHideState = false;
    /**
     * When not -1, replaces the bottomSheetInset value computed in onMeasureChild.
     */
    private int activePeekOverride = -1;
    private int maxWidth = -1;
    private int maxHeight = -1;
    /**
     * -1 lets updateMaxHeight compute maxHeight from the display; any other value is used as is.
     */
    private int maxHeightOverride = -1;
    /**
     * When not -1, measureChildHeightSpec forces exactly this height, capped by the parent size.
     */
    private int expandedHeightOverride = -1;
    /**
     * Created once and reused for later settles, so it keeps the view it was first built with.
     */
    private VBottomSheetBehavior<V>.SettleRunnable settleRunnable = null;
    /**
     * When nonzero, onMeasureChild uses it as the required top gap in place of the status-bar
     * based gap.
     */
    int extraBottomInset = 0;
    float hideFraction = HIDE_THRESHOLD;
    /**
     * A hide request through setState clears this. While it is false, a further hide during
     * settling is ignored until dispatchStateChangeEvent(0) sets it again.
     */
    boolean hideAllowed = true;
    private boolean draggable = true;
    /**
     * Whether the nested scrolling child could still scroll up at the last check.
     * onNestedPreScroll uses it so a downward drag on an expanded sheet scrolls the content first.
     */
    boolean scrollableUp = false;
    /**
     * Every value passed to dispatchState, even an unchanged one. animateSettle checks it for
     * STATE_DRAGGING to choose a rebound over a timed slide when hiding.
     */
    int lastStableState = STATE_HIDDEN;
    int state = STATE_COLLAPSED;
    /**
     * Last resting state (collapsed, expanded, half-expanded, or hidden when hideable).
     * Drag-settle mode returns to it, and animateSettle compares a new target with it.
     */
    int lastSettledState = STATE_HIDDEN;
    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    private int activePointerIdInit = -1;
    /**
     * Gap under a floating sheet, 30 dp on tablets and 12 dp elsewhere. It is a field initializer,
     * so it uses static helpers and no context.
     */
    private int bottomSpacing = ResUtils.intToPx(DeviceUtils3.isPad() ? DEFAULT_INSET : 12);
    private int gridType = 0;
    private boolean cornerRadiusFromTheme = true;
    private boolean forceNoFit = false;
    /**
     * While true, the non-inset layout puts the navigation bar height into the child's bottom
     * padding (if enabled) and not into the parent's padding.
     */
    private boolean navBarInsetInBottom = true;
    /**
     * bottomSpacing plus the navigation bar height in the inset layout and 0 otherwise. It is
     * subtracted from the measured height and from the offsets.
     */
    private int bottomInsetHeight = 0;
    /**
     * Extra top gap computed in onMeasureChild when the sheet would come too close to the parent's
     * top; it bounds the expanded and half-expanded tops from above.
     */
    private int bottomSheetInset = 0;
    private int statusBarHeight = 0;
    private int navBarBottom = 0;
    private int navBarLeft = 0;
    private int navBarRight = 0;
    /**
     * Set by setStateDeferred; animateSettle clears it the next time it slides to a state other
     * than lastSettledState.
     */
    private boolean deferredSettle = false;
    private boolean dragSettleMode = false;
    /**
     * -1 means none. Otherwise shouldUseInsetLayout picks the inset layout when the value exceeds
     * 524 and grid support is on.
     */
    private int forcedWidth = -1;
    private boolean hasWideScreenFlag = false;
    private boolean isFoldable = false;
    private boolean wideScreenOverride = false;
    private boolean isNavBarVisible = false;
    private boolean hideableOnDrag = true;
    /**
     * -1 keeps normal measuring; 0 forces a 150 dp height, 1 forces maxPeekHeightPx, and any other
     * value forces maxHeight.
     */
    private int peekHeightMode = -1;
    private boolean clipToOutlineDisabled = false;
    /**
     * True from the start of a hide slide until dispatchState gets a state other than settling.
     * While true, touch and nested scroll input is refused and clip updates during drag stop.
     */
    private boolean isHiding = false;
    private boolean navBarInsetEnabled = false;
    private boolean statusBarInsetEnabled = false;
    private boolean bottomPaddingEnabled = true;
    /**
     * Registered on the nested scrolling child in onLayoutChild and removed on detach. On every
     * scroll it tells callbacks whether the content can still scroll up.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View targetView = (nestedScrollingChildRef != null) ? nestedScrollingChildRef.get() : null;
            if (targetView != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onScrollableChanged(targetView.canScrollVertically(-1));
                }
            }
        }
    };
    /**
     * Handler() binds to the looper of the constructing thread; animateSettle uses it to release a
     * refresh-rate request later.
     */
    private final Handler mainHandler = new Handler();

    /**
     * The drag helper asks these methods which view to capture, how far it may move and where it
     * goes after release.
     */
    private final DragHelper.DragCallback dragCallback = new DragHelper.DragCallback() {

        // Set only when tryCaptureView accepts a view; onViewReleased passes the elapsed time to
        // shouldSkipAnimation.
        private long lastTouchTime;

        // Compares the top with the midpoint between the expanded top and the parent's bottom.
        // With parentHeight 2000 and expanded offset 400 the midpoint is 1200, so a top of 1300
        // counts as past halfway.
        private boolean isPastHalfway(View topSheet) {
            final int currentHeight = topSheet.getTop();
            final int expandedTop = parentHeight + getExpandedOffset();
            return currentHeight > expandedTop / 2;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int dragThreshold = 0;
            // Drag-settle mode applies the resistance around the last resting offset instead:
            // collapsed when the sheet last settled there, expanded otherwise.
            if (dragSettleMode) {
                if (lastSettledState == STATE_COLLAPSED) {
                    int upThreshold = child.getTop();
                    if (upThreshold <= collapsedOffset) {
                        int moveUp = top - dy + dy / (5 + (Math.abs(collapsedOffset - top) / 4));
                        // A collapsed sheet may rise at most 35 px above collapsedOffset; below
                        // it, it is stopped at collapsedOffset unless hideable, which allows the
                        // full parent height.
                        return MathUtils.clamp(moveUp, collapsedOffset - 35, hideable ? parentHeight : collapsedOffset);
                    }
                    return MathUtils.clamp(top, collapsedOffset - 35, hideable ? parentHeight : collapsedOffset);
                } else {
                    if (child.getTop() <= getExpandedOffset()) {
                        final int moveUp = top - dy + dy / (5 + (Math.abs(getExpandedOffset() - top) / 4));
                        // 不管是hideable和unhideable，拖动到顶部，都应该有一个往下拉扯的距离
                        final int minTop = getExpandedOffset() - ((hideableOnDrag ? 35 : dragThreshold));
                        // hideable为true时，拖动到底部，可以继续往上拖动；为false时，拖动大底部即截止
                        return MathUtils.clamp(moveUp, minTop, hideable ? parentHeight : collapsedOffset);
                    } else {
                        // 不管是hideable和unhideable，拖动到顶部，都应该有一个往下拉扯的距离
                        final int minTop = getExpandedOffset() - ((hideableOnDrag ? 35 : dragThreshold));
                        // hideable为true时，拖动到底部，可以继续往上拖动；为false时，拖动大底部即截止
                        return MathUtils.clamp(top, minTop, hideable ? parentHeight : collapsedOffset);
                    }
                }
            }

            // Above the expanded offset the rubber-band resistance applies, with at most 35 px of
            // overshoot when hideableOnDrag is set and none otherwise.
            if (child.getTop() <= getExpandedOffset()) {
                final int moveUp = top - dy + dy / (5 + (Math.abs(getExpandedOffset() - top) / 4));
                // 不管是hideable和unhideable，拖动到顶部，都应该有一个往下拉扯的距离
                final int minTop = getExpandedOffset() - ((hideableOnDrag ? 35 : dragThreshold));
                // hideable为true时，拖动到底部，可以继续往上拖动；为false时，拖动大底部即截止
                return MathUtils.clamp(moveUp, minTop, hideable ? parentHeight : collapsedOffset);
            } else {
                // A hideable sheet follows the finger all the way down to parentHeight.
                if (hideable) {
                    // 不管是hideable和unhideable，拖动到顶部，都应该有一个往下拉扯的距离
                    final int minTop = getExpandedOffset() - ((hideableOnDrag ? 35 : dragThreshold));
                    // hideable为true时，拖动到底部，可以继续往上拖动；为false时，拖动大底部即截止
                    return MathUtils.clamp(top, minTop, parentHeight);
                } else {
                    // Below collapsedOffset a non-hideable sheet stretches with resistance.
                    // calculateFlingOffset(dy, depth) yields 30% of dy scaled down linearly until
                    // a depth of 350 px, e.g. dy 20 at depth 175 gives (1 - 0.5) × 20 × 0.3 = 3
                    // px, and nothing from 350 px on.
                    if (child.getTop() >= collapsedOffset) {
                        // 往下拉扯，拖动到底部，都应该有一个往上拉扯的距离
                        final int flingFloat = top - dy + calculateFlingOffset(dy, child.getTop() - collapsedOffset);
                        dragThreshold = getExpandedOffset() - (hideableOnDrag ? 350 : dragThreshold);
                        // The lower limit is collapsedOffset + 350, matching the depth at which
                        // the resistance reaches zero.
                        return MathUtils.clamp(flingFloat, dragThreshold, collapsedOffset + 350);
                    } else {
                        // Between the expanded and collapsed offsets the finger is followed, with
                        // 35 px of slack past either end.
                        final int dragUpThreshold = getExpandedOffset() - (hideableOnDrag ? 35 : dragThreshold);
                        return MathUtils.clamp(top, dragUpThreshold, collapsedOffset + 35);
                    }
                }
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            if (hideable) {
                return parentHeight;
            }
            return collapsedOffset;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == STATE_DRAGGING && draggable) {
                dispatchState(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
            if (top < getExpandedOffset()) {
                if (isInsetLayout) {
                    updateClipOutline(getExpandedOffset(), changedView);
                } else {
                    changedView.layout(changedView.getLeft(), changedView.getTop(), changedView.getRight(), parentHeight);
                }
            } else {
                if (!isHiding) {
                    updateClipOutline(top, changedView);
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top;
            int targetState;

            if (dragSettleMode) {
                // In drag-settle mode the sheet either hides or returns to the state it last
                // rested in, whatever the fling direction.
                if (hideable && shouldHideOnRelease(releasedChild, yvel)) {
                    top = parentHeight;
                    targetState = STATE_HIDDEN;
                } else {
                    if (lastSettledState == STATE_COLLAPSED) {
                        top = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    } else if (lastSettledState == STATE_HALF_EXPANDED) {
                        top = halfExpandedOffset;
                        targetState = STATE_HALF_EXPANDED;
                    } else {
                        top = getExpandedOffset();
                        targetState = STATE_EXPANDED;
                    }
                }
            } else if (yvel < 0) {
                // When fitting contents, any upward fling expands fully.
                if (fitToContents) {
                    top = expandedOffset;
                    targetState = STATE_EXPANDED;
                } else {
                    int currentTop = releasedChild.getTop();
                    long v = System.currentTimeMillis();
                    long timeDifference = v - lastTouchTime;
                    // isNavBarSupported and shouldSkipAnimation return false here, so unless a
                    // subclass overrides them the half-expanded or expanded choice below runs.
                    if (isNavBarSupported()) {
                        // Top as a percent of the parent height, e.g. top 600 in 2000 gives 30.
                        float progress = (currentTop * 100.0f) / parentHeight;
                        boolean canSkipAnimation = shouldSkipAnimation(timeDifference, progress);
                        if (canSkipAnimation) {
                            targetState = STATE_EXPANDED;
                            top = customOffset;
                        } else {
                            targetState = STATE_COLLAPSED;
                            top = collapsedOffset;
                        }
                    } else {
                        if (currentTop > halfExpandedOffset) {
                            top = halfExpandedOffset;
                            targetState = STATE_HALF_EXPANDED;
                        } else {
                            top = getExpandedOffset();
                            targetState = STATE_EXPANDED;
                        }
                    }
                }
            } else if (hideable && shouldHideOnRelease(releasedChild, yvel)) {
                // Even when hiding is allowed, the sheet hides only on a mostly vertical downward
                // fling over 500 px/s or when past halfway, e.g. yvel 800 with xvel 100 hides.
                // Otherwise it snaps up to the nearer open position.
                if ((Math.abs(xvel) < Math.abs(yvel) && yvel > SIGNIFICANT_VEL_THRESHOLD) || isPastHalfway(releasedChild)) {
                    top = parentHeight;
                    targetState = STATE_HIDDEN;
                } else if (fitToContents) {
                    top = expandedOffset;
                    targetState = STATE_EXPANDED;
                } else {
                    if (Math.abs(releasedChild.getTop() - getExpandedOffset())
                            < Math.abs(releasedChild.getTop() - halfExpandedOffset)) {
                        top = getExpandedOffset();
                        targetState = STATE_EXPANDED;
                    } else {
                        top = halfExpandedOffset;
                        targetState = STATE_HALF_EXPANDED;
                    }
                }
            } else if (yvel == 0.f || Math.abs(xvel) > Math.abs(yvel)) {
                // Without a usable vertical fling the nearest target wins. When fitting contents
                // it compares the distances to the expanded and collapsed offsets only.
                int currentTop = releasedChild.getTop();
                if (fitToContents) {
                    if (Math.abs(currentTop - expandedOffset)
                            < Math.abs(currentTop - collapsedOffset)) {
                        top = expandedOffset;
                        targetState = STATE_EXPANDED;
                    } else {
                        top = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    }
                } else {
                    if (currentTop < halfExpandedOffset) {
                        // Above the half-expanded offset the sheet expands when its top is nearer
                        // the parent's top than collapsedOffset, e.g. top 300 with collapsed 1400
                        // gives 300 < 1100, so it expands.
                        if (currentTop < Math.abs(currentTop - collapsedOffset)) {
                            top = getExpandedOffset();
                            targetState = STATE_EXPANDED;
                        } else {
                            if (!isNavBarSupported()) {
                                top = halfExpandedOffset;
                                targetState = STATE_HALF_EXPANDED;
                            } else {
                                top = collapsedOffset;
                                targetState = STATE_COLLAPSED;
                            }
                        }
                    } else {
                        if (Math.abs(currentTop - halfExpandedOffset)
                                < Math.abs(currentTop - collapsedOffset)) {
                            if (!isNavBarSupported()) {
                                top = halfExpandedOffset;
                                targetState = STATE_HALF_EXPANDED;
                            } else {
                                top = collapsedOffset;
                                targetState = STATE_COLLAPSED;
                            }
                        } else {
                            top = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        }
                    }
                }
            } else {
                // Downward fling: a fitting sheet collapses; otherwise the nearer of half-expanded
                // and collapsed is chosen.
                if (fitToContents) {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                } else {
                    int currentTop = releasedChild.getTop();
                    if (Math.abs(currentTop - halfExpandedOffset)
                            < Math.abs(currentTop - collapsedOffset)) {
                        if (!isNavBarSupported()) {
                            top = halfExpandedOffset;
                            targetState = STATE_HALF_EXPANDED;
                        } else {
                            top = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        }
                    } else {
                        top = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    }
                }
            }
            // shouldSettleOnRelease is true here, so animateSettle takes its releasing path with a
            // velocity-based settle.
            animateSettle(releasedChild, targetState, top, shouldSettleOnRelease());
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 如果当前状态正在进行拖拽，则不需要捕获触摸事件
            if (state == STATE_DRAGGING) {
                return false;
            }

            // 如果正在触摸滚动子视图，则不需要捕获触摸事件
            if (touchingScrollingChild) {
                return false;
            }

            // 当前状态为展开，并且触摸指针 ID 与活动指针 ID 相同
            if (state == STATE_EXPANDED && activePointerId == pointerId) {
                View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                // 滚动视图不为空，并且可以向上滚动，则不需要捕获触摸事件
                if (scroll != null && scroll.canScrollVertically(-1)) {
                    return false;
                }
            }

            // The time is recorded only when capture reaches this point, so onViewReleased
            // measures from the last accepted capture.
            lastTouchTime = System.currentTimeMillis();
            // 当拖拽子视图和底部视图相同时，需要捕获触摸事件
            return viewRef != null && viewRef.get() == child;
        }
    };
    private Context context;
    private int minTouchTargetSize;
    private int maxPeekHeightPx;
    private WindowManager windowManager;
    private int cornerRadius;
    private boolean hasRoundedTop;
    private boolean hasTopInset;
    private boolean isFitToContentsEnabled;
    private boolean hasBottomInset;
    private float maxFlingVelocity;

    public VBottomSheetBehavior() {
    }

    /**
     * The half-expanded top shows at most maxPeekHeightPx of sheet and never goes above
     * bottomSheetInset. With parent 2000 and maxPeekHeightPx 1020 it is 980; if that is not below
     * expandedOffset the half-expanded top equals it. The inset layout raises it further by
     * bottomInsetHeight.
     */
    private void calculateHalfExpandedOffset() {
        int offset = Math.max(bottomSheetInset, parentHeight - maxPeekHeightPx);
        if (offset > expandedOffset) {
            halfExpandedOffset = Math.max(bottomSheetInset, parentHeight - maxPeekHeightPx);
            if (isInsetLayout) {
                halfExpandedOffset -= bottomInsetHeight;
            }
        } else {
            halfExpandedOffset = expandedOffset;
        }
    }

    /**
     * Called on every measure, so the computed value follows display and grid changes unless an
     * override is set.
     */
    private void updateMaxHeight() {
        if (maxHeightOverride != -1) {
            maxHeight = maxHeightOverride;
        } else {
            maxHeight = calculateMaxHeight();
        }
    }

    /**
     * Returns 30% of the first argument when the second is 0, shrinking linearly to 0 as the
     * second's magnitude nears 350; from 350 on the result is 0. The drag clamp passes a drag step
     * and an overshoot depth here.
     */
    private int calculateFlingDistance(float yvel, float xvel) {
        int result = 0;
        if (xvel == 0.0f) {
            result = (int) (yvel * 0.3f);
        } else if (Math.abs(xvel) < 350) {
            result = (int) ((1.0f - Math.abs(xvel) / 350) * yvel * 0.3f);
        }
        return result;
    }

    /**
     * Only from API 29. The listener asks for a relayout on each inset dispatch and returns the
     * insets unchanged so child views still receive them.
     */
    private void setupInsetsListener(View bottomSheet) {
        int currentSdkVersion = Build.VERSION.SDK_INT;
        if (currentSdkVersion >= 29) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomSheet,
                    (v, insets) -> applyWindowInsets(bottomSheet, v, insets));
        }
    }

    /**
     * Auto peek uses the whole child plus bottom padding. A gesture inset, without a custom peek
     * or rounded top, needs at least the gesture height plus a minimum touch target. Otherwise it
     * is the set peek plus padding.
     */
    private int getPeekHeightInternal() {
        if (peekHeightAuto) {
            return childHeight + bottomPadding;
        }
        if (!hasCustomPeekHeight && !hasRoundedTop && peekHeightGesture > 0) {
            return Math.max(peekHeight, peekHeightGesture + minTouchTargetSize);
        }
        return peekHeight + bottomPadding;
    }

    /**
     * A settle needs current offsets: if a layout is pending for an attached sheet, the settle is
     * posted to run after it; otherwise it runs now.
     */
    private void settleToState(int state) {
        V child = viewRef.get();
        if (child == null) {
            return;
        }

        ViewParent parent = child.getParent();
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    settleToStateInternal(child, state);
                }
            });
        } else {
            settleToStateInternal(child, state);
        }
    }

    /**
     * Events keep reaching the helper during an ongoing drag even if draggable was turned off
     * mid-gesture, so the drag can end.
     */
    private boolean shouldHandleDrag() {
        return viewDragHelper != null && (draggable || state == STATE_DRAGGING);
    }

    /**
     * Throws IllegalArgumentException when the view is not in a CoordinatorLayout or carries
     * another behavior; the cast to V is unchecked.
     */
    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof VBottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with VBottomSheetBehavior behavior=" + behavior);
        }
        return (VBottomSheetBehavior<V>) behavior;
    }

    /**
     * An override height wins, capped by the parent. Normal mode caps the usual child spec by
     * maxAllowedHeight: EXACTLY shrinks to the cap, other modes become AT_MOST the smaller size,
     * or the cap when the size is 0. For example MATCH_PARENT 2000 with cap 1800 gives EXACTLY
     * 1800. Other peek modes force getMaxHeight().
     */
    private int measureChildHeightSpec(int parentHeightSpec, int totalPadding, int maxAllowedHeight, int childLayoutParam) {
        final int parentSize = View.MeasureSpec.getSize(parentHeightSpec);
        if (expandedHeightOverride != -1) {
            return View.MeasureSpec.makeMeasureSpec(Math.min(expandedHeightOverride, parentSize), View.MeasureSpec.EXACTLY);
        }
        if (peekHeightMode == -1) {
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    parentHeightSpec, totalPadding, childLayoutParam);

            if (maxAllowedHeight == -1) return childHeightSpec;

            int mode = View.MeasureSpec.getMode(childHeightSpec);
            int size = View.MeasureSpec.getSize(childHeightSpec);
            if (mode != View.MeasureSpec.EXACTLY) {
                int newSize = (size != 0)
                        ? Math.min(size, maxAllowedHeight)
                        : maxAllowedHeight;
                return View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.AT_MOST);
            }
            return View.MeasureSpec.makeMeasureSpec(
                    Math.min(size, maxAllowedHeight), View.MeasureSpec.EXACTLY);
        } else {
            return View.MeasureSpec.makeMeasureSpec(Math.min(getMaxHeight(), parentSize), View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Only a collapsed sheet needs to move when the peek changes; animate settles to the new
     * collapsed offset, otherwise a layout request lets onLayoutChild place it.
     */
    private void refreshLayout(boolean animate) {
        if (viewRef == null) {
            return;
        }

        calculateCollapsedOffset();
        if (state == STATE_COLLAPSED) {
            View sheet = viewRef.get();
            if (sheet != null) {
                if (animate) {
                    settleToState(state);
                } else {
                    sheet.requestLayout();
                }
            }
        }
    }

    /**
     * Same capping rule as the height spec, applied to maxWidth; -1 leaves the usual child spec
     * unchanged.
     */
    private int measureChildWidthSpec(int parentWidthSpec, int totalPadding,
                                      int maxAllowedWidth, int childLayoutParam) {
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                parentWidthSpec, totalPadding, childLayoutParam);

        if (maxAllowedWidth == -1) return childWidthSpec;

        int mode = View.MeasureSpec.getMode(childWidthSpec);
        int size = View.MeasureSpec.getSize(childWidthSpec);

        if (mode != View.MeasureSpec.EXACTLY) {
            int newSize = (size != 0)
                    ? Math.min(size, maxAllowedWidth)
                    : maxAllowedWidth;
            return View.MeasureSpec.makeMeasureSpec(newSize, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(
                Math.min(size, maxAllowedWidth),
                View.MeasureSpec.EXACTLY);
    }

    private int getMaxHeight() {
        return switch (peekHeightMode) {
            case 0 -> DimenUtils.dpToPx(context, 150.0F);
            case 1 -> maxPeekHeightPx;
            default -> maxHeight;
        };
    }

    /**
     * cornerRadiusRes first holds a resource id and is then reused for pixel values. Outside style
     * mode, ROM 15 or newer uses the theme radius; older ROMs use the leve1 size, replaced by the
     * leve0, leve2 or leve3 size for fillet levels 0, 2 and 3 on ROM 14 when the theme is
     * followed. Style mode picks the theme, leve1 or leve0.
     */
    private int resolveCornerRadius() {
        int cornerRadiusRes = R.dimen.torviria_sheet_corner_radius_leve1;
        if (!DeviceModeUtils.isStyleMode()) {
            if (RomVersionUtils.getMergedRomVersion(context) >= 15.0F) {
                return VThemeIconUtils.getThemeCornerRadius(context, 103, cornerRadiusFromTheme);
            } else {
                cornerRadiusRes = context.getResources().getDimensionPixelOffset(cornerRadiusRes);

                if (!cornerRadiusFromTheme) {
                    return cornerRadiusRes;
                }
                if (RomVersionUtils.getMergedRomVersion(context) >= 14.0F) {
                    int buttonRadius = VThemeIconUtils.getSystemFilletLevel();
                    switch (buttonRadius) {
                        case 0:
                            cornerRadiusRes = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0);
                            break;
                        case 2:
                            cornerRadiusRes = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2);
                            break;
                        case 3:
                            cornerRadiusRes = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3);
                            break;
                    }
                }
            }
        } else {
            if (DeviceModeUtils.isVos(context)) {
                return VThemeIconUtils.getThemeCornerRadius(context, 103, cornerRadiusFromTheme);
            } else if (DeviceModeUtils.isFos15(context)) {
                cornerRadiusRes = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1);
            } else {
                cornerRadiusRes = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0);
            }
        }
        return cornerRadiusRes;
    }

    /**
     * Pixels per second for the active pointer, capped at the system maximum fling speed; 0 when
     * no tracker exists, as in a nested scroll that never passed through the touch handlers.
     */
    private float getYVelocity() {
        if (velocityTracker == null) {
            return 0;
        }
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    /**
     * Only an exact 0 scale counts. A missing setting makes parseFloat throw, which is caught and
     * treated as nonzero.
     */
    private boolean isAnimatorDurationZero() {
        String value = Settings.Global.getString(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE);
        try {
            float v = Float.parseFloat(value);
            if (v == 0f) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Only fold devices qualify. The configuration string must contain the marker and width/height
     * must be below 0.7, e.g. 500/800 = 0.625. A zero height gives infinity or NaN, which both
     * fail the test.
     */
    private boolean isMultiWindowLandscape(Context context) {
        if (!DeviceUtils3.isFoldDevice()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        String configString = config.toString();
        float ratio = (config.screenWidthDp * 1f) / config.screenHeightDp;
        boolean inMulti = configString.contains("multi-landscape");
        boolean inFold = ratio < 0.7f;
        return inMulti && inFold;
    }

    /**
     * The second view argument is unused; the sheet relayouts on each inset change and the insets
     * pass through unchanged.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, View initialView1, WindowInsetsCompat windowInsets) {
        view.requestLayout();
        return windowInsets;
    }

    private int calculateFlingOffset(int yvel, int xvel) {
        return calculateFlingDistance(yvel, xvel);
    }

    /**
     * Also forgets the active pointer; the recycled tracker is replaced lazily by the next touch
     * handler.
     */
    private void resetVelocityTracker() {
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Called on restore with the behavior's current saveFlags, which must be set before restore to
     * have effect.
     */
    private void restoreFromState(SavedState state) {
        if (saveFlags == 0) {
            return;
        }

        if (saveFlags == SAVE_ALL || (saveFlags & SAVE_PEEK_HEIGHT) == SAVE_PEEK_HEIGHT) {
            peekHeight = state.peekHeight;
        }

        if (saveFlags == SAVE_ALL || (saveFlags & SAVE_FIT_TO_CONTENTS) == SAVE_FIT_TO_CONTENTS) {
            fitToContents = state.fitToContents;
        }

        if (saveFlags == SAVE_ALL || (saveFlags & SAVE_HIDEABLE) == SAVE_HIDEABLE) {
            hideable = state.hideable;
        }

        if (saveFlags == SAVE_ALL || (saveFlags & SAVE_SKIP_COLLAPSED) == SAVE_SKIP_COLLAPSED) {
            skipCollapsed = state.skipCollapsed;
        }
    }

    /**
     * Resets the per-gesture markers. Only vertical nested scrolls are accepted, and none while
     * hiding or while settling in drag-settle mode.
     */
    @Override
    public boolean onStartNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View directTargetChild,
            View target,
            int axes,
            int type) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && !isHiding && !(state == STATE_SETTLING && dragSettleMode);
    }

    public void setStatusBarInset(boolean enabled) {
        this.statusBarInsetEnabled = enabled;
    }

    public void setCustomOffset(int offset) {
        if (offset < 0) {
            throw new IllegalArgumentException("offset must be greater than or equal to 0");
        }
        customOffset = offset;
    }

    /**
     * Always reports the content's scrollability first. A sheet already at the expanded top just
     * reports expanded. Other stops are ignored when they come from another target or followed no
     * pre-scroll.
     */
    @Override
    public void onStopNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            int type) {
        if (target == null) {
            return;
        }

        scrollableUp = target.canScrollVertically(-1);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onScrollableChanged(scrollableUp);
        }

        if (child.getTop() == getExpandedOffset()) {
            dispatchState(STATE_EXPANDED);
            return;
        }

        if (canScrollNested()) {
            if (nestedScrollingChildRef == null || target != nestedScrollingChildRef.get() || !nestedScrolled) {
                return;
            }
        }

        // Same choice as onViewReleased, with lastNestedScrollDy standing in for the fling
        // direction: positive means an upward push, 0 means no last movement.
        int top;
        int targetState;
        if (dragSettleMode) {
            if (hideable && shouldHideOnRelease(child, getYVelocity())) {
                top = parentHeight;
                targetState = STATE_HIDDEN;
            } else {
                if (lastSettledState == STATE_COLLAPSED) {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                } else if (lastSettledState == STATE_HALF_EXPANDED) {
                    top = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top = getExpandedOffset();
                    targetState = STATE_EXPANDED;
                }
            }
        } else if (lastNestedScrollDy > 0) {
            if (fitToContents) {
                top = expandedOffset;
                targetState = STATE_EXPANDED;
            } else {
                int currentTop = child.getTop();
                if (currentTop > halfExpandedOffset) {
                    top = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top = getExpandedOffset();
                    targetState = STATE_EXPANDED;
                }
            }
        } else if (hideable && shouldHideOnRelease(child, getYVelocity())) {
            top = parentHeight;
            targetState = STATE_HIDDEN;
        } else if (lastNestedScrollDy == 0) {
            int currentTop = child.getTop();
            if (fitToContents) {
                if (Math.abs(currentTop - expandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                    top = expandedOffset;
                    targetState = STATE_EXPANDED;
                } else {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            } else {
                if (currentTop < halfExpandedOffset) {
                    if (currentTop < Math.abs(currentTop - collapsedOffset)) {
                        top = getExpandedOffset();
                        targetState = STATE_EXPANDED;
                    } else {
                        if (!isNavBarSupported()) {
                            top = halfExpandedOffset;
                            targetState = STATE_HALF_EXPANDED;
                        } else {
                            top = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        }
                    }
                } else {
                    if (Math.abs(currentTop - halfExpandedOffset)
                            < Math.abs(currentTop - collapsedOffset)) {
                        top = halfExpandedOffset;
                        targetState = STATE_HALF_EXPANDED;
                    } else {
                        top = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    }
                }
            }
        } else {
            if (fitToContents) {
                top = collapsedOffset;
                targetState = STATE_COLLAPSED;
            } else {
                int currentTop = child.getTop();
                if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                    top = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            }
        }
        // isReleasing false sends animateSettle to its timed or smooth slides rather than the
        // velocity settle.
        animateSettle(child, targetState, top, false /* isReleasing */);
        nestedScrolled = false;
    }

    /**
     * Collapsed offset is recomputed only after layout. Half-expanded has no meaning when fitting
     * contents, so that state is reported as expanded.
     */
    public void setFitToContents(boolean fitToContents) {
        if (this.fitToContents == fitToContents) {
            return;
        }
        this.fitToContents = fitToContents;
        if (viewRef != null) {
            calculateCollapsedOffset();
        }
        // Fix incorrect expanded settings depending on whether or not we are fitting sheet to contents.
        dispatchState(this.fitToContents && state == STATE_HALF_EXPANDED ? STATE_EXPANDED : state);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (child.isShown() && !isHiding && (state != STATE_SETTLING || !dragSettleMode)) {
            int action = event.getActionMasked();
            if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (shouldHandleDrag()) {
                viewDragHelper.processTouchEvent(event);
            }
            // Record the velocity
            if (action == MotionEvent.ACTION_DOWN) {
                resetVelocityTracker();
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            // Captures the sheet directly once vertical travel from initialY passes the slop,
            // covering drags the helper did not capture while intercepting.
            if (shouldHandleDrag() && action == MotionEvent.ACTION_MOVE && !ignoreEvents
                    && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop()) {
                viewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }
            // Returns true for every event of a gesture that did not start outside the sheet,
            // keeping the rest of it here.
            return !ignoreEvents;
        }
        return false;
    }

    public void setCornerRadiusFromTheme(boolean cornerRadiusFromTheme) {
        this.cornerRadiusFromTheme = cornerRadiusFromTheme;
    }

    public void setClipToOutlineDisabled(boolean disabled) {
        clipToOutlineDisabled = disabled;
    }

    public void setCustomPeekHeight(boolean custom) {
        hasCustomPeekHeight = custom;
    }

    /**
     * item must not be null. The level sets isInsetLayout at once, but onMeasureChild recomputes
     * it through shouldUseInsetLayout, which also reads this item.
     */
    public void setDalroMexItem(GridRuleItem item) {
        this.dalroMexItem = item;
        TorviRiaLog.logInfo(TAG, "GridOp" + item.getRule().getLevel());
        if (item.getRule().getLevel() >= 4) {
            isInsetLayout = true;
        } else {
            isInsetLayout = false;
        }
    }

    /**
     * Accepts only values strictly between 0 and 1; it also recomputes the half-expanded offset
     * once laid out, which is derived from maxPeekHeightPx.
     */
    public void setHalfExpandedRatio(float ratio) {
        if ((ratio <= 0) || (ratio >= 1)) {
            throw new IllegalArgumentException("ratio must be a float value between 0 and 1");
        }
        hideFraction = ratio;
        if (viewRef != null) {
            calculateHalfExpandedOffset();
        }
    }

    /**
     * Turning hiding off while hidden moves the sheet up to collapsed through setState.
     */
    public void setHideable(boolean hideable) {
        if (this.hideable != hideable) {
            this.hideable = hideable;
            if (!hideable && state == STATE_HIDDEN) {
                // Lift up to collapsed state
                setState(STATE_COLLAPSED);
            }
        }
    }

    /**
     * -1 restores the computed max height on the next measure.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeightOverride = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setEnableBottomPadding(boolean enabled) {
        this.bottomPaddingEnabled = enabled;
    }

    public void setPeekHeight(int peekHeight) {
        setPeekHeightInternal(peekHeight, false);
    }

    /**
     * -1 switches to auto peek and returns early if already auto. Other values turn auto off and
     * store max(0, value); an unchanged value returns without any layout work.
     */
    public final void setPeekHeightInternal(int peekHeight, boolean animate) {
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            if (peekHeightAuto) {
                return;
            }
            peekHeightAuto = true;
        } else if (peekHeightAuto || this.peekHeight != peekHeight) {
            peekHeightAuto = false;
            this.peekHeight = Math.max(0, peekHeight);
        } else {
            return;
        }
        // Fix incorrect peek height settings by forcing the layout to update and settle.
        refreshLayout(animate);
    }

    public void setGridEvent(GridEvent event) {
        this.gridEvent = event;
    }

    public void setSaveFlags(int flags) {
        this.saveFlags = flags;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    /**
     * Duplicates, by equals, are skipped so a callback is not notified twice.
     */
    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Before layout it only records a resting state; hidden is recorded only when hideable, and
     * anything else is dropped. After layout it settles, and settleToStateInternal logs a warning
     * for an unhideable hide.
     */
    public void setState(int state) {
        if (state == STATE_HIDDEN) {
            if (hideAllowed) {
                hideAllowed = false;
            } else if (this.state == STATE_SETTLING) {
                // Ignore the hide request while the sheet is settling
                return;
            }
        }
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED
                    || state == STATE_EXPANDED
                    || state == STATE_HALF_EXPANDED
                    || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
                lastSettledState = state;
            }
            return;
        }
        settleToState(state);
    }

    /**
     * The collapsed top is the parent height less the peek, never above expandedOffset. Parent
     * 2000, peek 600 and expanded 400 give 1400. When fitting contents and peekHeight is 0 or less
     * it equals expandedOffset; the inset layout with a nonzero gridType also lifts it by
     * bottomInsetHeight.
     */
    public void calculateCollapsedOffset() {
        final int peek = getPeekHeightInternal();
        if (fitToContents) {
            if (peekHeight <= 0) {
                collapsedOffset = expandedOffset;
            } else {
                collapsedOffset = Math.max(parentHeight - peek, expandedOffset);
            }
        } else {
            collapsedOffset = Math.max(parentHeight - peek, expandedOffset);
        }
        if (isInsetLayout && gridType != 0) {
            collapsedOffset = Math.max(parentHeight - peek - bottomInsetHeight, expandedOffset);
        }
    }

    /**
     * The flag is set even when the state is unchanged and the call returns early, so it carries
     * over to the next slide that animateSettle starts toward a new state.
     */
    public void setStateDeferred(int state) {
        deferredSettle = true;

        if (state == this.state) {
            return;
        }
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED
                    || state == STATE_EXPANDED
                    || state == STATE_HALF_EXPANDED
                    || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
                lastSettledState = state;
            }
            return;
        }
        settleToState(state);
    }

    /**
     * Clears isHiding on any non-settling state and records lastStableState even when unchanged.
     * Callbacks hear only real changes, and only while the sheet view is still referenced.
     */
    void dispatchState(int state) {
        if (state != STATE_SETTLING) {
            isHiding = false;
        }
        lastStableState = state;
        if (this.state == state) {
            return;
        }
        this.state = state;

        if (state == STATE_COLLAPSED
                || state == STATE_EXPANDED
                || state == STATE_HALF_EXPANDED
                || (hideable && state == STATE_HIDDEN)) {
            lastSettledState = state;
        }

        View bottomSheet = viewRef != null ? viewRef.get() : null;
        if (bottomSheet == null) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStateChanged(bottomSheet, state);
        }
    }

    public void enableNavBarInset() {
        navBarInsetEnabled = true;
    }

    /**
     * Maps a state to its top; a half-expanded request becomes expanded when fitting contents and
     * the half offset is not below the expanded one.
     */
    void settleToStateInternal(View child, int state) {
        int top;
        if (state == STATE_COLLAPSED) {
            top = collapsedOffset;
        } else if (state == STATE_HALF_EXPANDED) {
            top = halfExpandedOffset;
            if (fitToContents && top <= expandedOffset) {
                state = STATE_EXPANDED;
                top = expandedOffset;
            }
        } else if (state == STATE_EXPANDED) {
            top = getExpandedOffset();
        } else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight;
        } else {
            TorviRiaLog.logWarn(TAG, "The bottom sheet may be in an invalid state. Ensure `hideable` is true when using `STATE_HIDDEN`.");
            return;
        }
        // With animations off the sheet jumps and callbacks are told directly, bypassing
        // dispatchState, so lastSettledState, lastStableState and isHiding keep their values.
        if (isAnimatorDurationZero()) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            updateClipOutline(top, child);
            this.state = state;
            for (int i = 0; i < callbacks.size(); i++) {
                V sheet = viewRef.get();
                if (sheet == null) {
                    return;
                }
                callbacks.get(i).onStateChanged(sheet, state);
            }
        } else {
            animateSettle(child, state, top, false /* isReleasing */);
        }
    }

    /**
     * Re-sends the current state to every callback without changing it.
     */
    void dispatchCurrentState() {
        View bottomSheet = viewRef != null ? viewRef.get() : null;
        if (bottomSheet == null) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStateChanged(bottomSheet, state);
        }
    }

    /**
     * Without the inset layout the round rectangle extends cornerRadius below the view, so only
     * the top corners show rounded, and an unmeasured view gets a plain rectangle. The inset
     * layout clips to the visible part: parent 2000, top 800 and bottom inset 120 give height
     * 1080.
     */
    void updateOutline(final int top, View child) {
        if (child == null) {
            return;
        }
        if (clipToOutlineDisabled) {
            child.setClipToOutline(false);
            return;
        }
        if (!isInsetLayout) {
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (width > 0 && height > 0) {
                        outline.setRoundRect(0, 0, width, height + cornerRadius, cornerRadius);
                    } else {
                        outline.setRect(0, 0, width, height);
                    }
                }
            });
        } else {
            // A top lower than collapsedOffset is treated as collapsed, so a sheet sliding toward
            // hidden keeps its collapsed outline height; the radius is captured now.
            final int clampedTop = Math.min(top, collapsedOffset);
            final int radius = cornerRadius;
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    if (!IdProvider.trySetRoundRect(outline, 0, 0, width, parentHeight - clampedTop - bottomInsetHeight, radius, view)) {
                        outline.setRoundRect(0, 0, width, parentHeight - clampedTop - bottomInsetHeight, radius);
                    }
                }
            });
        }
        if (child instanceof VCustomRoundRectLayout) {
            ((VCustomRoundRectLayout) child).setInsetLayout(isInsetLayout);
        }
        child.setClipToOutline(true);
    }

    /**
     * Hook that returns false here; onViewReleased consults it only when isNavBarSupported is
     * true.
     */
    public boolean shouldSkipAnimation(long timeDifference, float currentProgress) {
        return false;
    }

    /**
     * Only the inset layout changes the outline here; the other layout keeps the provider set by
     * updateOutline and only clipping is switched back on. cornerRadius is read when the outline
     * is built, not captured.
     */
    void updateClipOutline(final int top, View child) {
        if (child == null) {
            return;
        }
        if (clipToOutlineDisabled) {
            child.setClipToOutline(false);
            return;
        }
        if (isInsetLayout) {
            final int clampedTop = top > collapsedOffset ? collapsedOffset : top;
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    outline.setRoundRect(0, 0, width, parentHeight - clampedTop - bottomInsetHeight, cornerRadius);
                }
            });
        }
        child.setClipToOutline(true);
    }

    /**
     * The ratio is 1 at the expanded top, 0 at collapsed and falls toward -1 at the parent's
     * bottom. With collapsed 1400, expanded 400 and parent 2000, top 900 gives 0.5 and top 1700
     * gives -0.5. The last argument is the visible height.
     */
    void dispatchOnSlide(int top) {
        View bottomSheet = viewRef != null ? viewRef.get() : null;
        if (bottomSheet == null || callbacks.isEmpty()) {
            return;
        }
        boolean aboveCollapsed = top <= collapsedOffset && collapsedOffset != getExpandedOffset();
        float offsetY = collapsedOffset - top;
        float offsetYRatio = offsetY / (aboveCollapsed
                ? collapsedOffset - getExpandedOffset()
                : parentHeight - collapsedOffset);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSlide(bottomSheet, offsetYRatio, top, parentHeight - top);
        }
    }

    /**
     * skipCollapsed always allows hiding, and a sheet above collapsedOffset never hides. Otherwise
     * the top is projected 0.1 s ahead: collapsed 1400, peek 600, top 1500 and yvel 3000 give
     * 1800, and 400/600 = 0.67 > 0.5, so it hides.
     */
    boolean shouldHideOnRelease(View child, float yvel) {
        if (skipCollapsed) {
            return true;
        }
        if (child.getTop() < collapsedOffset) {
            return false;
        }
        final int peek = getPeekHeightInternal();
        final float newTop = child.getTop() + yvel * HIDE_FRICTION;
        return Math.abs(newTop - collapsedOffset) / peek > HIDE_THRESHOLD;
    }

    /**
     * State 0 sets hideAllowed again, so the next setState(STATE_HIDDEN) is accepted even while
     * settling.
     */
    void dispatchStateChangeEvent(int newState) {
        if (newState == 0) {
            hideAllowed = true;
        }
        if (callbacks.isEmpty()) {
            return;
        }
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStateChangeEvent(newState);
        }
    }

    /**
     * Hook that returns false here, which disables the alternate release targets in onViewReleased
     * and onStopNestedScroll.
     */
    public boolean isNavBarSupported() {
        return false;
    }

    /**
     * Depth-first search that returns the view itself or the first descendant with nested
     * scrolling enabled; null if there is none.
     */
    View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    public boolean shouldSettleOnRelease() {
        return true;
    }

    /**
     * On newer or high-refresh devices it first asks for a higher refresh rate and, when granted
     * (id not -1), releases it 650 ms later. It then picks how the helper moves the sheet and
     * starts SettleRunnable, or dispatches the target at once when nothing moves.
     */
    void animateSettle(final View child, final int rawState, final int rawTarget, final boolean isReleasing) {
        if (RomVersionUtils.getDefaultRomVersion() >= 15.0f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || RomVersionUtils.isHighRefreshDevice(context)) {
            final long refreshId = RefreshRateRequester.request("Animation", "VSheetStateChang for SystemAnimation", -1, 0, 500, 0, 0, 0, 0, 600, android.os.Process.myPid(), 0, 0, 0);
            TorviRiaLog.logInfo(TAG, "RefreshRateRequester result =" + refreshId);
            if (refreshId != -1L) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshRateRequester.release(refreshId);
                    }
                }, 650L);
            }
        }

        if (viewDragHelper != null) {
            boolean settling;
            if (isReleasing) {
                if (rawState == STATE_HIDDEN) {
                    // Hides are marked with isHiding at once and announced through onHideStart so
                    // listeners can react before the slide ends.
                    settling = viewDragHelper.settleCapturedViewToHide(child.getLeft(), rawTarget, true);
                    isHiding = true;
                    if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            callbacks.get(i).onHideStart();
                        }
                    }
                } else if (rawState != lastSettledState) {
                    // A sheet pulled above the expanded top bounces back with the helper's rebound
                    // motion.
                    if (child.getTop() < getExpandedOffset()) { // 超过上边界时回弹
                        viewDragHelper.setSettleMode(STATE_DRAGGING);
                        settling = viewDragHelper.reboundViewTo(child
                                , child.getLeft(), rawTarget);
                    } else if (gridType == 2) {
                        // The last argument to settleCapturedViewAt is 4000 when gridType is 2 and
                        // 6500 otherwise; returning to the same resting state passes 0.
                        settling = viewDragHelper.settleCapturedViewAt(child.getLeft(), rawTarget, 4000);
                    } else {
                        settling = viewDragHelper.settleCapturedViewAt(child.getLeft(), rawTarget, 6500);
                    }
                } else {
                    settling = viewDragHelper.settleCapturedViewAt(child.getLeft(), rawTarget, 0);
                }
            } else {
                if (rawState == STATE_HIDDEN) {
                    // A hide that follows a drag rebounds from where the finger left the sheet;
                    // otherwise it slides for 300 ms when the distance exceeds maxPeekHeightPx and
                    // 250 ms when shorter.
                    if (lastStableState == STATE_DRAGGING) {
                        settling = viewDragHelper.reboundViewTo(child
                                , child.getLeft(), rawTarget);
                        isHiding = true;
                        if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                callbacks.get(i).onHideStart();
                            }
                        }
                    } else {
                        viewDragHelper.setSettleMode(STATE_HIDDEN);
                        if (Math.abs(rawTarget - child.getTop()) > maxPeekHeightPx) {
                            settling = viewDragHelper.slideViewTo(child
                                    , child.getLeft(), rawTarget, 300);
                        } else {
                            settling = viewDragHelper.slideViewTo(child
                                    , child.getLeft(), rawTarget, 250);
                        }
                        isHiding = true;
                        if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                callbacks.get(i).onHideStart();
                            }
                        }
                    }
                } else if (rawState != lastSettledState) {
                    if (deferredSettle) {
                        settling = viewDragHelper.smoothSlideViewTo(child
                                , child.getLeft(), rawTarget);
                        // The deferred flag is consumed by this slide, so a later setStateDeferred
                        // is needed to set it again.
                        deferredSettle = false;
                    } else {
                        settling = viewDragHelper.smoothSlideViewTo(child
                                , child.getLeft(), rawTarget);
                    }
                } else {
                    settling = viewDragHelper.smoothSlideViewTo(child
                            , child.getLeft(), rawTarget);
                }
            }
            // While moving, the state is settling and one runnable is queued. A new target during
            // an ongoing settle only changes the state the runnable will report at the end.
            if (settling) {
                dispatchState(STATE_SETTLING);
                if (settleRunnable == null) {
                    settleRunnable = new SettleRunnable(child, rawState);
                }
                if (!settleRunnable.posted) {
                    settleRunnable.state = rawState;
                    ViewCompat.postOnAnimation(child, settleRunnable);
                    settleRunnable.posted = true;
                } else {
                    // If the runnable was already posted, we just update the state.
                    settleRunnable.state = rawState;
                }
            } else {
                dispatchState(rawState);
            }
        } else {
            dispatchState(rawState);
        }
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
        // These may already be null, but just be safe, explicitly assign them. This lets us know the
        // first time we layout with this behavior by checking (viewRef == null).
        viewRef = null;
        viewDragHelper = null;
    }

    /**
     * When fitting contents it is expandedOffset. Otherwise it is the lowest of three tops:
     * customOffset plus the gap, the top that keeps the sheet within maxHeight (or bottomMargin),
     * and expandedOffset. Parent 2000, maxHeight 1800, zero insets and expandedOffset 150 give
     * max(0, 200, 150) = 200.
     */
    public int getExpandedOffset() {
        if (fitToContents) {
            return expandedOffset;
        }
        return Math.max(Math.max(customOffset + bottomSheetInset,
                        hasBottomInset
                                ? parentHeight - maxHeight - bottomInsetHeight + bottomSheetInset
                                : bottomMargin),
                expandedOffset);
    }

    /**
     * Narrow windows (up to 380 dp), layouts under 4 columns and device types 256, 8, 4 or 2 use
     * the display height less 40 dp, less bottomSpacing in the inset layout. Other cases take 75%
     * of the real display's longer side, or of its height when type flag 8 or 2 is present.
     */
    public int calculateMaxHeight() {
        float ratio = MAXHEIGHTRATIO;
        int realPixel;
        if (gridEvent != null) {
            if (gridEvent.getWindowWidth() <= DimenUtils.dpToPx(context, 380.0F)
                    || gridEvent.getLayoutInfo().getColumnCount() < 4) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                return dm.heightPixels - DimenUtils.dpToPx(context, 40.0F) -
                        (isInsetLayout ? bottomSpacing : 0);
            }
            if (gridEvent.getDeviceType() == 256 ||
                    gridEvent.getDeviceType() == 8 ||
                    gridEvent.getDeviceType() == 4 ||
                    gridEvent.getDeviceType() == 2) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                return dm.heightPixels - DimenUtils.dpToPx(context, 40.0F) -
                        (isInsetLayout ? bottomSpacing : 0);
            }
            if (!gridEvent.hasDeviceType(8) && !gridEvent.hasDeviceType(2)) {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                realPixel = Math.max(dm.heightPixels, dm.widthPixels);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(dm);
                realPixel = dm.heightPixels;
            }
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            realPixel = Math.max(dm.heightPixels, dm.widthPixels);
        }
        return (int) (realPixel * ratio);
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        // Release references so we don't run unnecessary codepaths while detached. We'll rebuild them
        // when needed.
        View view = null;
        if (nestedScrollingChildRef != null) {
            view = nestedScrollingChildRef.get();
        }
        if (view != null && view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        viewRef = null;
        viewDragHelper = null;
    }

    public int getState() {
        return state;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || !draggable || isHiding || (state == STATE_SETTLING && dragSettleMode)) {
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int initialX = (int) event.getX();
                initialY = (int) event.getY();
                // During settling a down on the scrolling content does not claim it, so the helper
                // can catch the moving sheet.
                if (state != STATE_SETTLING) {
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }
                }
                // A down counts as outside only when it missed both the scrolling content and the
                // sheet; the rest of that gesture is then ignored.
                ignoreEvents =
                        activePointerId == MotionEvent.INVALID_POINTER_ID && !parent.isPointInChildBounds(child, initialX, initialY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Ends the ignored gesture without interception so the next down is judged afresh.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
        }
        if (!ignoreEvents && viewDragHelper != null && viewDragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // We have to handle cases that the ViewDragHelper does not capture the bottom sheet because
        // it is not the top most view of its parent. This is not necessary when the touch event is
        // happening over the scrolling content as nested scrolling logic handles that case.
        return action == MotionEvent.ACTION_MOVE
                && scroll != null
                && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && viewDragHelper != null
                && Math.abs(initialY - event.getY()) > viewDragHelper.getTouchSlop();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // First layout only: reads the minimum peek, installs the insets listener and makes the
        // sheet important for accessibility when left on auto.
        if (viewRef == null) {
            peekHeightMin =
                    parent.getResources().getDimensionPixelSize(R.dimen.design_bottom_sheet_peek_height_min);
            setupInsetsListener(child);
            viewRef = new WeakReference<>(child);
            if (ViewCompat.getImportantForAccessibility(child)
                    == ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                ViewCompat.setImportantForAccessibility(child, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
        if (viewDragHelper == null) {
            viewDragHelper = DragHelper.create(parent, dragCallback);
        }
        // Taken before the parent's layout resets the position, so an ongoing drag or settle can
        // be restored.
        int savedTop = child.getTop();

        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection);
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();
        if (parentHeight - childHeight < bottomMargin) {
            if (hasBottomInset) {
                childHeight = parentHeight;
            } else {
                childHeight = parentHeight - bottomMargin;
            }
        }
        // Parent 2000, child 1600 and bottom inset 120 give an expanded top of 280. The half and
        // collapsed offsets are derived next and both depend on this value.
        expandedOffset = Math.max(bottomSheetInset, parentHeight - childHeight - bottomInsetHeight);
        calculateHalfExpandedOffset();
        calculateCollapsedOffset();

        for (int i = 0; i < callbacks.size(); i++) {
            // Callbacks hear whether the sheet can move: draggable with room between the expanded
            // and collapsed tops, or alwaysFitContents.
            callbacks.get(i).onDraggableChanged(viewRef.get(), (draggable && expandedOffset < collapsedOffset) || alwaysFitContents);
        }

        if (state == STATE_EXPANDED) {
            // offsetTopAndBottom adds to the position the parent just gave, placing the sheet at
            // its resting offset and rebuilding its outline there.
            ViewCompat.offsetTopAndBottom(child, getExpandedOffset());
            updateOutline(getExpandedOffset(), child);
        } else if (state == STATE_HALF_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset);
            updateOutline(halfExpandedOffset, child);
        } else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
            lastSettledState = STATE_COLLAPSED;
            updateOutline(collapsedOffset, child);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, savedTop - child.getTop());
            // Over-pulled sheets in the non-inset layout keep their bottom at the parent's bottom,
            // as in onViewPositionChanged.
            if (child.getTop() < getExpandedOffset() && !isInsetLayout) {
                child.layout(child.getLeft(), child.getTop(), child.getRight(), parentHeight);
            }
        }

        if (child.getVisibility() == View.VISIBLE) {
            // Includes translationY so listeners get the drawn position.
            dispatchOnSlide(child.getTop() + (int) child.getTranslationY());

        }
        // Searched only once; when no scrolling child exists the reference holds null and is not
        // searched again.
        if (nestedScrollingChildRef == null) {
            // Now, find the scrolling child.
            nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        }
        View nestChild;
        nestChild = nestedScrollingChildRef.get();
        if (nestChild != null) {
            // Removing first keeps repeated layouts from registering the listener twice.
            nestChild.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            nestChild.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        return true;
    }

    @Override
    public boolean onMeasureChild(
            CoordinatorLayout parent,
            V child,
            int parentWidthSpec,
            int widthUsed,
            int parentHeightSpec,
            int heightUsed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (child.getRootWindowInsets() != null) {
                statusBarHeight = child.getRootWindowInsets().getInsets(WindowInsets.Type.statusBars()).top;
                navBarBottom = 0;
                navBarLeft = 0;
                navBarRight = 0;
                if (navBarInsetEnabled) {
                    navBarBottom = child.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
                }
                if (statusBarInsetEnabled) {
                    // The status-bar inset option also takes the navigation bar's bottom, left and
                    // right sizes so they can become parent side padding.
                    navBarBottom = child.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).bottom;
                    navBarLeft = child.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).left;
                    navBarRight = child.getRootWindowInsets().getInsets(WindowInsets.Type.navigationBars()).right;
                }
                DisplayMetrics rlDisplayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(rlDisplayMetrics);
                // In PC mode with a full-height screen a taskbar height read from a global setting
                // (0 if absent) is added to the bottom inset.
                if (DeviceChecker.isPcMode(context) && gridEvent != null
                        && DeviceUtils3.getScreenHeight(context) == rlDisplayMetrics.heightPixels) {
                    navBarBottom = navBarBottom + Settings.Global.getInt(context.getContentResolver(),
                            "vivo_pc_mode_taskbar_height", 0);
                }
            }
        }
        isInsetLayout = shouldUseInsetLayout();
        TorviRiaLog.logInfo(TAG, "onMeasureChild" + isInsetLayout);
        // Floating sheet: no padding on the child, side padding on the parent, and the bottom
        // inset left to offsets. Otherwise the navigation bar becomes child or parent bottom
        // padding.
        if (isInsetLayout) {
            bottomInsetHeight = bottomSpacing + navBarBottom;
            child.setPadding(0, 0, 0, 0);
            parent.setPadding(navBarLeft, 0, navBarRight, 0);
        } else {
            bottomInsetHeight = 0;
            child.setPadding(0, 0, 0, bottomPaddingEnabled ? navBarBottom : 0);
            parent.setPadding(navBarLeft, 0, navBarRight, !navBarInsetInBottom ? navBarBottom : 0);
        }
        if (child instanceof VCustomRoundRectLayout) {
            cornerRadius = ((VCustomRoundRectLayout) child).getSystemRadius();
        }
        updateMaxHeight();
        final ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
        final ViewGroup.MarginLayoutParams childMarginParams = new ViewGroup.MarginLayoutParams(childLayoutParams);
        int layoutTotalWidth = parent.getPaddingLeft() + parent.getPaddingRight()
                + childMarginParams.leftMargin + childMarginParams.rightMargin + widthUsed;

        int childWidthSpec = measureChildWidthSpec(parentWidthSpec, layoutTotalWidth,
                maxWidth, childMarginParams.width);
        int childTotalHeight = parent.getPaddingTop() + parent.getPaddingBottom()
                + childMarginParams.topMargin + childMarginParams.bottomMargin
                + heightUsed;
        int childHeightSpec = measureChildHeightSpec(
                parentHeightSpec, childTotalHeight, maxHeight, childMarginParams.height);
        final int spec1Size = View.MeasureSpec.getSize(childHeightSpec);
        final int spec2Size = View.MeasureSpec.getSize(parentHeightSpec);

        // The gap is the shortfall between the parent and the sheet plus the wanted clearance.
        // Parent 2000, sheet 1950 and 30 dp of 90 px give 1950 + 90 ≥ 2000, so the gap is 90 - 50
        // = 40.
        if (statusBarHeight == 0) {
            if (spec1Size + DimenUtils.dpToPx(context, DEFAULT_INSET) < spec2Size) {
                bottomSheetInset = 0;
            } else {
                bottomSheetInset = DimenUtils.dpToPx(context, DEFAULT_INSET) - (spec2Size - spec1Size);
            }
        } else {
            if (statusBarInsetEnabled) {
                if (spec1Size + statusBarHeight + DimenUtils.dpToPx(context, BottomSheetInsetStatusBar) < spec2Size) {
                    bottomSheetInset = 0;
                } else {
                    bottomSheetInset = DimenUtils.dpToPx(context, BottomSheetInsetStatusBar) - (spec2Size - spec1Size - statusBarHeight);
                }
            } else {
                if (spec1Size + DimenUtils.dpToPx(context, BottomSheetInsetStatusBar) < spec2Size) {
                    bottomSheetInset = 0;
                } else {
                    bottomSheetInset = DimenUtils.dpToPx(context, BottomSheetInsetStatusBar) - (spec2Size - spec1Size);
                }
            }
        }
        if (extraBottomInset != 0) {
            if (spec1Size + extraBottomInset < spec2Size) {
                bottomSheetInset = 0;
            } else {
                bottomSheetInset = extraBottomInset - (spec2Size - spec1Size);
            }
        }
        // An active override replaces whatever gap was computed above.
        if (activePeekOverride != -1) {
            bottomSheetInset = activePeekOverride;
        }
        // With clipping off the child fills the parent exactly and both insets are zeroed for the
        // offsets.
        if (clipToOutlineDisabled) {
            bottomInsetHeight = 0;
            bottomSheetInset = 0;
            child.measure(childWidthSpec,
                    View.MeasureSpec.makeMeasureSpec(spec2Size, View.MeasureSpec.EXACTLY));
        } else {
            // Subtracting from the packed spec lowers its size while the mode bits stay, as long
            // as the size is at least the amount subtracted.
            child.measure(childWidthSpec, childHeightSpec - bottomSheetInset - bottomInsetHeight);
        }
        return true;
    }

    public boolean isFitToContents() {
        return fitToContents;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout,
                                    V child,
                                    View target,
                                    float velocityX,
                                    float velocityY) {
        // Pre-flings from the tracked content are consumed unless the sheet is expanded; then the
        // base Behavior decides, and it returns false by default, letting the content fling.
        boolean result = false;
        if (canScrollNested()) {
            if (nestedScrollingChildRef != null && target == nestedScrollingChildRef.get()
                    && (state != STATE_EXPANDED
                    || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True unless outline clipping is turned off.
     */
    public boolean isBlurAutoClip() {
        return !clipToOutlineDisabled;
    }

    public boolean isHiding() {
        return isHiding;
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            return;
        }

        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        if (canScrollNested() && target != scrollingChild) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onScrollableChanged(target.canScrollVertically(-1));
        }

        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        if (dy > 0) { // Upward
            if (dragSettleMode) {
                return;
            }
            // Consumes only the distance to the expanded top: current 900, expanded 400 and dy 600
            // consume 500, and the remaining 100 goes to the content.
            if (newTop < getExpandedOffset()) {
                consumed[1] = currentTop - getExpandedOffset();
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                dispatchState(STATE_EXPANDED);
                scrollableUp = target.canScrollVertically(-1);
            } else {
                if (!draggable) {
                    return;
                }
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                dispatchState(STATE_DRAGGING);
            }
        } else if (dy < 0) { // Downward
            // Downward pushes move the sheet only once the content is at its top; a non-hideable
            // sheet stops at collapsedOffset.
            if (!target.canScrollVertically(-1)) {
                if (newTop > collapsedOffset && !hideable) {
                    if (dragSettleMode) {
                        return;
                    }
                    consumed[1] = currentTop - collapsedOffset;
                    ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                    dispatchState(STATE_COLLAPSED);
                } else {
                    if (!draggable) {
                        return;
                    }
                    // An expanded sheet whose content could scroll up at the last check stays put,
                    // so the content gets the scroll.
                    if (currentTop == getExpandedOffset() && state == STATE_EXPANDED && scrollableUp) {
                        return;
                    }
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom(child, -dy);
                    dispatchState(STATE_DRAGGING);
                }
            }
        }
        // Runs even when nothing was consumed, so lastNestedScrollDy and nestedScrolled record
        // every touch scroll step for onStopNestedScroll.
        int top = child.getTop();
        dispatchOnSlide(top);
        updateClipOutline(top, child);
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    /**
     * Hook that returns true here; when true, nested callbacks act only for the tracked scrolling
     * child.
     */
    public boolean canScrollNested() {
        return true;
    }

    /**
     * Checked in order: the wide-screen override, PC mode, style mode, forced fitting off,
     * multi-window landscape on folds, a forced width, a grid rule item, grid layout type, then
     * device type flags. The first matching check decides; PC mode and the rule paths also require
     * a screen taller than 360 dp.
     */
    public boolean shouldUseInsetLayout() {
        if (wideScreenOverride) {
            return hasWideScreenFlag;
        }
        if (DeviceChecker.isPcMode(context)) {
            if (dalroMexItem != null && dalroMexItem.getRule().getLevel() >= 4
                    && DeviceUtils3.getScreenHeight(context) > DimenUtils.dpToPx(context, 360.0F)) {
                return true;
            }
            return gridEvent != null && gridEvent.getLayoutInfo() != null
                    && gridEvent.getLayoutInfo().getLayoutType() > 2
                    && DeviceUtils3.getScreenHeight(context) > DimenUtils.dpToPx(context, 360.0F);
        }
        if (DeviceModeUtils.isStyleMode() && !DeviceModeUtils.isVos(context)) {
            return false;
        }
        if (forceNoFit) {
            return false;
        }
        if (isMultiWindowLandscape(context)) {
            return false;
        }
        if (forcedWidth != -1 && FeatureUtils.isGridSupported()) {
            return forcedWidth > 524 && DeviceUtils3.getScreenHeight(context) > DimenUtils.dpToPx(context, 360.0F);
        }
        if (dalroMexItem != null && FeatureUtils.isGridSupported()) {
            return dalroMexItem.getRule().getLevel() >= 4
                    && DeviceUtils3.getScreenHeight(context) > DimenUtils.dpToPx(context, 360.0F);
        }
        if (FeatureUtils.isGridSupported()) {
            if (gridEvent != null && gridEvent.getLayoutInfo() != null && gridEvent.getLayoutInfo().getLayoutType() > 2) {
                return true;
            }
        }
        return gridEvent != null && (gridEvent.hasDeviceType(2)
                && (gridEvent.getDeviceType() == 1 || gridEvent.getDeviceType() == 2 || gridEvent.getDeviceType() == 16
                || gridEvent.getDeviceType() == 32 || gridEvent.getDeviceType() == 64)
                || gridEvent.hasDeviceType(8) && (gridEvent.getDeviceType() == 1 || gridEvent.getDeviceType() == 16));
    }

    @Override
    public void onNestedScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed) {
    }

    /**
     * Records a resting state without moving the sheet or notifying callbacks; hidden is accepted
     * only when hideable.
     */
    public void setStateDirect(int state) {
        if (state == STATE_COLLAPSED || state == STATE_EXPANDED
                || state == STATE_HALF_EXPANDED || (hideable && state == STATE_HIDDEN)) {
            this.state = state;
            lastSettledState = state;
        }
    }

    @Override
    public void onRestoreInstanceState(
            CoordinatorLayout parent, V child, Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(parent, child, ss.getSuperState());
        restoreFromState(ss);

        final int savedState = ss.state;
        // 以下状态不能恢复，面板恢复后的默认状态
        if (savedState == STATE_DRAGGING || savedState == STATE_SETTLING) {
            this.state = STATE_COLLAPSED;
            lastSettledState = STATE_COLLAPSED;
        } else {
            this.state = savedState;
            lastSettledState = savedState;
        }
    }

    /**
     * Compared with 524 in shouldUseInsetLayout when grid support is on; -1 clears it.
     */
    public void setWideScreenOverride(int width) {
        this.forcedWidth = width;
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        return new SavedState(super.onSaveInstanceState(parent, child), this);
    }

    /**
     * 2 changes the release settle in animateSettle; any nonzero value also lifts collapsedOffset
     * in the inset layout.
     */
    public void setGridType(int type) {
        this.gridType = type;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Inflation constructor. It sets context and windowManager, which several measure paths need,
     * and runs the setters while viewRef is null, so none of them triggers layout.
     */
    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        minTouchTargetSize = context.getResources().getDimensionPixelSize(R.dimen.mtrl_min_touch_target_size);
        // Half-expanded shows at most 370 dp on tablets and 340 dp elsewhere.
        maxPeekHeightPx = DeviceUtils3.isPad() ? DimenUtils.dpToPx(context, 370.0F) : DimenUtils.dpToPx(context, 340.0F);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (DeviceUtils3.isPad()) {
            setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_pad_rom14_0));
        } else if (RomVersionUtils.isOverseas()) {
            if (RomVersionUtils.isVosRom()) {
                setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_oversea_vos));
            } else {
                setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_pad_rom14_0));
            }
        } else if (DeviceModeUtils.isRom14()) {
            setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_rom14_0));
        } else if (DeviceModeUtils.isVos(context)) {
            setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_vos));
        } else if (DeviceModeUtils.isFos15(context)) {
            setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_fos15_0));
        } else {
            setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_max_width_fos14_0));
        }
        setMaxHeight(-1);
        setPeekHeight(PEEK_HEIGHT_AUTO);
        setHideable(false);
        setCustomPeekHeight(false);
        setFitToContents(true);
        setSkipCollapsed(false);
        setDraggable(true);
        setSaveFlags(0);
        setHalfExpandedRatio(0.5f);
        setCustomOffset(0);
        cornerRadius = resolveCornerRadius();
        hasRoundedTop = false;
        hasTopInset = false;
        isFitToContentsEnabled = false;
        // Makes getExpandedOffset bound the expanded top by maxHeight rather than bottomMargin.
        hasBottomInset = true;
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    /**
     * Runs each animation frame while the helper reports motion and then dispatches the target
     * state. posted lets animateSettle change the target without queueing a second copy.
     */
    private class SettleRunnable implements Runnable {

        private boolean posted;
        private final View view;
        int state;

        SettleRunnable(View view, int state) {
            this.view = view;
            this.state = state;
        }

        @Override
        public void run() {
            if (viewDragHelper != null && viewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                dispatchState(state);
            }
            posted = false;
        }
    }

    /**
     * Holds the state and four settings; the parcel constructor must read fields in the same order
     * writeToParcel writes them.
     */
    protected static class SavedState extends AbsSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        final int state;
        int peekHeight;
        boolean fitToContents;
        boolean hideable;
        boolean skipCollapsed;

        public SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            state = source.readInt();
            peekHeight = source.readInt();
            // Booleans travel as ints, 1 for true and anything else read as false.
            fitToContents = source.readInt() == 1;
            hideable = source.readInt() == 1;
            skipCollapsed = source.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state);
            out.writeInt(peekHeight);
            out.writeInt(fitToContents ? 1 : 0);
            out.writeInt(hideable ? 1 : 0);
            out.writeInt(skipCollapsed ? 1 : 0);
        }

        /**
         * Snapshot taken from the behavior when the hierarchy saves its state.
         */
        public SavedState(Parcelable superState, VBottomSheetBehavior<?> behavior) {
            super(superState);
            state = behavior.state;
            peekHeight = behavior.peekHeight;
            fitToContents = behavior.fitToContents;
            hideable = behavior.hideable;
            skipCollapsed = behavior.skipCollapsed;
        }
    }

    /**
     * onStateChangeEvent has an empty default; the other methods must be implemented. Callbacks
     * run on the thread that delivers touch, scroll and layout events.
     */
    public abstract static class BottomSheetCallback {

        public void onStateChangeEvent(int newState) {
        }

        public abstract void onScrollableChanged(boolean canScrollUp);

        public abstract void onDraggableChanged(View bottomSheet, boolean draggable);

        /**
         * slideOffset is 1 at expanded, 0 at collapsed and negative below; visibleHeight is
         * parentHeight minus top.
         */
        public abstract void onSlide(View bottomSheet, float slideOffset, int top, int visibleHeight);

        /**
         * Called as a hide slide starts, before onStateChanged reports hidden.
         */
        public abstract void onHideStart();

        public abstract void onStateChanged(View bottomSheet, int newState);
    }
}
