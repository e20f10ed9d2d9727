/*
 * Manages ambient light effects keyed by an integer id, each backed by one AmbientEffectItem whose
 * animation steps run on the inherited AnimationScheduler. The add methods create an item on first
 * use with a fixed shape code (1, 2 and 4, which their warnings call circle, rect and oval), start
 * it hidden and register its step. Later calls with the same id only update geometry, and they are
 * refused with a warning if the stored code differs. showAmbientEffect and hideAmbientLightEffect
 * refresh directly when the item's state is 0; otherwise they swap the item's appear and hide
 * steps in the scheduler. Several setters let system settings under ambient_debug_key override
 * their arguments.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.os.Trace;

import com.torviria.core.utils.DensityUtils2;

import java.util.HashMap;

import animation.AnimationStep;
import scheduler.AnimationScheduler;
import settings.AmbientSupport;
import settings.SettingsHelper;
import utils.EffectLog;

/**
 * Relies on the superclass for the running flag and for adding, removing, replacing, playing and
 * notifying steps and for refresh.
 */
public class AmbientLightEffect extends AnimationScheduler {
    /**
     * Entries are put here by the add methods and never removed in this class, so an id stays
     * bound to its shape code for the life of the object; methods given an unknown id do nothing.
     */
    private HashMap<Integer, AmbientEffectItem> effectMap = new HashMap<>(2);
    private Context context;
    private int currentMode;

