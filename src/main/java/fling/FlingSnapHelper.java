/*
 * Snaps a RecyclerView to an item after a fling. onFling stores the velocities and, past the
 * minimum fling velocity, snapFromFling picks a target position and starts a SnapSmoothScroller
 * toward it. The target is the current snap view's position plus a jump of whole items. That jump
 * is the fling distance, estimated with a ReboundScroller using velocity-dependent friction,
 * divided by the average item extent. snapState picks the alignment: start state aligns an item's
 * start edge (its end edge in RTL layouts), middle state aligns centers. A scroll listener
 * re-snaps with snapToExistingView once movement settles.
 */
package fling;

import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import config.DebugProps;
import com.vivo.camerascan.utils.Logger;
import rebound.ReboundDefaults;
import scroller.ReboundScroller;
import spring.SpringConfig;

import java.lang.ref.WeakReference;

public class FlingSnapHelper extends RecyclerView.OnFlingListener {
    /**
     * Tuning values are read once at class load through DebugProps, with the second argument as
     * the fallback. TENSION and FRICTION seed springConfig, the friction and velocity bounds feed
     * computeFriction, and MAX_FLING_VELOCITY caps the velocity in setReboundValue.
     */
    public static final float TENSION = DebugProps.getFloat("test_scroll_config_tension", 15.5f);
    public static final float FRICTION = DebugProps.getFloat("test_scroll_config_friction", 8f);
    public static final float MIN_FRICTION = DebugProps.getFloat("test_scroll_config_min_friction", 2f);
    public static final float MAX_FRICTION = DebugProps.getFloat("test_scroll_config_max_friction", 4f);
    public static final int LOW_VELOCITY = (int) DebugProps.getFloat("test_scroll_config_low_velocity", 3000);
    public static final int HIGH_VELOCITY = (int) DebugProps.getFloat("test_scroll_config_high_velocity", 13000);
    public static final int MAX_FLING_VELOCITY = (int) DebugProps.getFloat("test_scroll_config_max_fling_velocity", 7000);

    /**
     * A second tuning set with the same roles as the one above, falling back to ReboundDefaults
     * for the spring values.
     */
    public static final float TENSION_REBOUND = DebugProps.getFloat("test_scroll_config_tension_rebound", ReboundDefaults.TENSION);
    public static final float FRICTION_REBOUND = DebugProps.getFloat("test_scroll_config_friction_rebound", ReboundDefaults.FRICTION);
    public static final float MIN_FRICTION_REBOUND = DebugProps.getFloat("test_scroll_config_min_friction_rebound", ReboundDefaults.MIN_FRICTION);
    public static final float MAX_FRICTION_REBOUND = DebugProps.getFloat("test_scroll_config_max_friction_rebound", ReboundDefaults.MAX_FRICTION);
    public static final int LOW_VELOCITY_REBOUND = (int) DebugProps.getFloat("test_scroll_config_low_velocity_rebound", 5000);
    public static final int HIGH_VELOCITY_REBOUND = (int) DebugProps.getFloat("test_scroll_config_high_velocity_rebound", 13000);
    public static final int MAX_FLING_VELOCITY_REBOUND = (int) DebugProps.getFloat("test_scroll_config_max_fling_velocity_rebound", 20000);

    /**
     * Values returned by getLayoutDirection: DIRECTION_START for a layout manager reporting
     * direction 0 (left-to-right), DIRECTION_END for any other value.
     */
    public static int DIRECTION_START = 0;
    public static int DIRECTION_END = 1;

    RecyclerView recyclerView;

    /**
     * 水平的辅助探测帮助类
     */
    @Nullable private OrientationHelper horizontalHelper;

    /**
     * 垂直的辅助探测帮助类
     */
    @Nullable private OrientationHelper verticalHelper;

    /**
     * Per-instance copies of the tuning constants, read by computeFriction and setReboundValue
     * instead of the statics.
     */
    private SpringConfig springConfig = new SpringConfig(TENSION, FRICTION);
    private float maxFriction = MAX_FRICTION;
    private float minFriction = MIN_FRICTION;
    private int lowVelocity = LOW_VELOCITY;
    private int highVelocity = HIGH_VELOCITY;
    private int maxFlingVelocity = MAX_FLING_VELOCITY;

