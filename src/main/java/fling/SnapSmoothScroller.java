/*
 * Smooth-scrolls a RecyclerView toward a target position that is not yet laid out. Each seek step
 * subtracts the scrolled distance from an interim target; when both axes reach zero, it re-aims
 * along the scroll vector with a long linear action. millisPerPixel is computed once in the
 * constructor through calculateSpeedPerPixel, so an override runs before the subclass's own field
 * initializers.
 */
package fling;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import config.DebugProps;
import com.vivo.camerascan.utils.Logger;

public class SnapSmoothScroller extends RecyclerView.SmoothScroller {
    private static final String TAG = "i8.b";
    /**
     * Scales only the X distance of each interim action, not Y or the duration.
     */
    private static final float seekDistanceFactor = DebugProps.getFloat("test_target_seek_scroll_distance_factor", 1.3f);

    protected final LinearInterpolator linearInterpolator = new LinearInterpolator();
    protected final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    private final float millisPerPixel;

    protected int interimTargetDx = 0;
    protected int interimTargetDy = 0;

    protected PointF scrollVector;

    public SnapSmoothScroller(Context context) {
        super();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        millisPerPixel = calculateSpeedPerPixel(displayMetrics);
    }

    /**
     * Subtracts and clamps at zero when the sign flips: (100, 30) gives 70, (100, 130) gives 0,
     * (-50, -20) gives -30.
     */
    private int reduceTowardZero(int value, int decrement) {
        int result = value - decrement;
        return value * result <= 0 ? 0 : result;
    }

    @Override
    protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
        // Stops once no children remain, since there is nothing left to scroll toward the target.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        Logger.debug(TAG, "onSeekTargetStep : mInterimTargetDx=" + interimTargetDx + " , mInterimTargetDy=" + interimTargetDy);
        Logger.debug(TAG, "onSeekTargetStep : dx=" + dx + " , dy=" + dy);
        interimTargetDx = reduceTowardZero(interimTargetDx, dx);
        interimTargetDy = reduceTowardZero(interimTargetDy, dy);

        // Also true on the first step, because both fields start at 0 and are reset in onStop.
        if (interimTargetDx == 0 && interimTargetDy == 0) {
            updateActionForInterimTarget(action);
        }
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onStop() {
        interimTargetDy = interimTargetDx = 0;
        scrollVector = null;
    }

    /**
     * Rounds up, so any non-zero distance costs at least 1 ms. For example, 10000 pixels at 0.25
     * ms per pixel gives 2500 ms.
     */
    protected int calculateTimeForScrolling(int dx) {
        Logger.debug(TAG, "calculateTimeForScrolling : " + Math.ceil(Math.abs(dx) * millisPerPixel));
        return (int) Math.ceil(Math.abs(dx) * millisPerPixel);
    }

    /**
     * Jumps directly and stops when there is no usable direction. Otherwise it aims 10000 pixels
     * along the unit vector and extends the distance and time by 1.2. For vector (1, 0) at 0.25 ms
     * per pixel, that is about 15600 pixels in X over about 3000 ms.
     */
    protected void updateActionForInterimTarget(Action action) {
        Logger.debug(TAG, "updateActionForInterimTarget");
        PointF scrollVector = computeScrollVectorForPosition(getTargetPosition());
        if (scrollVector == null || (scrollVector.x == 0 && scrollVector.y == 0)) {
            action.jumpTo(getTargetPosition());
            stop();
            return;
        }
        normalize(scrollVector);
        this.scrollVector = scrollVector;

        Logger.debug(TAG, "scrollVector=" + scrollVector + "|  scrollVector.x=" + scrollVector.x + " , scrollVector.y=" + scrollVector.y);

        interimTargetDx = (int) (scrollVector.x * 10000);
        interimTargetDy = (int) (scrollVector.y * 10000);

        int time = calculateTimeForScrolling(10000);

        action.update((int) (interimTargetDx * 1.2f * seekDistanceFactor),
                (int) (interimTargetDy * 1.2f),
                (int) (time * 1.2f),
                linearInterpolator);
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        throw null;
    }

    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        throw new AbstractMethodError();
    }
}
