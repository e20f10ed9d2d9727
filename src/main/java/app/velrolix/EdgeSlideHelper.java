/*
 * Settles a released floating window against the left or right screen edge, while vertical motion
 * decays and is brought back inside the vertical bounds. startFling handles a release with
 * velocity and rollback handles one without; each picks a side from the window position (and, for
 * startFling, the x velocity), then moves x with a FlingAnimation or the xSpring scroller and y
 * with yFling, ySpring or a ValueAnimator. Every update callback rounds the animated value into
 * windowX or windowY and passes it to notifyAnimUpdate. End paths call notifyAnimEnd only when
 * canFinish finds nothing running and isAnimationFinished is set, so only the last animation to
 * stop reports the end. notifyActionStart cancels all of them when a new touch begins.
 */
package app.velrolix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import androidx.dynamicanimation.animation.FloatValueHolder;
import config.fling.FlingTuning;
import android.util.Log;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FlingAnimation;
import springback.AnimationDriver;
import springback.SpringScroller;

/**
 * Water-slide animation that lets a released window settle against the left or right screen edge.
 */
public class EdgeSlideHelper extends VelroLixAnimBase<EdgeSlideHelper> {
    private static final String TAG = "VelroLixAnimEdgeHelper";
    /**
     * Gap between the window and its resting place at the chosen edge, set by startFling and
     * rollback; it is negative when the window already lies past that place.
     */
    private float edgeDistance;
    //分割点，一般为中间点
    private float midpoint;
    // side (0 left, 1 right) for which the limit area is checked
    private int activePointerId;
    /**
     * Vertical span of the limit area; bounceBackIfNeeded and reboundFromEdge compare the window's
     * top and bottom against edgeLimitStart and edgeLimitEnd.
     */
    private float edgeLimitStart;
    private float edgeLimitEnd;
    /**
     * Also used as a margin: a limit area that ends within maxOvershoot of the top, or starts
     * within maxOvershoot of contentSize, is handled as touching that end.
     */
    private float maxOvershoot = 100.0F; //最大越界范围距离
    /**
     * Passed as the step length in milliseconds to FlingMath.getDecayedDistance.
     */
    private long startTime;
    // moves the window vertically out of the limit area after a fling
    private ValueAnimator edgeBounceAnimator;
    //指针一直滑动的速度
    private float pendingVelocity = Float.MAX_VALUE;
    /**
     * Vertical extent that is used with maxOvershoot to decide whether the limit area touches the
     * bottom end.
     */
    private float contentSize;
    // above this speed a fling goes to the opposite edge
    private float maxEdgeFlingVelocity;
    // beyond this distance from the edge a fling is used instead of a spring back
    private float minEdgeFlingDistance;
    /**
     * Scales the ySpring friction to frictionY * frictionScale * 0.1 in initAnimators.
     */
    private float frictionScale;
    /**
     * Multiplies edgeDistance to give the start speed of flingForward and flingBackward.
     */
    private float springFactor;
    /**
     * Multiplies edgeDistance to give the start speed of the x fling in rollback.
     */
    private float bounceFactor;
    /**
     * While x is springing toward an edge, the vertical fling's friction becomes frictionY *
     * fractionFactor * 0.1.
     */
    private float fractionFactor;
    /**
     * Divides the x velocity when the window is already past its resting place, so the spring back
     * from there starts slower.
     */
    private float outEdgeFlingFactor;
    private float frictionX;
    private float frictionY;
    /**
     * Start speed of the last x fling in pixels per second, despite holding a value derived from a
     * distance.
     */
    private float bounceDistance;
    /**
     * tension and friction configure both SpringScrollers; they are read only in initAnimators.
     */
    private float tension;
    private float friction;
    /**
     * Duration in milliseconds for flingAnimator and rollbackAnimator; edgeBounceAnimator uses a
     * fixed 500 ms instead.
     */
    private float animDuration;
    private float interpolatorFactor;
    // whether the vertical limit area is active
    private boolean isTracking = false;
    /**
     * xSpring moves windowX and ySpring moves windowY; each is stepped through its
     * AnimationDriver, whose update copies the scroller position and whose stop may end the whole
     * animation.
     */
    private SpringScroller xSpring, ySpring;
    private AnimationDriver xAnimDriver, yAnimDriver;
    /**
     * Hold the raw float values moved by xFling and yFling, which are recreated for each release.
     */
    private FloatValueHolder xValueHolder, yValueHolder;
    /**
     * Release speed above which a window near or past its resting place keeps flinging instead of
     * springing straight in.
     */
    private float minVelocity;
    