    /**
     * Shared estimator for calculateScrollDistance; it must be set before a fling reaches
     * findTargetSnapPosition, because startReboundScroll dereferences it. friction holds the last
     * value computed there and is logged alongside the estimate.
     */
    private ReboundScroller scroller;
    private float friction = 0;

    private RecyclerView.OnFlingListener flingListener;

    private boolean shouldSnapAfterScroll = false;

    /**
     * Velocities of the most recent onFling, kept so onTargetFound can hand the matching axis
     * velocity to setReboundValue, since the smooth scroller callback receives none.
     */
    private int velocityX;
    private int velocityY;

    /**
     * 是否允许滑动到控件
     */
    private boolean allowSnapPending = false;

    public boolean isSnapPending() {
        return allowSnapPending;
    }

    /**
     * 是否允许需要滑动到控件
     */
    private boolean allowSnapToTarget = false;

    /**
     * Selects the snap alignment: START_STATE aligns start edges and MIDDLE_STATE aligns centers.
     * For any other value findSnapView returns null and calculateDistanceToFinalSnap falls through
     * to center alignment.
     */
    private int snapState = 0;
    private static final int START_STATE = 0;
    private static final int MIDDLE_STATE = 1;

    /**
     * Held weakly; isNestedScrollLayoutAttached needs both the reference and its referent to be
     * non-null.
     */
    private WeakReference<NestedScrollLayout> nestedScrollLayout;

    /**
     * atEdge is set by findTargetSnapPosition when the chosen target is the first or last item.
     * flinging becomes true at idle only when atEdge holds and the nested layout is attached. It
     * is cleared by onFling and by a new active scroll state that starts without movement.
     */
    private boolean atEdge = false;
    private boolean flinging = false;

    private boolean isNestedScrollLayoutAttached() {
        return nestedScrollLayout != null && nestedScrollLayout.get() != null;
    }

    public boolean isFlinging() {
        return flinging;
    }

    /**
     * Reset to 0 at the start of every fling and when a new gesture begins without movement.
     */
    private float scrollOffset = 0;

    public float getInitialOffset(){
        return 0;
    }

    public float getScrollOffset(){
        return scrollOffset;
    }

    /**
     * Logs and returns the direction on every call. With no RecyclerView or LayoutManager it falls
     * back to DIRECTION_START.
     */
    public int getLayoutDirection(){
        if(recyclerView != null && recyclerView.getLayoutManager() != null){
            Logger.debug("FlingSnapHelper", "Direction=" + recyclerView.getLayoutManager().getLayoutDirection());
            return recyclerView.getLayoutManager().getLayoutDirection() == 0 ? DIRECTION_START : DIRECTION_END;
        }
        return DIRECTION_START;
    }

