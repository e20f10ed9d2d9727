/*
 * Moves a hover pointer view so it snaps to hover targets and follows the pointer between them.
 * Enter sizes the view around the point and, when a target's hit rect contains it, lays the view
 * out at that target's size. Each move runs a three-state machine on status that follows freely,
 * animates to a newly found target, or lays the view out of all targets. Exits and entries found
 * during a move are stored in leavingTarget and enteringTarget and handed to targetAnimator after
 * the switch, exit first. Exit resets the target, cancels both animations and removes the view
 * from the container.
 */
package com.vivo.widget.hover.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.widget.hover.R;
import com.vivo.widget.hover.base.BaseHoverHelper;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ViewUtils;
import com.vivo.widget.hover.view.HoverTarget;

public class ShadowHelper extends BaseHoverHelper {

    /**
     * Current state of the machine; enter resets it to NONE before looking for a target.
     */
    private Status status;
    /**
     * Reused rect holding the hover view's laid-out bounds; the switch, layout helpers and
     * animator update listener all move it in place.
     */
    private Rect hoverBounds = new Rect();
    private ValueAnimator moveAnimator;
    private MotionController motionController;
    private PathInterpolator interpolator;
    /**
     * True between the move animator's start and its end or cancel; while set, TARGET moves skip
     * free following so they don't fight the animation over hoverBounds.
     */
    private boolean isAnimating;

    @Override
    public void handleHoverEnter(float hoverDx, float hoverDy) {
        int x = Math.round(hoverDx);
        int y = Math.round(hoverDy);

        LogUtils.debug("handleHoverEnter: (" + x + ", " + y + ")");

        // The view is added to the container even when no target is hit, so later NONE moves have
        // a view to lay out.
        prepareHoverView(x, y);
        // findTargetAt sets status to TARGET itself on a hit, so this reset only matters on a
        // miss.
        status = Status.NONE;

        if (findTargetAt(x, y)) {
            layoutToTarget(x, y);
            status = Status.TARGET;
            targetAnimator.onTargetEnter(currentTarget);
            LogUtils.debug("layout to target: " + currentTarget.getView());
        }
    }

    private void prepareHoverView(int x, int y) {
        // The bounds form a square 2r wide centred on the point; for x = 100 and r = 12, left is
        // 88 and right is 112.
        int hoverViewRadius = context.getResources().getDimensionPixelSize(R.dimen.minelin_pointer_radius);
        hoverBounds.set(x - hoverViewRadius,
                y - hoverViewRadius,
                x + hoverViewRadius,
                y + hoverViewRadius);
        hoverView.initBounds(hoverBounds, hoverViewRadius, null);
        // In this class, only moveToAnotherTarget makes the view visible again.
        hoverView.setVisibility(View.INVISIBLE);
        hoverContainer.add(hoverView);
    }

    private void layoutToTarget(int x, int y) {
        Rect bounds = currentTarget.getBounds();
        // Integer halves drop a pixel on odd sizes: a 41 px wide target gives hWidth 20 and 40 px
        // wide bounds, centred on the pointer rather than on the target.
        int hWidth = bounds.width() / 2;
        int hHeight = bounds.height() / 2;

        hoverBounds.set(x - hWidth, y - hHeight, x + hWidth, y + hHeight);
        hoverView.layoutToTarget(x, y, anchor, hoverBounds, bounds);

        LogUtils.debug("target: " + currentTarget.getBounds().toString()
                + ", x: " + x + ", y: " + y);
    }

    private boolean findTargetAt(int x, int y) {
        // The first target in list order whose hit rect contains the point wins, so overlapping
        // targets favour earlier ones; on a miss currentTarget is left unchanged.
        for (HoverTarget target : targets) {
            if (target.getHitRect().contains(x, y)) {
                currentTarget = target;
                status = Status.TARGET;
                return true;
            }
        }
        return false;
    }

    private boolean containsPoint(HoverTarget target, int x, int y) {
        // currentTarget is nulled on exit and in NONE, so this check is needed before reading its
        // hit rect.
        if (target == null) {
            return false;
        }

        return target.getHitRect().contains(x, y);
    }