    /**
     * initAnimators copies frictionX, frictionY, tension, friction, animDuration and
     * interpolatorFactor into the animators once, so those fields must already hold their values
     * when it runs.
     */
    public EdgeSlideHelper(Context context, WindowManager windowManager, int startX, int startY) {
        super(context, windowManager, startX, startY);
        initAnimators();
    }
    
    /**
     * 开始水平方向的回弹滚动
     */
    private void startScroller(float startValue, float endValue) {
        // The initial velocity of 0 means the spring starts at rest and only pulls from startValue
        // to endValue; both are cast to int, so an endValue passed with + 0.5f ends up rounded.
        xSpring.springBackX((int) startValue, (int) endValue, 0);
        xSpring.start(xAnimDriver);
    }
    
    /**
     * 窗口覆盖限制区域时，将窗口移出该区域
     *
     * @param direction 0表示左，1表示右
     *
     * @return 是否启动了移出动画
     */
    private boolean bounceBackIfNeeded(int direction) {
        // Only the side recorded in activePointerId is checked, and only while isTracking is set.
        if (!isTracking || direction != activePointerId) {
            return false;
        }
        
        int windowY = this.windowY;
        // Acts only when the window starts above edgeLimitStart and ends below edgeLimitEnd; for
        // example, with a limit of 400..500, a window at 350 with height 200 spans 350..550 and is
        // moved.
        if (windowY < edgeLimitStart && windowY + windowHeight > edgeLimitEnd) {
            // the window covers the limit area: move it to one side of it
            float start, end;
            // Area near the top (it ends within maxOvershoot): the window's top is moved to
            // edgeLimitStart.
            if (edgeLimitEnd < maxOvershoot) {
                start = windowY;
                end = edgeLimitStart;
            } else if (edgeLimitStart > contentSize - maxOvershoot) {
                start = windowY;
                end = edgeLimitEnd - windowHeight;
            } else {
                // Otherwise the window's centre, compared with midpoint, decides the target. For
                // example, windowY 300 and height 200 give a centre of 400; with midpoint 960 the
                // bottom goes to edgeLimitEnd.
                float center = windowY + windowHeight / 2.0f;
                if (center < midpoint) {
                    start = windowY;
                    end = edgeLimitEnd - windowHeight;
                } else {
                    start = windowY;
                    end = edgeLimitStart;
                }
            }
            // rollbackAnimator drives windowY through onOffsetAnimUpdate; returning true tells
            // rollback to skip its own vertical spring back.
            rollbackAnimator.setFloatValues(start, end);
            rollbackAnimator.start();
            return true;
        }
        return false;
    }
    
    /**
     * Predicts where the vertical fling ends and, if it lands in the limit area,
     * animates the window out of it.
     */
    private void reboundFromEdge(int index) {
        if (!isTracking || index != activePointerId) {
            return;
        }
        
        int windowY = this.windowY;
        // Takes the live fling's friction when yFling exists, so a friction lowered by an edge
        // callback is part of the prediction.
        float friction = (yFling == null ? frictionY : yFling.getFriction());
        // The velocity last recorded by onFlingUpdate takes precedence over the release velocity
        // yVelocity.
        float velocityY = (pendingVelocity == Float.MAX_VALUE) ? yVelocity : pendingVelocity;
        // endValue is the predicted window top once the vertical fling has decayed.
        float endValue = FlingMath.getDecayedDistance(windowY, velocityY, startTime, friction);
        Log.e(TAG, "endValue: " + endValue);
        
        // The same top and bottom cases as bounceBackIfNeeded, judged on the predicted top. Each
        // branch cancels yFling before starting edgeBounceAnimator, so the two do not write
        // windowY at once.
        if (edgeLimitEnd < maxOvershoot && endValue < edgeLimitStart) {
            edgeBounceAnimator.setFloatValues(windowY, edgeLimitStart);
            if (yFling != null && yFling.isRunning()) {
                yFling.cancel();
            }
            edgeBounceAnimator.start();
            return;
        } else if (edgeLimitStart > contentSize - maxOvershoot
                && endValue + windowHeight > edgeLimitEnd) {
            edgeBounceAnimator.setFloatValues(windowY, edgeLimitEnd - windowHeight);
            if (yFling != null && yFling.isRunning()) {
                yFling.cancel();
            }
            edgeBounceAnimator.start();
            return;
        } else if (endValue < edgeLimitStart && endValue + windowHeight > edgeLimitEnd) {
            if (yVelocity <= 0) {
                edgeBounceAnimator.setFloatValues(windowY, edgeLimitEnd - windowHeight);
            } else {
                edgeBounceAnimator.setFloatValues(windowY, edgeLimitStart);
            }
            if (yFling != null && yFling.isRunning()) {
                yFling.cancel();
            }
            edgeBounceAnimator.start();
        }
    }
    