    public AmbientLightEffect(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Swaps appear for hide: the appear step is disabled and dropped before the hide step is
     * enabled and put in place. When the hide ends, the caller's listener runs first, then the
     * item's own step is registered again and the hide step is removed.
     */
    private void hideWithAnimation(AmbientEffectItem item, AmbientEffectItem.AnimationEndListener listener) {
        AnimationStep hideAnimation = item.getHideAnimation();
        AnimationStep appearAnimation = item.getAppearAnimation();
        EffectLog.info("AmbientLightEffect", "effectId:" + item.getEffectId() + " hideAnimation remove appearAnimation:" + appearAnimation.hashCode());
        appearAnimation.enabled = false;
        removeAnimation(item.getEffectId(), appearAnimation);
        item.getHdrRatio();
        hideAnimation.enabled = true;
        replaceAnimation(item.getEffectId(), hideAnimation);
        item.setHideEndListener(new AmbientEffectItem.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                listener.onAnimationEnd();
                addAnimation(item.getStep());
                EffectLog.info("AmbientLightEffect", "effectId:" + item.getEffectId() + " hideAnimation onAnimationEnd remove hideAnimation:" + hideAnimation.hashCode());
                removeAnimation(item.getEffectId(), hideAnimation);
            }
        });
        notifyEffectChanged(item.getEffectId());
    }

    /**
     * Reverse of hideWithAnimation: prepares the item, then enables and installs the appear step
     * before disabling and removing the hide step. When the appear step ends, an hdr ratio above 1
     * is reset and the scheduler is refreshed.
     */
    private void startAppearAnimation(AmbientEffectItem item) {
        item.prepare();
        AnimationStep appearAnimation = item.getAppearAnimation();
        item.setAppearEndListener(new AmbientEffectItem.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                EffectLog.info("AmbientLightEffect", "startAppearAnimation onAnimationEnd effectId:" + item.getEffectId() + "; hdrRatio = " + item.getHdrRatio());
                if (item.getHdrRatio() > 1f){
                    item.resetHdrRatio();
                }
                AmbientLightEffect.this.refresh();
            }
        });
        appearAnimation.enabled = true;
        replaceAnimation(item.getEffectId(), appearAnimation);

        EffectLog.info("AmbientLightEffect", "effectId:" + item.getEffectId() + " startAppearAnimation remove hideAnimation:" + item.getHideAnimation().hashCode());
        item.getHideAnimation().enabled = false;
        removeAnimation(item.getEffectId(), item.getHideAnimation());
        notifyEffectChanged(item.getEffectId());
    }

    /**
     * Creates a circle item (code 1) on the first call: it is hidden, its animations are
     * initialised, and it starts at once if the scheduler is already running. Later calls update
     * the radius and centre. In debug mode, settings replace the hdr ratio, duration and blur and
     * widen the radius; for example, radius 50 with ambient_debug_circle_d_key 10 becomes 50 plus
     * 10dp in pixels.
     */
    public void addCircleAmbientEffect(int effectId, float radius, float x, float y) {
        EffectLog.info("AmbientLightEffect", "addCircleAmbientEffect effectId = " + effectId + ", radius = " + radius + ", x = " + x + ", y = " + y);
        Trace.beginSection("AmbientLightEffect.addCircleAmbientEffect");
        AmbientEffectItem item = effectMap.get(effectId);
        if (item == null) {
            item = new AmbientEffectItem(1, context);
            item.setEffectId(effectId);
            effectMap.put(effectId, item);
            item.getStep().setVisible(false);
            item.initAnimations();
            if (running) {
                item.startAnimation();
            }
        } else {
            if (item.getEffectType() != 1) {
                EffectLog.warn("AmbientLightEffect", "addCircleAmbientEffect effectId is not circle");
                // Each early return closes the Trace section opened above, keeping begin and end
                // paired on this thread.
                Trace.endSection();
                return;
            }
        }
        item.setRadius(radius);
        item.getStep().setPosition(x, y);
        if (SettingsHelper.getInt(context, "ambient_debug_key", 0) == 1) {
            item.setDebugHdrRatio(SettingsHelper.getFloat(context, "ambient_debug_hdr_key", 1f));
            item.setAnimationDuration(SettingsHelper.getInt(context, "ambient_debug_animation_duration_radius_key", 200));
            item.setRadius(radius + DensityUtils2.dpToPxWithContext(context, SettingsHelper.getInt(context, "ambient_debug_circle_d_key", 0)));
            item.setBlurRadius(SettingsHelper.getInt(context, "ambient_debug_radius_key", 100));
        }
        // The step is registered again on every successful call, whether the item is new or not.
        addAnimation(item.getStep());
        Trace.endSection();
    }

    /**
     * Oval (code 4) version of the circle method, without debug overrides. A new item gets its
     * radius, size and position before initAnimations, and all three are set again below on every
     * call.
     */
    public void addOvalAmbientEffect(int effectId, float effectWidth, float effectHeight, float radius, float x, float y) {
        EffectLog.info("AmbientLightEffect", "addOvalAmbientEffect effectId = "
                + effectId + ", effectWidth = " + effectWidth + ", effectHeight = "
                + effectHeight + ", radius = " + radius + ", x = " + x + ", y = " + y);
        Trace.beginSection("AmbientLightEffect.addOvalAmbientEffect");
        AmbientEffectItem item = effectMap.get(effectId);
        if (item == null) {
            item = new AmbientEffectItem(4, context);
            item.setEffectId(effectId);
            effectMap.put(effectId, item);
            item.getStep().setVisible(false);
            item.setRadius(radius);
            item.setSize(effectWidth, effectHeight);
            item.getStep().setPosition(x, y);
            item.initAnimations();
            if (running) {
                item.startAnimation();
            }
        } else {
            if (item.getEffectType() != 4) {
                EffectLog.warn("AmbientLightEffect", "addOvalAmbientEffect effectId is not oval");
                Trace.endSection();
                return;
            }
        }
        item.setRadius(radius);
        item.setSize(effectWidth, effectHeight);
        item.getStep().setPosition(x, y);
        addAnimation(item.getStep());
        Trace.endSection();
    }

    /**
     * Round-rect (code 2) version: size, corner radii and bounds built from centre and position
     * are set on every call, and debug mode can add width and height deltas given in dp. A new
     * item here is hidden only after its animation has been started.
     */
    public void addRoundRectAmbientEffect(int effectId, float effectWidth, float effectHeight, float centerX, float centerY, float posX, float posY, float roundX, float roundY) {
        EffectLog.info("AmbientLightEffect", "addRoundRectAmbientEffect effectId = " + effectId
                + ", effectWidth = " + effectWidth + ", effectHeight = " + effectHeight + ", centerX = " + centerX
                + ", centerY = " + centerY + ", posX =" + posX + ", posY = " + posY + ", roundX = " + roundX + ", roundY = " + roundY);
        Trace.beginSection("AmbientLightEffect.addRoundRectAmbientEffect");
        AmbientEffectItem item = effectMap.get(effectId);
        if (item == null) {
            item = new AmbientEffectItem(2, context);
            item.setEffectId(effectId);
            effectMap.put(effectId, item);
            item.initAnimations();
            if (running) {
                item.startAnimation();
            }
            item.getStep().setVisible(false);
        } else {
            if (item.getEffectType() != 2) {
                EffectLog.warn("AmbientLightEffect", "addRoundRectAmbientEffect effectId is not rect");
                Trace.endSection();
                return;
            }
        }
        item.setSize(effectWidth, effectHeight);
        item.setCornerRadius(roundX, roundY);
        item.setRoundRectBounds(centerX, centerY, posX, posY);
        if (SettingsHelper.getInt(context, "ambient_debug_key", 0) == 1) {
            item.setDebugHdrRatio(SettingsHelper.getFloat(context, "ambient_debug_hdr_key", 1f));
            item.setAnimationDuration(SettingsHelper.getInt(context, "ambient_debug_animation_duration_radius_key", 200));
            item.setSize(effectWidth + DensityUtils2.dpToPxWithContext(context, SettingsHelper.getInt(context, "ambient_debug_react_width_d_radius_key", 0)), effectHeight + DensityUtils2.dpToPxWithContext(context, SettingsHelper.getInt(context, "ambient_debug_react_height_d_radius_key", 0)));
            item.setBlurRadius(SettingsHelper.getInt(context, "ambient_debug_radius_key", 100));
        }
        addAnimation(item.getStep());
        Trace.endSection();
    }

    public int getCurrentMode() {
        return currentMode;
    }

    /**
     * State 0 skips the animation: the step is registered again, the scheduler refreshes, and
     * listener is not called on that path. Other states use hideWithAnimation, which calls
     * listener when the hide ends. In both cases an hdr ratio above 1 is reset afterwards.
     */
    public void hideAmbientLightEffect(int effectId, AmbientEffectItem.AnimationEndListener listener) {
        EffectLog.info("AmbientLightEffect", "hideAmbientLightEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.hideAmbientLightEffect");
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            if (item.getState() == 0) {
                addAnimation(item.getStep());
                refresh();
            } else {
                hideWithAnimation(item, listener);
            }
            if (item.getHdrRatio() > 1f){
                item.resetHdrRatio();
            }
        }
        Trace.endSection();
    }

    /**
     * When debug mode is on, the setting (default 200) overwrites the duration just applied.
     */
    public void setAnimationDuration(int effectId, int duration) {
        EffectLog.info("AmbientLightEffect", "setAnimationDuration effectId = " + effectId + ", duration = " + duration);
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            item.setAnimationDuration(duration);
        }
        if (item != null && SettingsHelper.getInt(context, "ambient_debug_key", 0) == 1) {
            item.setAnimationDuration(SettingsHelper.getInt(context, "ambient_debug_animation_duration_radius_key", 200));
        }
    }

    /**
     * Stores the ratio on the item only; no refresh is triggered here.
     */
    public void setHdrRatio(int effectId, float hdrRatio) {
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            item.setHdrRatio(hdrRatio);
        }
    }

    /**
     * As with the duration, debug mode replaces the given radius with the setting, default 100;
     * the log line is written only for a known id.
     */
    public void setBlurRadius(int effectId, float blurRadius) {
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            EffectLog.info("AmbientLightEffect", "setBlurRadius effectId = " + effectId+", blurRadius = "+blurRadius);
            item.setBlurRadius(blurRadius);
        }
        if (item != null && SettingsHelper.getInt(context, "ambient_debug_key", 0) == 1) {
            item.setBlurRadius(SettingsHelper.getInt(context, "ambient_debug_radius_key", 100));
        }
    }

    /**
     * Hands the three arrays to the item as given; no refresh is triggered here.
     */
    public void setGradientColors(int effectId, int[] colors, float[] stopPositions, float[] alphas) {
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            item.setGradient(colors, stopPositions, alphas);
        }
    }

    /**
     * Returns early, before any Trace section is opened, when AmbientSupport reports no support.
     * Otherwise the step is registered and played and the item prepared; state 0 only refreshes,
     * and other states run the appear animation.
     */
    public void showAmbientEffect(int effectId) {
        if (!AmbientSupport.isSupported(context)) {
            EffectLog.info("AmbientLightEffect", "showAmbientEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        EffectLog.info("AmbientLightEffect", "showAmbientEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.showAmbientEffect");
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            addAnimation(item.getStep());
            playAnimation(item.getStep());
            item.prepareShow();
            if (item.getState() == 0) {
                refresh();
            } else {
                item.getHdrRatio();
                startAppearAnimation(item);
            }
        }
        Trace.endSection();
    }

    /**
     * Only codes 2 and 3 take corner radii; for any other shape the call is ignored and nothing is
     * refreshed.
     */
    public void updateCornerRadius(int effectId, float roundX, float roundY) {
        EffectLog.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",roundX=" + roundX + ",roundY=" + roundY);
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            int type = item.getEffectType();
            if (type == 2
                    || type == 3) {
                item.setCornerRadius(roundX, roundY);
                refresh();
            }
        }
    }

    /**
     * Circle and oval move the step to the centre, code 3 stores the centre on the item, and round
     * rect builds its bounds from the centre and half the size; for example, 200 by 80 at (300,
     * 500) gives setRoundRectBounds(300, 500, 100, 40). A known id is refreshed even when its code
     * matches none of these.
     */
    public void updateSizeAndPosition(int effectId, float effectWidth, float effectHeight, float centerX, float centerY) {
        EffectLog.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + effectWidth + ",effectHeight=" + effectHeight + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            int type = item.getEffectType();
            if (type == 1) {
                item.setSize(effectWidth, effectHeight);
                item.getStep().setPosition(centerX, centerY);
            } else if (type == 4) {
                item.setSize(effectWidth, effectHeight);
                item.getStep().setPosition(centerX, centerY);
            } else if (type == 3) {
                item.setSize(effectWidth, effectHeight);
                item.setCenter(centerX, centerY);
            } else if (type == 2) {
                item.setSize(effectWidth, effectHeight);
                item.setRoundRectBounds(centerX, centerY, effectWidth / 2f, effectHeight / 2f);
            }
            refresh();
        }
    }



    /**
     * Changes only circle and oval items, yet refreshes any known id.
     */
    public void updateCircleAndOvalSize(int effectId,
                                        float effectWidth,
                                        float effectHeight,
                                        float radius,
                                        float centerX, float centerY) {
        EffectLog.info("AmbientLightEffect", "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + effectWidth + ",effectHeight=" + effectHeight + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectItem item = effectMap.get(effectId);
        if (item != null) {
            int type = item.getEffectType();
            if (type == 1 || type == 4) {
                item.setSize(effectWidth, effectHeight);
                item.setRadius(radius);
                item.getStep().setPosition(centerX, centerY);
            }
            refresh();
        }
    }

    /**
     * The superclass handles the resize; this override only adds a log line.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        EffectLog.info("AmbientLightEffect", "onSizeChanged:" + w + " h" + h + "oldw " + oldw + " oldh" + oldh);
    }
}