    @Override
    public void handleHoverMove(float hoverDx, float hoverDy, float originalDx, float originalDy) {
        int x = Math.round(hoverDx);
        int y = Math.round(hoverDy);
        // x and y are absolute positions for hit tests; dx and dy are deltas used to offset the
        // bounds.
        int dx = Math.round(originalDx);
        int dy = Math.round(originalDy);

        switch (status) {
            case TARGET:
                // Outside the motion controller's region entirely, so the view is laid out away
                // from any target.
                if (!motionController.isInRegion(x, y, null)) {
                    layoutHoverViewOut(x, y);
                    status = Status.NONE;
                    leavingTarget = currentTarget;
                    LogUtils.debug("TARGET: layout out target");
                } else {
                    if (!containsPoint(currentTarget, x, y)) {
                        // Recorded before findTargetAt, which overwrites currentTarget on a hit.
                        leavingTarget = currentTarget;
                        if (findTargetAt(x, y)) {
                            enteringTarget = currentTarget;
                            moveToAnotherTarget();
                            LogUtils.debug("TARGET: move to another target");
                        } else {
                            // currentTarget still points at the target just left, which a release
                            // in REGION then clicks.
                            status = Status.REGION;
                            LogUtils.debug("TARGET: move to region");
                        }
                    } else {
                        // Free following resumes only once both the move animator and the view's
                        // own animation have finished.
                        if (!isAnimating && !hoverView.isAnimRunning()) {
                            motionController.moveHoverView(dx, dy, x, y, hoverBounds,
                                    currentTarget, hoverView);
                            targetAnimator.onTargetMove(currentTarget, dx, dy, x, y, 0, 0);
                        }
                    }
                }
                break;
            case REGION:
                // A hit here sets status to TARGET itself, and the view animates to the new target
                // instead of jumping.
                if (findTargetAt(x, y)) {
                    status = Status.TARGET;
                    enteringTarget = currentTarget;
                    moveToAnotherTarget();
                    LogUtils.debug("REGION: move to another target");
                } else {
                    if (!motionController.isInRegion(x, y, null)) {
                        layoutHoverViewOut(x, y);
                        status = Status.NONE;
                        leavingTarget = currentTarget;
                        LogUtils.debug("REGION: layout out target");
                    } else {
                        motionController.moveHoverView(dx, dy, x, y, hoverBounds,
                                currentTarget, hoverView);
                        targetAnimator.onTargetMove(currentTarget, dx, dy, x, y, 0, 0);
                        LogUtils.debug("REGION: move hover view");
                    }
                }
                break;
            case NONE:
                if (findTargetAt(x, y)) {
                    layoutToTarget(x, y);
                    status = Status.TARGET;
                    enteringTarget = currentTarget;
                    LogUtils.debug("NONE: layout to target");
                } else {
                    // With no target the view is shifted by the raw delta rather than placed at x
                    // and y.
                    hoverBounds.offset(dx, dy);
                    hoverView.layout(hoverBounds.left,
                            hoverBounds.top,
                            hoverBounds.right,
                            hoverBounds.bottom);
                }
                break;
        }

        // Manage the target animation
        if (leavingTarget != null) {
            targetAnimator.onTargetExit(leavingTarget);
            LogUtils.debug("target: " + leavingTarget.getView() + " out");
            leavingTarget = null;
            // Only NONE clears the target; REGION keeps it so a later release can still click it.
            if (status == Status.NONE && currentTarget != null) {
                currentTarget = null;
            }
        }

        // Runs after the exit block so a switch between targets plays the old exit before the new
        // entry.
        if (enteringTarget != null) {
            targetAnimator.onTargetEnter(enteringTarget);
            LogUtils.debug("target: " + enteringTarget.getView() + " in");
            enteringTarget = null;
        }
    }

    @Override
    public void handleHoverExit(float x, float y) {
        LogUtils.debug("exit");
        ViewUtils.setHovered(hostView, false);
        hostView.setPointerIcon(PointerIcon.getSystemIcon(context,
                PointerIcon.TYPE_ARROW));
        if (currentTarget != null) {
            // When the view's alpha no longer matches its default, the target is reset rather than
            // given an exit.
            if (currentTarget.getDefaultAlpha() != currentTarget.getView().getAlpha()) {
                targetAnimator.resetTarget(currentTarget);
            } else {
                targetAnimator.onTargetExit(currentTarget);
            }
            currentTarget = null;
            enteringTarget = null;
            leavingTarget = null;
        }

        // Cancelling stops the update listener from laying out a view that is about to be removed.
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
        }

