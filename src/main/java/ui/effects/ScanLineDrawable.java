/*
 * Acts as a mask through a loading diffusion shader drawn in DST_IN mode, whose alpha and
 * diffusion progress startAnimation animates. It queues three steps in separate scheduler groups.
 * 6001 grows the scale from 0 to 1 while lowering alpha, and stops group 2000 when it starts. 6002
 * and 6003 are two fade-outs that each restart group 2000 when they end. The listeners share the
 * phase and progress fields.
 */
package ui.effects;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import app.lighteffect2.LoadingDiffusionShader;

import animation.AnimationStep;

import scheduler.AnimationScheduler;

import effect.EffectHandle;

public class ScanLineDrawable extends EffectHandle.PaintDrawable {

    private final LoadingDiffusionShader shader;

    /**
     * Stage marker written by the listeners: 1 while setup runs, 2 after it ends, 3 and 4 during
     * the two fade steps, and 0 after either fade ends.
     */
    private int phase = 0;
    /**
     * Last setup progress, kept so step 6003 can shrink the scale from wherever setup reached
     * rather than from 1.
     */
    private float progress;
    private float range;
    private float baseValue;

    public ScanLineDrawable(Context context) {
        super(new Paint());
        shader = new LoadingDiffusionShader(context);
        shader.setColor(Color.BLACK);
        paint.setShader(shader);
        paint.setBlendMode(BlendMode.DST_IN);
    }

    private void setAlphaLevel(float alpha) {
        shader.setAlpha(alpha);
    }

    private void setShaderScale(float scale) {
        shader.setDiffusionProgress(scale);
    }

    public void startAnimation(AnimationScheduler scheduler) {
        PathInterpolator setupInterpolator = new PathInterpolator(0f, 0.43f, 0.2f, 1f);
        scheduler.addStep(6001, new AnimationStep(0, 950, setupInterpolator, new AnimationStep.StartListener() {
            @Override
            public void onStart() {
                phase = 1;
                // Group 2000 stays paused after this step ends and resumes only when step 6002 or
                // 6003 finishes.
                scheduler.stopGroup(2000);
            }
        }, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                // The parameter shadows the field, so the qualified name is needed to store it.
                ScanLineDrawable.this.progress = progress;
                // Alpha runs from baseValue + range at progress 0 down to baseValue at 1; with
                // baseValue 0.2 and range 0.8, progress 0.25 gives 0.8.
                float level = baseValue + range - range * progress;
                setAlphaLevel(level);
                setShaderScale(progress);
            }
        }, new AnimationStep.EndListener() {
            @Override
            public void onEnd() {
                phase = 2;
            }
        }));

        PathInterpolator loopInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        scheduler.addStep(6002, new AnimationStep(0, 550, loopInterpolator, new AnimationStep.StartListener() {
            @Override
            public void onStart() {
                phase = 3;
            }
        }, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                // Alpha falls from baseValue to 0, and the scale is left where setup put it.
                float value = baseValue * (1 - progress);
                setAlphaLevel(value);
            }
        }, new AnimationStep.EndListener() {
            @Override
            public void onEnd() {
                phase = 0;
                // Here progress is the field, since this listener has no parameter of that name.
                // Resetting it makes a later 6003 run start from scale 0.
                progress = 0;
                scheduler.startGroup(2000);
            }
        }));

        PathInterpolator interpolator2 = new PathInterpolator(0.15f, 0.22f, 0.57f, 1f);
        scheduler.addStep(6003, new AnimationStep(0, 950, interpolator2, new AnimationStep.StartListener() {
            @Override
            public void onStart() {
                phase = 4;
            }
        }, new AnimationStep.UpdateListener() {
            @Override
            public void onUpdate(float progress) {
                // For example, setup stopped at 0.6 with progress 0.5 gives scale 0.3 and alpha
                // half of baseValue.
                setShaderScale(ScanLineDrawable.this.progress * (1 - progress));
                setAlphaLevel(baseValue * (1 - progress));
            }
        }, new AnimationStep.EndListener() {
            @Override
            public void onEnd() {
                phase = 0;
                progress = 0;
                scheduler.startGroup(2000);
            }
        }));
    }

}
