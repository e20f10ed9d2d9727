/*
 * Acts as a mask: its paint uses a diffusion shader in DST_IN blend mode, so whatever is already
 * drawn beneath is kept only where the shader has alpha. The public setters forward straight to
 * the shader. startAnimation queues four steps in scheduler group 1003 that drive spread and level
 * together and the gradient width separately.
 */
package ui.effects;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.lighteffect2.BackgroundDiffusionInShader;

import animation.AnimationStep;

import scheduler.AnimationScheduler;

import effect.EffectHandle;

public class RippleDrawable2 extends EffectHandle.PaintDrawable {

    private final BackgroundDiffusionInShader shader;

    /**
     * Gradient widths for the radius steps. Start and mid are both 200, so the first width step
     * holds 200 and only the later one changes it.
     */
    private float startRadius = 200;
    private float midRadius = 200;
    private float endRadius = 400;

    public RippleDrawable2(Context context) {
        super(new Paint());
        shader = new BackgroundDiffusionInShader(context);
        shader.setColor(Color.BLACK);
        paint.setShader(shader);
        paint.setBlendMode(BlendMode.DST_IN);
    }

    private void setRadius(float radius) {
        shader.setDiffusionInGradientWidth(radius);
    }

    public void setEffectType(int effectType) {
        shader.setEffectType(effectType);
    }

    /**
     * Writes the shader's outer alpha, not a size.
     */
    public void setScale(float scale) {
        shader.setOuterAlpha(scale);
    }

    /**
     * Spread and level go from 0 to 0.5 in the step given (0, 500) and from 0.5 to 1 in the step
     * given (500, 750). Gradient width moves in the steps given (0, 250) and (250, 250), and each
     * later step starts from the value its partner ended on.
     */
    public void startAnimation(AnimationScheduler scheduler, AnimationStep.EndListener endListener) {
        PathInterpolator interpolator1 = new PathInterpolator(0.78f, 0f, 0.92f, 0.47f);
        scheduler.addStep(1003, new AnimationStep(0, 500,
                interpolator1, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                setSpread(0.5f * progress);
                // For example, progress 0.4 gives spread and level 0.2.
                applyLevel(0.5f * progress);
            }
        }));

        PathInterpolator interpolator2 = new PathInterpolator(0.44f, 0f, 0.76f, 0f);
        scheduler.addStep(1003, new AnimationStep(0, 250,
                interpolator2, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                float radius = startRadius + (midRadius - startRadius) * progress;
                setRadius(radius);
            }
        }));

        PathInterpolator interpolator3 = new PathInterpolator(0.07f, 0.14f, 0.25f, 1f);
        // Only this step carries the caller's endListener, with null in the start-listener slot,
        // so the caller is told when spread and level reach 1.
        scheduler.addStep(1003, new AnimationStep(500, 750,
                interpolator3, null, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                // Nothing is written at progress 0, so the 0.5 left by the first step stays in
                // place.
                if (progress > 0) {
                    setSpread(0.5f + 0.5f * progress);
                    applyLevel(0.5f + 0.5f * progress);
                }
            }
        }, new AnimationStep.EndListener() {
            @Override
            public void onEnd() {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        }));

        PathInterpolator interpolator4 = new PathInterpolator(0.51f, 0.33f, 0.74f, 0.87f);
        scheduler.addStep(1003, new AnimationStep(250, 250,
                interpolator4, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                if (progress > 0) {
                    // For example, progress 0.5 gives 200 + 200 × 0.5 = 300, while progress 0 is
                    // skipped and leaves the mid width.
                    float radius = midRadius + (endRadius - midRadius) * progress;
                    setRadius(radius);
                }
            }
        }));
    }

    public void applyLevel(float level) {
        shader.setDiffusionHeightScale(level);
    }

    public void setOrigin(float x, float y) {
        shader.setDiffusionPos(x, y);
    }

    public void setSize(float width, float height) {
        shader.setDiffusionSize(width, height);
    }

    public void setSpread(float spread) {
        shader.setDiffusionWidthScale(spread);
    }



}
