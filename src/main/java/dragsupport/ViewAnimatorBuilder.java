package dragsupport;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * The drag source's own animation: while its content is dragged away the view fades and shrinks
 * a little, and when the drag ends it comes back.
 */
public class ViewAnimatorBuilder {
    static final float DRAGGED_ALPHA = 0.3f;
    static final float DRAGGED_SCALE = 0.95f;
    private static final long DURATION = 250L;

    private final View view;
    private AnimatorSet running;

    public ViewAnimatorBuilder(View view) {
        this.view = view;
    }

    /** To the dragged look. */
    public void startDragAnimation() {
        animateTo(DRAGGED_ALPHA, DRAGGED_SCALE);
    }

    /** Back to the view's own look. */
    public void endDragAnimation() {
        animateTo(1f, 1f);
    }

    private void animateTo(float alpha, float scale) {
        if (running != null) {
            running.cancel();
        }
        running = new AnimatorSet();
        running.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, alpha),
                ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        running.setDuration(DURATION);
        running.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1f));
        running.start();
    }
}