    /**
     * Drives the post-scroll snap. scrolled records whether any non-zero delta arrived since the
     * last idle, so an idle state reached without motion does not snap.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        boolean scrolled = false;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                Logger.debug("FlingSnapHelper", "onScrolled: (" + dx + ", " + dy + ")");
                scrolled = true;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A change to dragging or settling with no movement since the last idle marks a fresh
            // gesture, so the fling flag and offset are cleared before any motion is reported.
            if (!scrolled && newState != RecyclerView.SCROLL_STATE_IDLE) {
                flinging = false;
                scrollOffset = 0;
            }

            // Clearing scrolled here means the next idle transition snaps only if new movement
            // arrives in between.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolled) {
                scrolled = false;
                if (isNestedScrollLayoutAttached() && atEdge) {
                    flinging = true;
                }

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Both orientation branches call snapToExistingView; a manager that scrolls in
                    // neither direction is left where it stopped.
                    if (allowSnapToTarget) {
                        boolean isHorizontal = layoutManager.canScrollHorizontally();
                        boolean isVertical = layoutManager.canScrollVertically();
                        if (isHorizontal) {
                            Logger.debug("FlingSnapHelper", "Horizontally SCROLL_STATE_IDLE");
                            snapToExistingView();
                        } else if (isVertical) {
                            Logger.debug("FlingSnapHelper", "Vertically SCROLL_STATE_IDLE");
                            snapToExistingView();
                        }
                    } else {
                        Logger.info("FlingSnapHelper", "mAllowSnapToTarget = false");
                    }
                } else {
                    Logger.info("FlingSnapHelper", "LayoutManager == null");
                }
                Logger.debug("FlingSnapHelper", "fling end");
            }
        }
    };

    private boolean isMiddleState() {
        return snapState == MIDDLE_STATE;
    }

    private boolean isStartState() {
        return snapState == START_STATE;
    }

    /**
     * Interpolates friction linearly between the bounds. With the defaults (low 3000, high 13000,
     * max 4, min 2), a speed below 3000 gives 4, above 13000 gives 2, and 8000 gives 4 - (5000 /
     * 10000) * 2 = 3. The cast makes the division floating point. The result is 0 when either
     * friction bound is not positive, which sends startReboundScroll to the plain fling.
     */
    private float computeFriction(int velocity) {
        float result = 0;
        if (maxFriction > 0 && minFriction > 0) {
            if (Math.abs(velocity) < lowVelocity) {
                result = maxFriction;
            } else if (Math.abs(velocity) > highVelocity) {
                result = minFriction;
            } else {
                result = maxFriction - (float) (Math.abs(velocity) - lowVelocity) / (highVelocity - lowVelocity) * (maxFriction - minFriction);
            }
        }

        return result;
    }

    /**
     * Overwrites friction on each call, so after calculateScrollDistance it holds the value from
     * the Y run.
     */
    private void startReboundScroll(int velocity) {
        friction = computeFriction(velocity);
        if (friction > 0) {
            scroller.flingWithFriction(velocity, friction);
        } else {
            scroller.fling(velocity);
        }
    }

    private void setReboundValue(int distance, int velocity) {
        // Caps the speed while keeping its sign: with a cap of 7000, -9000 becomes -7000, 5000 is
        // unchanged, and 0 stays 0.
        velocity = (int) Math.signum(velocity) * Math.min(Math.abs(velocity), maxFlingVelocity);
        Logger.debug("FlingSnapHelper", "ReboundInterpolator.setValue: " + "distance=" + distance + " velocity=" + velocity + " tension=" + springConfig.tension + " friction=" + springConfig.friction);

        throw null;
    }

    /**
     * Runs the shared scroller once per axis and keeps, for each, the smaller of the reported
     * duration and absolute distance, signed by that axis velocity. For example, velocity -5000
     * with duration 600 and distance 1500 gives -600. A zero velocity always yields 0 because its
     * signum is 0. The second run replaces the scroller's state from the first.
     */
    public int[] calculateScrollDistance(int velocityX, int velocityY) {
        int[] outDist = new int[2];
        startReboundScroll(velocityX);
        float duration = scroller.getDuration();
        float distance = Math.abs(scroller.getDistance());
        outDist[0] = (int) (Math.signum(velocityX) * Math.min(duration, distance));
        if (velocityX != 0) {
            Logger.debug("FlingSnapHelper", "calculateScrollDistance " + "velocityX:" + velocityX + ", durationX: " + duration + ", distanceX: " + distance + ", estimateDistance:" + outDist[0] + "，" + " mFriction:" + friction);
        }
        startReboundScroll(velocityY);
        duration = scroller.getDuration();
        distance = Math.abs(scroller.getDistance());

        outDist[1] = (int) (Math.signum(velocityY) * Math.min(duration, distance));

        if (velocityY != 0) {
            Logger.debug("FlingSnapHelper", "calculateScrollDistance " + "velocityY:" + velocityY + ", durationY: " + duration + ", distanceY: " + distance + ", estimateDistance:" + outDist[1] + "，" + " mFriction:" + friction);
        }
        return outDist;
    }

