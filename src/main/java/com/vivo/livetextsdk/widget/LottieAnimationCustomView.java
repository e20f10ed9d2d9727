/*
 * Moves this view along a straight line from a start position to an end position over a set time
 * by animating a progress value linearly from 0 to 100 and writing it into the layout margins on
 * each frame. setPos must come before startAnimation, because the frame callback reads those
 * coordinates and the animator takes its duration from them. Each frame sets the left margin (or
 * the mirrored right margin in right-to-left layouts) and the top margin, reports the progress to
 * the listener and requests layout. A flag blocks a second start until stopAnimation clears it and
 * detaches the frame callback.
 */
package com.vivo.livetextsdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.vivo.livetextsdk.utils.CommonUtils;
import com.vivo.livetextsdk.utils.Log;
import com.vivo.livetextsdk.utils.ScreenUtils;

public class LottieAnimationCustomView extends LottieAnimationView {

    /**
     * Last progress reached, in the range 0 to 100.
     */
    private float process = 0f;
    float startX;
    float startY;
    float endX;
    float endY;
    int time;
    private ValueAnimator processAni;
    private ProcessUpdateListener processUpdateListener;
    /**
     * Set by startAnimation and cleared by stopAnimation, so repeated start calls while running
     * are ignored.
     */
    private boolean isStartAnimation = false;

    public LottieAnimationCustomView(Context context) {
        super(context);
    }

    public LottieAnimationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Coordinates are written straight into margins; time becomes the animator duration in
     * milliseconds.
     */
    public void setPos(float startX, float startY, float endX, float endY, int time) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.time = time;
    }

    public void setProcessListener(ProcessUpdateListener processUpdateListener) {
        this.processUpdateListener = processUpdateListener;
    }

    public interface ProcessUpdateListener {
        void onProcessUpdate(float process);
    }

    public void startAnimation() {
        if (isStartAnimation) {
            return;
        }
        Log.d("LottieAnimationCustomView", "startAnimation");
        isStartAnimation = true;
        // Progress runs to 100, so the frame formula divides by 100f to get a fraction.
        processAni = ValueAnimator.ofFloat(0, 100f);
        processAni.setInterpolator(new LinearInterpolator());
        int orientation = ScreenUtils.getScreenConfigRotation();
        int currentScreenWidth = ScreenUtils.getCurrentScreenWidth(orientation);
        // Computed once at start, so a width or rotation change during the run is not picked up.
        // In right-to-left layouts rightMargin = tmpDiff - x mirrors x: screen 1080, view 200,
        // tmpDiff 880, x 100 gives rightMargin 780, left edge at 100.
        int tmpDiff = currentScreenWidth - getWidth();
        processAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear interpolation, e.g. startX 0, endX 200, progress 50 gives 100.
                process = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                // With other layout params nothing moves and the listener is not called.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    if (CommonUtils.INSTANCE.isRtl()) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = tmpDiff - (int) ((endX - startX) * process / 100f + startX);
                    } else {
                        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = (int) ((endX - startX) * process / 100f + startX);
                    }
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = (int) ((endY - startY) * process / 100f + startY);
                    processUpdateListener.onProcessUpdate(process);
                    // Margin changes take effect only after a new layout pass.
                    requestLayout();
                }
            }
        });
        processAni.setDuration(time);
        processAni.start();
    }

    public void stopAnimation() {
        isStartAnimation = false;
        if (null != processAni) {
            // Listeners are removed before cancel so no further frame moves the view.
            processAni.removeAllUpdateListeners();
            processAni.cancel();
        }
    }
}
