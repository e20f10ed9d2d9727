package scheduler;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

import animation.AnimationStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongConsumer;

/**
 * Base of the light-effect library's effects (the tree does not hold it): keeps the effect's steps and the
 * animations running per effect id, and tells its host to redraw. Stand-in for the GPU renderer: draw paints
 * nothing, and an animation has no duration: it ends at the next change of its effect.
 */
public class AnimationScheduler {
    private static int handleCounter;

    protected boolean running;
    private final int handle = ++handleCounter;
    private final List<AnimationStep> steps = new ArrayList<>();
    private final Map<Integer, List<AnimationStep>> animations = new HashMap<>();
    private Runnable invalidateListener;
    private LongConsumer frameListener;
    private boolean visible = true;
    private boolean shimmer;
    private int shimmerCount;
    private int width;
    private int height;

    public AnimationScheduler(Context context) {
    }

    public void setInvalidateListener(Runnable listener) {
        invalidateListener = listener;
    }

    public void setFrameListener(LongConsumer listener) {
        frameListener = listener;
    }

    public int getHandle() {
        return handle;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        refresh();
    }

    public void setShimmer(boolean shimmer, int shimmerCount) {
        this.shimmer = shimmer;
        this.shimmerCount = shimmerCount;
        refresh();
    }

    public void addAnimation(AnimationStep step) {
        if (!steps.contains(step)) {
            steps.add(step);
        }
    }

    /**
     * Starts the clock: from now on the effect sends frames.
     */
    public void playAnimation(AnimationStep step) {
        running = true;
        step.enabled = true;
        if (frameListener != null) {
            frameListener.accept(SystemClock.uptimeMillis());
        }
    }

    public void replaceAnimation(int effectId, AnimationStep step) {
        List<AnimationStep> list = animations.get(effectId);
        if (list == null) {
            list = new ArrayList<>();
            animations.put(effectId, list);
        }
        list.clear();
        list.add(step);
    }

    public void removeAnimation(int effectId, AnimationStep step) {
        List<AnimationStep> list = animations.get(effectId);
        if (list != null) {
            list.remove(step);
        }
    }

    /**
     * Ends the enabled animations of the effect, then redraws.
     */
    public void notifyEffectChanged(int effectId) {
        List<AnimationStep> list = animations.get(effectId);
        if (list != null) {
            for (AnimationStep step : new ArrayList<>(list)) {
                if (step.enabled) {
                    step.finish();
                }
            }
        }
        refresh();
    }

    public void refresh() {
        if (invalidateListener != null) {
            invalidateListener.run();
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    public void draw(Canvas canvas) {
    }
}
