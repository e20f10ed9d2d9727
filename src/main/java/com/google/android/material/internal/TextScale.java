/*
 * Animates a TextView's scale between two captured states. Both r and A record the view's
 * horizontal scale through captureScale. M then builds a ValueAnimator from the start value to the
 * end value, and on every frame it sets both scaleX and scaleY on the end view.
 */
package com.google.android.material.internal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import o0.k_2;
import o0.r_2;

/**
 * Transition that animates the scale of a TextView.
 */
public class TextScale extends k_2 {

    /**
     * A property that is used to animate TextView scale.
     */
    private static final String PROPNAME_SCALE = "android:textscale:scale";

    /**
     * Stores the horizontal scale of the text view, if the values belong to one.
     */
    private void captureScale(r_2 transitionValues) {
        // Only TextViews are recorded; for any other view the map gets no scale entry.
        if (transitionValues.b instanceof TextView) {
            final TextView textview = (TextView) transitionValues.b;
            transitionValues.a.put(PROPNAME_SCALE, textview.getScaleX());
        }
    }

    @Override
    public void r(r_2 transitionValues) {
        captureScale(transitionValues);
    }

    @Override
    public void A(r_2 transitionValues) {
        captureScale(transitionValues);
    }

    @Nullable
    @Override
    public Animator M(@NonNull ViewGroup sceneRoot, @Nullable r_2 startValues, @Nullable r_2 endValues) {
        // No animator is produced unless both states exist and both belong to TextViews.
        if (startValues == null || endValues == null) {
            return null;
        }

        if (!(startValues.b instanceof TextView) || !(endValues.b instanceof TextView)) {
            return null;
        }

        final TextView textView = (TextView) endValues.b;
        Map<String, Object> startVals = startValues.a;
        Map<String, Object> endVals = endValues.a;

        // A missing entry falls back to 1, the unscaled value.
        float startScale = startVals.get(PROPNAME_SCALE) != null
                ? (float) startVals.get(PROPNAME_SCALE) : 1f;
        float endScale = endVals.get(PROPNAME_SCALE) != null
                ? (float) endVals.get(PROPNAME_SCALE) : 1f;

        // Create an animation
        if (startScale == endScale) {
            // Equal scales, such as 1 and 1, need no animation, so this view gets no animator.
            return null;
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Only scaleX was captured, yet the value goes to both axes; animating from
                    // 0.8 to 1 grows width and height together.
                    textView.setScaleX(value);
                    textView.setScaleY(value);
                }
            });
            return animator;
        }
    }
}