    private void onFlingUpdate(DynamicAnimation tracker, float value, float velocity) {
        // Recorded only while tracking, for use in the prediction made by reboundFromEdge.
        if (isTracking) {
            pendingVelocity = velocity;
        }
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, for
        // example 12.6 gives 13.
        windowY = (int) (value + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
        // When the top passes minY or the bottom passes maxY, the decaying fling hands over to
        // ySpring with its current velocity, and ySpring carries the window back to edgeSpacing
        // inside that bound.
        if (windowY < (int) (minY + 0.5f) || windowY > (int) (maxY - windowHeight + 0.5f)) {
            tracker.cancel();
            if (windowY < (int) (minY + 0.5f)) {
                ySpring.flingToY(windowY, (int) (minY + edgeSpacing + 0.5f), (int) velocity);
            } else {
                ySpring.flingToY(windowY, (int) (maxY - windowHeight - edgeSpacing + 0.5f), (int) velocity);
            }
            ySpring.start(yAnimDriver);
        }
    }
    
    private void onFlingEnd(DynamicAnimation tracker, boolean isCancelled, float velocity, float timePoint) {
        // A cancelled fling does not report the end; the animation that replaced it, or a new
        // touch, takes over from there.
        if (!isCancelled && canFinish() && isAnimationFinished) {
            notifyAnimEnd(false);
        }
    }
    
    private void onStartEdgeUpdate(DynamicAnimation tracker, float value, float velocity) {
        windowX = (int) (value + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
        // Once the window passes the left resting place, the x fling stops and xSpring carries the
        // window back with the fling's velocity. Before that, the vertical fling switches to the
        // friction startFling uses while xSpring runs, and its predicted end is checked against
        // the limit area.
        if (windowX < (int) (minX + edgeSpacing + 0.5f)) {
            tracker.cancel();
            if (yFling != null && yFling.isRunning()) {
                // change the friction of the vertical fling
                yFling.setFriction(frictionY * fractionFactor * 0.1f);
            }
            
            reboundFromEdge(0);
            
            xSpring.flingToX(windowX, (int) (minX + edgeSpacing + 0.5f), (int) velocity);
            xSpring.start(xAnimDriver);
        }
    }
    
    private void onStartEdgeEnd(DynamicAnimation tracker, boolean isCancelled, float velocity, float timePoint) {
        if (!isCancelled && canFinish() && isAnimationFinished) {
            notifyAnimEnd(false);
        }
    }
    
    private void onEndEdgeUpdate(DynamicAnimation tracker, float value, float velocity) {
        windowX = (int) (value + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
        // Right-edge mirror of onStartEdgeUpdate; here the comparison is against an unrounded
        // float limit.
        if (windowX > maxX - windowWidth - edgeSpacing + 0.5f) {
            tracker.cancel();
            if (yFling != null && yFling.isRunning()) {
                // change the friction of the vertical fling
                yFling.setFriction(frictionY * fractionFactor * 0.1f);
            }
            
            reboundFromEdge(1);
            
            xSpring.flingToX(windowX, (int) (maxX - windowWidth - edgeSpacing + 0.5f), (int) velocity);
            xSpring.start(xAnimDriver);
        }
    }
    
    private void onEndEdgeEnd(DynamicAnimation tracker, boolean isCancelled, float velocity, float timePoint) {
        if (!isCancelled && canFinish() && isAnimationFinished) {
            notifyAnimEnd(false);
        }
    }
    
    private void onPositionAnimUpdate(ValueAnimator valueAnimator) {
        // Listener of flingAnimator; it moves only windowX.
        windowX = (int) ((float) valueAnimator.getAnimatedValue() + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
    }
    
    private void onOffsetAnimUpdate(ValueAnimator valueAnimator) {
        // Listener of rollbackAnimator; it moves only windowY.
        windowY = (int) ((float) valueAnimator.getAnimatedValue() + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
    }
    
    private void onFlingAnimUpdate(ValueAnimator valueAnimator) {
        // Listener of edgeBounceAnimator; it moves only windowY.
        windowY = (int) ((float) valueAnimator.getAnimatedValue() + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
    }
    
    private void flingBackward() {
        // The start speed grows with the distance to the left edge, and a faster leftward release
        // raises it to the mean of both. For example, edgeDistance 200 and springFactor 4 give
        // 800; with xVelocity -1200 this becomes (800 + 1200) / 2 = 1000.
        bounceDistance = edgeDistance * springFactor;
        if (xVelocity < 0 && Math.abs(xVelocity) > bounceDistance) {
            bounceDistance = (bounceDistance + Math.abs(xVelocity)) / 2;
        }
        // Starts from the current position with a negative velocity so the window moves left;
        // onStartEdgeUpdate springs it into place when it overshoots.
        xValueHolder.setValue(windowX);
        xFling = new FlingAnimation(xValueHolder);
        xFling.setMinimumVisibleChange(1.0f)
                .setFriction(frictionX)
                .setStartVelocity(-bounceDistance)
                .addUpdateListener(this::onStartEdgeUpdate)
                .addEndListener(this::onStartEdgeEnd);
        xFling.start();
    }
    
    private void onBackwardEdgeUpdate(DynamicAnimation tracker, float value, float velocity) {
        windowX = (int) (value + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
        // Listens to the rightward fling started by rollback; past the right resting place,
        // xSpring takes over with the fling's velocity.
        if (windowX > (int) (maxX - windowWidth - edgeSpacing + 0.5f)) {
            tracker.cancel();
            xSpring.flingToX(windowX, (int) (maxX - windowWidth - edgeSpacing + 0.5f), (int) velocity);
            xSpring.start(xAnimDriver);
        }
    }
    
    private void onBackwardEdgeEnd(DynamicAnimation tracker, boolean isCancelled, float velocity, float timePoint) {
        if (!isCancelled && canFinish() && isAnimationFinished) {
            notifyAnimEnd(false);
        }
    }
    
    private void flingForward() {
        // Mirror of flingBackward toward the right edge, with a positive start speed;
        // onEndEdgeUpdate catches the overshoot.
        bounceDistance = edgeDistance * springFactor;
        if (xVelocity > 0 && Math.abs(xVelocity) > bounceDistance) {
            bounceDistance = (bounceDistance + Math.abs(xVelocity)) / 2;
        }
        xValueHolder.setValue(windowX);
        xFling = new FlingAnimation(xValueHolder);
        xFling.setMinimumVisibleChange(1.0f)
                .setFriction(frictionX)
                .setStartVelocity(bounceDistance)
                .addUpdateListener(this::onEndEdgeUpdate)
                .addEndListener(this::onEndEdgeEnd);
        xFling.start();
    }
    
    private void onForwardEdgeUpdate(DynamicAnimation tracker, float value, float velocity) {
        windowX = (int) (value + 0.5f);
        notifyAnimUpdate(windowX, windowY, 1);
        // Listens to the leftward fling started by rollback; it triggers at minX, while the spring
        // target sits edgeSpacing further in.
        if (windowX < (int) (minX + 0.5f)) {
            tracker.cancel();
            xSpring.flingToX(windowX, (int) (minX + edgeSpacing + 0.5f), (int) velocity);
            xSpring.start(xAnimDriver);
        }
    }
    
    private void onForwardEdgeEnd(DynamicAnimation tracker, boolean isCancelled, float velocity, float timePoint) {
        if (!isCancelled && canFinish() && isAnimationFinished) {
            notifyAnimEnd(false);
        }
    }
    
    private void initAnimators() {
        xValueHolder = new FloatValueHolder();
        yValueHolder = new FloatValueHolder();
        
        xSpring = new SpringScroller(context);
        xSpring.setFriction(frictionX);
        xSpring.setTensionAndFriction(tension, friction);
        xAnimDriver = new AnimationDriver() {
            @Override
            public void stop() {
                // Stops any vertical fling once x has settled, then reports the end if nothing
                // else is running.
                if (yFling != null && yFling.isRunning()) {
                    yFling.cancel();
                }
                if (canFinish() && isAnimationFinished) {
                    notifyAnimEnd(false);
                }
            }
            
            @Override
            public void update() {
                windowX = xSpring.getCurrX();
                notifyAnimUpdate(windowX, windowY, 1);
            }
        };
        
        ySpring = new SpringScroller(context);
        // For example, frictionY 2 and frictionScale 5 give a ySpring friction of 1.
        ySpring.setFriction(frictionY * frictionScale * 0.1f);
        ySpring.setTensionAndFriction(tension, friction);
        yAnimDriver = new AnimationDriver() {
            @Override
            public void stop() {
                if (canFinish() && isAnimationFinished) {
                    notifyAnimEnd(false);
                }
            }
            
            @Override
            public void update() {
                windowY = ySpring.getCurrY();
                notifyAnimUpdate(windowX, windowY, 1);
            }
        };
        
        // Uses the same duration and interpolator as rollbackAnimator, but moves windowX.
        flingAnimator = new ValueAnimator();
        flingAnimator.setDuration((long) animDuration)
                .setInterpolator(new DecelerateInterpolator(interpolatorFactor));
        flingAnimator.addUpdateListener(this::onPositionAnimUpdate);
        flingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (canFinish() && isAnimationFinished) {
                    notifyAnimEnd(false);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        
        rollbackAnimator = new ValueAnimator();
        rollbackAnimator.setDuration((long) animDuration)
                .setInterpolator(new DecelerateInterpolator(interpolatorFactor));
        rollbackAnimator.addUpdateListener(this::onOffsetAnimUpdate);
        rollbackAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (canFinish() && isAnimationFinished) {
                    notifyAnimEnd(false);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        
        edgeBounceAnimator = new ValueAnimator();
        // A fixed 500 ms, unlike the animDuration used by the two animators above.
        edgeBounceAnimator.setDuration(500)
                .setInterpolator(new DecelerateInterpolator(interpolatorFactor));
        edgeBounceAnimator.addUpdateListener(this::onFlingAnimUpdate);
        edgeBounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                if (canFinish() && isAnimationFinished) {
                    notifyAnimEnd(false);
                }
                // Runs after the end check; clearing pendingVelocity makes the next prediction
                // start from yVelocity again.
                pendingVelocity = Float.MAX_VALUE;
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }
    
    @Override
    public EdgeSlideHelper notifyActionStart() {
        // Kept false while the cancels below run, so end callbacks they trigger cannot call
        // notifyAnimEnd; it is set back to true afterwards.
        isAnimationFinished = false;
        
        if (xFling != null && xFling.isRunning()) {
            xFling.cancel();
        }
        if (yFling != null && yFling.isRunning()) {
            yFling.cancel();
        }
        
        if (xSpring != null && !xSpring.isFinished()) {
            xSpring.abortAnimation();
        }
        if (ySpring != null && !ySpring.isFinished()) {
            ySpring.abortAnimation();
        }
        
        if (flingAnimator != null && flingAnimator.isRunning()) {
            flingAnimator.cancel();
        }
        if (rollbackAnimator != null && rollbackAnimator.isRunning()) {
            rollbackAnimator.cancel();
        }
        if (edgeBounceAnimator != null && edgeBounceAnimator.isRunning()) {
            edgeBounceAnimator.cancel();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        
        // recycle returns the tracker, and the field is nulled so it is not used afterwards.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
        // Overscroll and suction state are reset for the new gesture; the suction fields are reset
        // only when edge suction is enabled.
        isLeftOverScrolling = false;
        isTopOverScrolling = false;
        if (enableEdgeSuction) {
            isSuctionActive = false;
            suctionDirection = -1;
        }
        
        isAnimationFinished = true;
        Log.d(TAG, "anim cancel!");
        return super.notifyActionStart();
    }
    
    @Override
    void startFling() {
        // The right side is chosen when the window is past half of maxX - windowWidth and is not
        // flung left faster than maxEdgeFlingVelocity, or when it is on the left half and flung
        // right faster than that. For example, maxX 1080 and width 200 give a half of 440; windowX
        // 300 goes right with xVelocity 3000 and stays left with 1000.
        if (windowX > (int) (maxX - windowWidth + 0.5f) / 2
                && (xVelocity >= 0
                || xVelocity < 0 && Math.abs(xVelocity) < maxEdgeFlingVelocity)
                || (windowX <= (int) (maxX - windowWidth + 0.5f) / 2 && xVelocity > 0 && Math.abs(xVelocity) > maxEdgeFlingVelocity)) {
            // settle at the right edge
            edgeDistance = maxX - windowX - windowWidth - edgeSpacing;
            // Far from the edge the window flings toward it. Close to it, the window flings only
            // if released toward the edge faster than minVelocity, and otherwise springs in. Past
            // it, the window springs back, starting with a reduced fling if it is moving outward
            // fast. An edgeDistance of exactly 0 starts no x motion.
            if (edgeDistance > minEdgeFlingDistance) {
                flingForward();
            } else if (edgeDistance > 0) {
                if (xVelocity > 0 && Math.abs(xVelocity) > minVelocity) {
                    flingForward();
                } else {
                    reboundFromEdge(1);
                    startScroller(windowX, maxX - windowWidth - edgeSpacing + 0.5f);
                }
            } else if (edgeDistance < 0) {
                reboundFromEdge(1);
                
                if (xVelocity > 0 && Math.abs(xVelocity) > minVelocity) {
                    xSpring.flingToX(windowX, (int) (maxX - windowWidth - edgeSpacing + 0.5f), (int) (xVelocity / outEdgeFlingFactor));
                    xSpring.start(xAnimDriver);
                } else {
                    startScroller(windowX, maxX - windowWidth - edgeSpacing + 0.5f);
                }
            }
        } else {
            // settle at the left edge
            edgeDistance = windowX - edgeSpacing;
            // Left mirror; the distance here leaves out minX, while the targets below add it.
            if (edgeDistance > minEdgeFlingDistance) {
                flingBackward();
            } else if (edgeDistance > 0) {
                if (xVelocity < 0 && Math.abs(xVelocity) > minVelocity) {
                    flingBackward();
                } else {
                    reboundFromEdge(0);
                    startScroller(windowX, minX + edgeSpacing + 0.5f);
                }
            } else if (edgeDistance < 0) {
                reboundFromEdge(0);
                if (xVelocity < 0 && Math.abs(xVelocity) > minVelocity) {
                    xSpring.flingToX(windowX, (int) (minX + edgeSpacing + 0.5f), (int) (xVelocity / outEdgeFlingFactor));
                    xSpring.start(xAnimDriver);
                } else {
                    startScroller(windowX, minX + edgeSpacing + 0.5f);
                }
            }
        }
        
        // The vertical fling is always rebuilt from the release's yVelocity.
        yValueHolder.setValue(windowY);
        yFling = new FlingAnimation(yValueHolder);
        yFling.setMinimumVisibleChange(1.0f)
                .setFriction(frictionY)
                .setStartVelocity(yVelocity)
                .addUpdateListener(this::onFlingUpdate)
                .addEndListener(this::onFlingEnd);
        // While xSpring is moving, y uses the altered friction, the same value the edge update
        // callbacks set.
        if (xSpring != null && !xSpring.isFinished()) {
            yFling.setFriction(frictionY * fractionFactor * 0.1f);
        }
        // Not started when reboundFromEdge has already launched edgeBounceAnimator, which then
        // owns windowY.
        if (!edgeBounceAnimator.isRunning()) {
            yFling.start();
        }
    }
    
    @Override
    void updateLayout() {
        frictionX = FlingTuning.frictionXEdge;
        frictionY = FlingTuning.frictionYEdge;
        // Non-positive frictions are replaced by 0.1, since FlingAnimation.setFriction rejects a
        // friction of zero or less.
        if (frictionX <= 0) {
            frictionX = 0.1f;
        }
        if (frictionY <= 0) {
            frictionY = 0.1f;
        }
        minFlingVelocity = 300.0f;
        maxEdgeFlingVelocity = 2400.0F;
        maxVelocity = 7500.0f;
        minVelocity = 1000f;
        // 37 dp converted with density; for example, density 3 gives 111 px.
        minEdgeFlingDistance = 37.0f * density;
        springFactor = FlingTuning.flingFactorEdge;
        bounceFactor = FlingTuning.rollbackFactorEdge;
        interpolatorFactor = FlingTuning.factorEdge;
        outEdgeFlingFactor = FlingTuning.outEdgeFlingFactorEdge;
        frictionScale = FlingTuning.reboundYFactorEdge;
        fractionFactor = FlingTuning.fractionYFactorEdge;
        if (frictionScale <= 0) {
            frictionScale = 0.1f;
        }
        if (fractionFactor <= 0) {
            fractionFactor = 0.1f;
        }
        // tension, friction, frictionX, frictionY, frictionScale, animDuration and
        // interpolatorFactor are copied into the animators only in initAnimators; a later change
        // here does not reach animators already built.
        tension = FlingTuning.cubicTensionEdge;
        friction = FlingTuning.cubicFrictionEdge;
        animDuration = 280f;
        Log.d(TAG, "params > mFrictionX: " + frictionX
                + ", mFrictionY: " + frictionY
                + ", mMinEscapeVelocity: " + minFlingVelocity
                + ", mMaxVelocity: " + maxVelocity
                + ", mMinVelocity: " + minVelocity);
    }
    
    @Override
    boolean canFinish() {
        // True only when none of the seven animations is running; a null animation counts as idle.
        return (xFling == null || !xFling.isRunning())
                && (yFling == null || !yFling.isRunning())
                && (xSpring == null || xSpring.isFinished())
                && (ySpring == null || ySpring.isFinished())
                && (flingAnimator == null || !flingAnimator.isRunning())
                && (rollbackAnimator == null || !rollbackAnimator.isRunning())
                && (edgeBounceAnimator == null || !edgeBounceAnimator.isRunning());
    }
    
    @Override
    void rollback() {
        int currentX = windowX;
        float maxEdge = maxX;
        boolean isFollowingY = false;
        // There is no velocity here: the side is chosen by position alone, and the window goes
        // right when it is past half of maxEdge - windowWidth.
        if (currentX > (int) (maxEdge - windowWidth + 0.5f) / 2) {
            // right half: settle against the right edge
            edgeDistance = maxEdge - currentX - windowWidth - edgeSpacing;
            // Far from the edge, a fling with speed edgeDistance * bounceFactor moves the window;
            // nearer, a spring is used; at exactly 0 nothing moves horizontally.
            if (edgeDistance > minEdgeFlingDistance) {
                bounceDistance = edgeDistance * bounceFactor;
                xValueHolder.setValue(currentX);
                xFling = new FlingAnimation(xValueHolder);
                xFling.setMinimumVisibleChange(1.0f)
                        .setFriction(frictionX)
                        .setStartVelocity(bounceDistance)
                        .addUpdateListener(this::onBackwardEdgeUpdate)
                        .addEndListener(this::onBackwardEdgeEnd);
                xFling.start();
            } else if (edgeDistance != 0) {
                startScroller(currentX, maxEdge - windowWidth - edgeSpacing + 0.5f);
            }
            // The limit-area check runs after the x motion has started.
            isFollowingY = bounceBackIfNeeded(1);
        } else {
            // left half: settle against the left edge
            edgeDistance = currentX - edgeSpacing;
            if (edgeDistance > minEdgeFlingDistance) {
                bounceDistance = edgeDistance * bounceFactor;
                xValueHolder.setValue(currentX);
                xFling = new FlingAnimation(xValueHolder);
                xFling.setMinimumVisibleChange(1.0f)
                        .setFriction(frictionX)
                        .setStartVelocity(-bounceDistance)
                        .addUpdateListener(this::onForwardEdgeUpdate)
                        .addEndListener(this::onForwardEdgeEnd);
                xFling.start();
            } else if (edgeDistance != 0) {
                startScroller(currentX, minX + edgeSpacing + 0.5f);
            }
            isFollowingY = bounceBackIfNeeded(0);
        }
        
        // y springs back only if no limit-area move started: a bottom past maxY goes to
        // edgeSpacing above it, and a top above minY goes to edgeSpacing below it.
        if (!isFollowingY) {
            int currentY = windowY;
            float maxEdgeY = maxY;
            int currentHeight = windowHeight;
            if (currentY > (int) (maxEdgeY - currentHeight + 0.5f)) {
                ySpring.springBackY(currentY, (int) (maxEdgeY - currentHeight - edgeSpacing + 0.5f), 0);
                ySpring.start(yAnimDriver);
            } else if (currentY < (int) (minY + 0.5f)) {
                ySpring.springBackY(currentY, (int) (minY + edgeSpacing + 0.5f), 0);
                ySpring.start(yAnimDriver);
            }
        }
    }
}
