package animation;

import android.animation.TimeInterpolator;

/**
 * One animation of the light-effect library's scheduler (the tree does not hold it). Stand-in: it holds the
 * state the effects set (enabled, visible, position) and runs its end action when the scheduler finishes it.
 * A timed step (of a scheduler's step group) starts after its delay and reports its interpolated progress
 * over its duration.
 */
public class AnimationStep {
    public interface StartListener {
        void onStart();
    }

    public interface UpdateListener {
        void onUpdate(float progress);
    }

    public interface EndListener {
        void onEnd();
    }

    public boolean enabled = true;
    private long delay;
    private long duration;
    private TimeInterpolator interpolator;
    private StartListener startListener;
    private UpdateListener updateListener;
    private EndListener endListener;
    private boolean started;
    private boolean visible = true;
    private float x;
    private float y;
    private Runnable endAction;

    public AnimationStep() {
    }

    public AnimationStep(long delay, long duration, TimeInterpolator interpolator, UpdateListener updateListener) {
        this(delay, duration, interpolator, null, updateListener, null);
    }

    public AnimationStep(long delay, long duration, TimeInterpolator interpolator, StartListener startListener,
            UpdateListener updateListener, EndListener endListener) {
        this.delay = delay;
        this.duration = duration;
        this.interpolator = interpolator;
        this.startListener = startListener;
        this.updateListener = updateListener;
        this.endListener = endListener;
    }

    /**
     * Readies the step to run again from its start.
     */
    public void reset() {
        started = false;
    }

    /**
     * Moves the step to the given time since its group started: it starts once its delay has passed,
     * reports the interpolated progress and ends at its duration. Returns whether it is still to run.
     */
    public boolean advance(long elapsed) {
        if (elapsed < delay) {
            return true;
        }
        if (!started) {
            started = true;
            if (startListener != null) {
                startListener.onStart();
            }
        }
        float fraction = duration <= 0 ? 1f : Math.min(1f, (elapsed - delay) / (float) duration);
        if (updateListener != null) {
            updateListener.onUpdate(interpolator != null ? interpolator.getInterpolation(fraction) : fraction);
        }
        if (fraction < 1f) {
            return true;
        }
        if (endListener != null) {
            endListener.onEnd();
        }
        return false;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setEndAction(Runnable endAction) {
        this.endAction = endAction;
    }

    /**
     * Disables the step before its end action runs, so an action that refreshes does not finish it twice.
     */
    public void finish() {
        enabled = false;
        if (endAction != null) {
            endAction.run();
        }
    }
}