    /**
     * Returns the per-axis offset that brings targetView into alignment, in the form
     * smoothScrollBy accepts. Start state measures against the edges, any other state against the
     * centers, and an axis the manager cannot scroll gets 0.
     */
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {
            if (isStartState()) {
                out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (isStartState()) {
                out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }

        Logger.debug("FlingSnapHelper", "calculateDistanceToFinalSnap " + "x=" + out[0] + " , y=" + out[1]);

        return out;
    }

    /**
     * 获取水平的辅助类帮助类
     *
     * @param layoutManager LayoutManager
     * @return OrientationHelper
     */
    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // An OrientationHelper is bound to one layout manager, so the cached helper is rebuilt
        // whenever a different manager is passed in. The vertical getter below works the same way.
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    /**
     * Calculates the distance of a specific childview matches view's start
     *
     * @param layoutManager LayoutManager
     * @param targetView    View
     * @param helper        OrientationHelper
     * @return int
     */
    private int distanceToStart(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView,
                                @NonNull OrientationHelper helper) {
        int distance = 0;
        // getLayoutDirection ignores orientation, so an RTL layout direction switches this to
        // end-edge measurement for vertical helpers as well as horizontal ones.
        if (getLayoutDirection() == DIRECTION_END) {
            distance = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        } else {
            distance = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return distance;
    }


    /**
     * Calculates the distance of a specific childview's center matches view's center
     *
     * @param layoutManager LayoutManager
     * @param targetView    View
     * @param helper        OrientationHelper
     * @return int
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager,
                                 @NonNull View targetView, OrientationHelper helper) {
        // Example with clipping: start padding 20 and total space 1000 put the container center at
        // 520. A child starting at 400 with a 200-pixel extent centers at 500, so the result is
        // -20. Without clipToPadding the container center is half of getEnd.
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }
        return childCenter - containerCenter;
    }

    /**
     * Converts the estimated fling distance into a whole number of items. For example, 900 pixels
     * over an average of 300 per item gives 3. Math.round rounds halves upward, so -450 / 300 =
     * -1.5 gives -1.
     */
    private int computeSnapDelta(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {

        // 预估fling的最终结果
        int[] estimate = calculateScrollDistance(velocityX, velocityY);

        // 计算item的平均距离
        float childDistance = computeDistancePerChild(layoutManager, helper);
        // Guards the division; computeDistancePerChild falls back to 1.0 in its own empty cases,
        // so this covers any other non-positive average.
        if (childDistance <= 0) {
            return 0;
        }

        int distance;
        if (layoutManager.canScrollHorizontally()) {
            distance = estimate[0];
        } else if (layoutManager.canScrollVertically()) {
            distance = estimate[1];
        } else {
            // Reached only when the manager scrolls neither way; the larger estimate wins and a
            // tie picks Y.
            distance = (Math.abs(estimate[0]) > Math.abs(estimate[1])) ? estimate[0] : estimate[1];
        }
        float output = distance * 1.0f / childDistance;


        Logger.debug("FlingSnapHelper", "estimate dx=" + estimate[0] + " , dy=" + estimate[1] + " , output=" + distance + " , distancePerChild=" + childDistance + " , Math.round=" + Math.round(output));

        return Math.round(output);
    }

    /**
     * 计算item的平均距离
     */
    private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        // Averages item extent over the attached children holding the lowest and highest adapter
        // positions. For example, positions 4 to 7 spanning decorated pixels 0 to 1200 give 1200 /
        // 4 = 300. Children without a position are skipped. It returns 1.0 when there are no
        // children, no positioned child, or a zero span, which keeps the caller's divisor
        // positive.
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;

        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1.0F;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            if (pos < minPos) {
                minPos = pos;
                minPosView = child;
            }
            if (pos > maxPos) {
                maxPos = pos;
                maxPosView = child;
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1.0F;
        }

        int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
        int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
        int distance = end - start;
        if (distance == 0) {
            return 1.0F;
        }
        return distance * 1.0F / (maxPos - minPos + 1);
    }

    @Nullable
    protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {

        // The protected hook snapFromFling calls; it delegates so subclasses can replace the
        // scroller.
        return createSnapScroller(layoutManager);
    }

    @Nullable
    protected SnapSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager) {
        // Without a ScrollVectorProvider the scroller cannot obtain a direction toward the target,
        // so null is returned and snapFromFling reports the fling as unhandled.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        // The anonymous scroller's onTargetFound runs once the target view is laid out. It
        // computes the final alignment offset and passes that axis offset, with the velocity
        // stored by onFling, to setReboundValue.
        return new SnapSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                Logger.debug("FlingSnapHelper", "onTargetFound");
                if (recyclerView == null) {
                    return;
                }

                // targetView 即 findTargetSnapPosition 返回了view
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];

                // Orientation is read from the layoutManager captured at creation, while the
                // distances come from the RecyclerView's current manager.
                if (layoutManager.canScrollHorizontally()) {
                    Logger.debug("FlingSnapHelper", "onTargetFound: setValue: " + dx + ", " + velocityX);
                    setReboundValue(dx, velocityX);
                } else if (layoutManager.canScrollVertically()) {
                    setReboundValue(dy, velocityY);
                } else {
                    setReboundValue(0, 0);
                }
            }

