package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;

import animation.AnimationStep;

/**
 * One light of AmbientLightEffect (the tree does not hold this class): its shape (type 1 circle, 2 round
 * rect, 3 centred rect, 4 oval), sizes and colours, the step that draws it and its appear and hide
 * animations. Stand-in for the renderer's data: it keeps the values; the step's visibility follows the
 * animations.
 */
public class AmbientEffectItem {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private final int effectType;
    private int effectId;
    private final AnimationStep step = new AnimationStep();
    private AnimationStep appearAnimation;
    private AnimationStep hideAnimation;
    private AnimationEndListener appearEndListener;
    private AnimationEndListener hideEndListener;
    private int animationDuration = 350;
    private float hdrRatio = 1f;
    private float radius;
    private float blurRadius;
    private float width;
    private float height;
    private float cornerX;
    private float cornerY;
    private float[] bounds = new float[4];
    private float centerX;
    private float centerY;
    private int[] colors;
    private float[] stopPositions;
    private float[] alphas;

    public AmbientEffectItem(int effectType, Context context) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public AnimationStep getStep() {
        return step;
    }

    public AnimationStep getAppearAnimation() {
        return appearAnimation;
    }

    public AnimationStep getHideAnimation() {
        return hideAnimation;
    }

    /**
     * The appear animation shows the step when it ends, the hide animation hides it; each then tells its
     * listener.
     */
    public void initAnimations() {
        appearAnimation = new AnimationStep();
        appearAnimation.enabled = false;
        appearAnimation.setEndAction(() -> {
            step.setVisible(true);
            if (appearEndListener != null) {
                appearEndListener.onAnimationEnd();
            }
        });
        hideAnimation = new AnimationStep();
        hideAnimation.enabled = false;
        hideAnimation.setEndAction(() -> {
            step.setVisible(false);
            if (hideEndListener != null) {
                hideEndListener.onAnimationEnd();
            }
        });
    }

    public void startAnimation() {
        step.enabled = true;
    }

    public void setAppearEndListener(AnimationEndListener listener) {
        appearEndListener = listener;
    }

    public void setHideEndListener(AnimationEndListener listener) {
        hideEndListener = listener;
    }

    /**
     * 0: no animation time, so show and hide take effect at once; 1: they animate.
     */
    public int getState() {
        return animationDuration > 0 ? 1 : 0;
    }

    public void setAnimationDuration(int duration) {
        animationDuration = duration;
    }

    /**
     * Shown at once (for state 0).
     */
    public void prepareShow() {
        step.setVisible(true);
    }

    /**
     * Hidden until the appear animation ends.
     */
    public void prepare() {
        step.setVisible(false);
    }

    public float getHdrRatio() {
        return hdrRatio;
    }

    public void setHdrRatio(float hdrRatio) {
        this.hdrRatio = hdrRatio;
    }

    public void setDebugHdrRatio(float hdrRatio) {
        this.hdrRatio = hdrRatio;
    }

    public void resetHdrRatio() {
        hdrRatio = 1f;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setCornerRadius(float cornerX, float cornerY) {
        this.cornerX = cornerX;
        this.cornerY = cornerY;
    }

    public void setRoundRectBounds(float centerX, float centerY, float halfWidth, float halfHeight) {
        bounds = new float[]{centerX, centerY, halfWidth, halfHeight};
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setGradient(int[] colors, float[] stopPositions, float[] alphas) {
        this.colors = colors;
        this.stopPositions = stopPositions;
        this.alphas = alphas;
    }
}