        if (hoverView != null) {
            if (hoverView.isAnimRunning()) {
                hoverView.cancelAnim();
            }
            hoverView.setVisibility(View.INVISIBLE);
            hoverContainer.remove(hoverView);
        }
    }

    @Override
    public void handlePress(float x, float y) {
        int px = Math.round(x);
        int py = Math.round(y);
        if (currentTarget != null) {
            targetAnimator.onTargetPress(currentTarget);
        }
        hoverView.onPress(px, py);
    }

    @Override
    public void handleRelease(float x, float y) {
        int px = Math.round(x);
        int py = Math.round(y);
        if (currentTarget != null) {
            targetAnimator.onTargetRelease(currentTarget);
        }
        hoverView.onRelease(px, py);
        // A click is sent only from REGION, that is, inside the motion region but outside every
        // hit rect.
        if (status == Status.REGION) {
            if (currentTarget != null) {
                View targetView = currentTarget.getView();

                if (targetView != null) {
                    targetView.performClick();
                }
            }
        }
    }

    @Override
    public void handleActionMove(float dx, float dy, float hoverX, float hoverY) {
        LogUtils.debug("action move");
    }

    @Override
    protected void onTargetsUpdated() {
        motionController.setTargets(targets);
    }

    private void moveToAnotherTarget() {
        LogUtils.debug("moveHoverViewToAnotherTarget");
        // Built and given listeners once; duration and interpolator are read only here, so later
        // changes to moveDuration don't reach an existing animator.
        if (moveAnimator == null) {
            moveAnimator = new ObjectAnimator();
            moveAnimator.setDuration(moveDuration);
            moveAnimator.setInterpolator(interpolator);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animated values are absolute centres, turned into a delta from the current
                    // centre; a centre of 100 and animated value 130 gives dx = 30, after which
                    // the centre is 130.
                    int dx = (int) animation.getAnimatedValue("positionX") - hoverBounds.centerX();
                    int dy = (int) animation.getAnimatedValue("positionY") - hoverBounds.centerY();
                    // Translation is animated to zero together with the position so any offset
                    // left from free following fades out.
                    float translateX = (float) animation.getAnimatedValue("translationX");
                    float translateY = (float) animation.getAnimatedValue("translationY");

                    if (hoverView != null) {
                        hoverView.setTranslationX(translateX);
                        hoverView.setTranslationY(translateY);
                        hoverBounds.offset(dx, dy);
                        hoverView.layout(hoverBounds.left, hoverBounds.top,
                                hoverBounds.right, hoverBounds.bottom);
                    }
                }
            });
            moveAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (hoverView != null) {
                        hoverView.setVisibility(View.VISIBLE);
                    }
                    // Set on start so TARGET moves stop free following until the animation ends or
                    // is cancelled.
                    isAnimating = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                }
            });
        }

        if (hoverView != null) {
            hoverView.setVisibility(View.VISIBLE);
            // Cancels the view's own animation so only the move animator drives it.
            hoverView.cancelAnim();
        }

        if (moveAnimator.isRunning()) {
            // Cancelling fires the cancel and end callbacks, clearing isAnimating before start
            // sets it again.
            moveAnimator.cancel();
        }

        // Start values are read now, so a retarget mid-flight begins from the current centre; for
        // a centre of 100 and a hit rect centre of 160, positionX runs 100 to 160.
        moveAnimator.setValues(
                PropertyValuesHolder.ofInt("positionX",
                        hoverBounds.centerX(), currentTarget.getHitRect().centerX()),
                PropertyValuesHolder.ofInt("positionY",
                        hoverBounds.centerY(), currentTarget.getHitRect().centerY()),
                PropertyValuesHolder.ofFloat("translationX",
                        hoverView.getTranslationX(), 0),
                PropertyValuesHolder.ofFloat("translationY",
                        hoverView.getTranslationY(), 0)
        );
        moveAnimator.start();
    }

    protected void layoutHoverViewOut(int x, int y) {
        LogUtils.debug("layout hover view out");
        if (moveAnimator != null && moveAnimator.isRunning()) {
            moveAnimator.cancel();
            // Cleared here so TARGET following can resume on the next enter.
            isAnimating = false;
        }
        // Leftover translation is zeroed so layoutOut places the view by hoverBounds alone.
        hoverView.setTranslationX(0);
        hoverView.setTranslationY(0);
        hoverView.layoutOut(x, y, hoverBounds);
    }

    protected ShadowHelper() {
        // Passes nulls to the base constructor.
        super(null, null);
    }

    /**
     * State of the hover view relative to the targets.
     */
    enum Status {
        /**
         * The pointer is inside currentTarget's hit rect.
         */
        TARGET,
        /**
         * The pointer is inside the motion region but outside every hit rect, with currentTarget
         * still set.
         */
        REGION,
        /**
         * No target applies; the view is offset by raw deltas.
         */
        NONE
    }
}
