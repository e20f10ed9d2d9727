package scheduler;

import android.animation.TimeAnimator;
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
 * nothing, and an animation has no duration: it ends at the next change of its effect. Timed steps go in
 * numbered groups; a started group runs its steps on the animation clock, each from its delay.
 */
public class AnimationScheduler {
    private static int handleCounter;

    protected boolean running;
    private final int handle = ++handleCounter;
    private final List<AnimationStep> steps = new ArrayList<>();
    private final Map<Integer, List<AnimationStep>> animations = new HashMap<>();
    private final Map<Integer, List<AnimationStep>> groups = new HashMap<>();
    private final Map<Integer, List<AnimationStep>> runningGroups = new HashMap<>();
    private final Map<Integer, Long> groupStartTimes = new HashMap<>();
    private TimeAnimator clock;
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

    public void addStep(int group, AnimationStep step) {
        List<AnimationStep> list = groups.get(group);
        if (list == null) {
            list = new ArrayList<>();
            groups.put(group, list);
        }
        list.add(step);
    }

    /**
     * Runs the group's steps from their start; a group already running starts over.
     */
    public void startGroup(int group) {
        List<AnimationStep> list = groups.get(group);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (AnimationStep step : list) {
            step.reset();
        }
        runningGroups.put(group, new ArrayList<>(list));
        groupStartTimes.put(group, SystemClock.uptimeMillis());
        if (clock == null) {
            clock = new TimeAnimator();
            clock.setTimeListener((animation, totalTime, deltaTime) -> advanceGroups());
        }
        if (!clock.isStarted()) {
            clock.start();
        }
        advanceGroups();
    }

    /**
     * Stops the group's running steps where they are; their end listeners are not told.
     */
    public void stopGroup(int group) {
        runningGroups.remove(group);
        groupStartTimes.remove(group);
    }

    private void advanceGroups() {
        long now = SystemClock.uptimeMillis();
        for (Integer group : new ArrayList<>(runningGroups.keySet())) {
            List<AnimationStep> list = runningGroups.get(group);
            Long start = groupStartTimes.get(group);
            if (list == null || start == null) {
                continue;
            }
            for (AnimationStep step : new ArrayList<>(list)) {
                // a listener may stop or restart this group: then its steps are no longer these
                if (runningGroups.get(group) != list) {
                    break;
                }
                if (!step.advance(now - start)) {
                    list.remove(step);
                }
            }
            if (list.isEmpty() && runningGroups.get(group) == list) {
                stopGroup(group);
            }
        }
        if (runningGroups.isEmpty() && clock != null && clock.isStarted()) {
            clock.end();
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