            @Override
            protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
                super.onSeekTargetStep(dx, dy, state, action);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 100 ms per inch: densityDpi is pixels per inch, so at 400 dpi this is 0.25
                // ms per pixel. The base constructor calls this, so it must not depend on this
                // subclass's fields.
                float speed = 100.0f / displayMetrics.densityDpi;
                Logger.debug("FlingSnapHelper", "calculateSpeedPerPixel: " + speed);
                return speed;
            }
        };
    }


    /**
     * Compares each child's center with the container center, using the same clipToPadding rule as
     * distanceToCenter. The strict comparison keeps the earliest child in layout order on ties.
     */
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startCenter;
        if (layoutManager.getClipToPadding()) {
            startCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            startCenter = helper.getEnd() / 2;
        }
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - startCenter);

            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Picks the child whose decorated end lies nearest the padded end; used for RTL horizontal
     * start snapping.
     */
    private View findEndView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int end = helper.getEndAfterPadding();
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childEnd = helper.getDecoratedEnd(child);
            int absDistance = Math.abs(childEnd - end);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Picks the child whose decorated start lies nearest the padded start; ties keep the earliest
     * child in layout order.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }
        View closestChild = null;
        int startOffset = helper.getStartAfterPadding();
        int absClosest = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int absDistance = Math.abs(childStart - startOffset);
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    /**
     * Vertical is tested first, so a manager that scrolls both ways snaps vertically. The result
     * is null when snapState is neither state or the manager scrolls in neither direction.
     */
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollVertically()) {
            if (isStartState()) {
                Logger.debug("FlingSnapHelper", "findSnapView Vertically Start.");
                return findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (isMiddleState()) {
                Logger.debug("FlingSnapHelper", "findSnapView Vertically Middle.");
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else if (layoutManager.canScrollHorizontally()) {
            if (isStartState()) {
                int direction = getLayoutDirection();
                if (direction == DIRECTION_END) {
                    Logger.debug("FlingSnapHelper", "findSnapView Horizontally Start RTL.");
                    return findEndView(layoutManager, getHorizontalHelper(layoutManager));
                }
                Logger.debug("FlingSnapHelper", "findSnapView Horizontally Start LTR.");
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else if (isMiddleState()) {
                Logger.debug("FlingSnapHelper", "findSnapView Horizontally Middle.");
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
        }
        return null;
    }

    /**
     * Returns NO_POSITION when the manager lacks a ScrollVectorProvider, has no items, or has no
     * snap view with a position. Otherwise it returns the current snap position plus an item jump
     * from computeSnapDelta, clamped to the item range.
     */
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return RecyclerView.NO_POSITION;
        }

        final int itemCount = layoutManager.getItemCount();
        Logger.debug("FlingSnapHelper", "findTargetSnapPosition: " + " itemCount=" + itemCount + ", velocityX=" + velocityX + ", velocityY=" + velocityY);
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION;
        }

        View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        final int lastPostion = itemCount - 1;
        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // The vector toward the last item gives the direction of increasing positions; a negative
        // component means a reversed layout, so the jump's sign is flipped.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(lastPostion);
        if (vectorForEnd == null) {
            return RecyclerView.NO_POSITION;
        }

        int deltaItem = 0;
        int Xv = 0;
        int Yv = 0;
        if (layoutManager.canScrollHorizontally()) {
            Xv = computeSnapDelta(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
            deltaItem = vectorForEnd.x < 0 ? -Xv : Xv;
            Logger.debug("FlingSnapHelper", "findTargetSnapPosition XhDeltaJump=" + deltaItem);
        }
        // When both orientations scroll, the vertical jump overwrites the horizontal one.
        if (layoutManager.canScrollVertically()) {
            Yv = computeSnapDelta(layoutManager, getVerticalHelper(layoutManager), 0, velocityY);
            deltaItem = vectorForEnd.y < 0 ? -Yv : Yv;
            Logger.debug("FlingSnapHelper", "findTargetSnapPosition YvDeltaJump=" + deltaItem);
        }

        // A zero jump becomes +1, so a fling always moves at least one item. Backward jumps of two
        // or more shrink by one, so -3 becomes -2 while -1 stays. For example, current 10 with
        // jump -3 targets 8.
        if (deltaItem == 0) {
            deltaItem = 1;
        }
        if (deltaItem < -1) {
            deltaItem++;
        }

        int targetPos = currentPosition + deltaItem;
        Logger.info("FlingSnapHelper", "findTargetSnapPosition targetItem=" + targetPos + " , currentItem=" + currentPosition + " , deltaItem=" + deltaItem);

        // Clamps into range: with 20 items, 25 becomes 19 and -2 becomes 0.
        if (targetPos < 0) {
            targetPos = 0;
        }

        if (targetPos >= itemCount) {
            targetPos = lastPostion;
        }

        atEdge = (targetPos == 0 || targetPos == lastPostion);
        return targetPos;
    }

    /**
     * Aligns the view currently nearest the snap point. It does nothing without a RecyclerView,
     * manager, or snap view, and skips smoothScrollBy when the offset is already zero.
     */
    public void snapToExistingView() {
        if (recyclerView == null) {
            return;
        }
        Logger.debug("FlingSnapHelper", "go to snapToTargetExistingView");
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) {
            return;
        }

        View snapView = findSnapView(lm);
        if (snapView == null) {
            return;
        }
        int[] snapDistance = calculateDistanceToFinalSnap(lm, snapView);
        if (snapDistance[0] != 0 || snapDistance[1] != 0) {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        Logger.debug("FlingSnapHelper", "fling begin");
        // The external listener is notified first and its result is ignored.
        if (flingListener != null) {
            flingListener.onFling(velocityX, velocityY);
        }
        flinging = false;
        scrollOffset = 0;
        boolean result = false;
        // recyclerView must be set before any fling arrives, because it is dereferenced here.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return false;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }

        // Velocities are stored before the threshold check so a later onTargetFound sees this
        // fling's values. Returning false, below the threshold or when no snap starts, leaves the
        // fling to RecyclerView's default handling.
        int minFlingVelocity = recyclerView.getMinFlingVelocity();
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        if ((Math.abs(velocityY) > minFlingVelocity || Math.abs(velocityX) > minFlingVelocity) && snapFromFling(layoutManager, velocityX, velocityY)) {
            result = true;
        }
        return result;
    }

    /**
     * Helper method to facilitate for snapping triggered by a fling.
     *
     * @param layoutManager LayoutManager
     * @param velocityX     Fling velocity on the horizontal axis.
     * @param velocityY     Fling velocity on the vertical axis.
     * @return true if it is handled, false otherwise.
     */
    private boolean snapFromFling(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Requires a ScrollVectorProvider, a created scroller and a valid target, returning false
        // if any is missing. Returning true consumes the fling, replacing it with the smooth
        // scroll to the target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        RecyclerView.SmoothScroller smoothScroller = createScroller(layoutManager);

        if (smoothScroller == null) {
            return false;
        }

        int targetPosition = findTargetSnapPosition(layoutManager, velocityX, velocityY);
        if (targetPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
        Logger.debug("FlingSnapHelper", "snapFromFling start smoothScroll : targetPosition = " + targetPosition);
        return true;
    }
}
