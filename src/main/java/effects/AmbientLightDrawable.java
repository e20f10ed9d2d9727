/*
 * Drives an ambient light effect behind a host view. create keeps only a weak reference to the
 * view, and attachAmbient builds the effect once. attachAmbient also wraps the effect in an
 * EffectLayerDrawable delegate, which the base class draws, and stores a weak reference to the
 * effect. Most setters pass their arguments to one effect call through withEffect and return this
 * for chaining. Any setter called before attachAmbient, or after the effect is collected,
 * therefore does nothing. The effect's invalidate and frame callbacks both post an invalidate to
 * the view, so it redraws.
 */
package effects;

import android.view.View;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import effect.EffectLayerDrawable;

import core.EffectSupport;

import utils.EffectLog;

import settings.AmbientSupport;

import util.EffectDrawer;

public class AmbientLightDrawable extends BaseEffectDrawable {

    /**
     * Set only by initEffect. It stays null until attachAmbient succeeds on a context that
     * supports ambient light, and while it is null withEffect logs a warning and skips the call.
     */
    protected WeakReference<AmbientLightEffect> effectRef;

    /**
     * The view is held weakly so this drawable does not keep it alive; no effect or delegate
     * exists until attachAmbient runs.
     */
    public static AmbientLightDrawable create(View view) {
        AmbientLightDrawable drawable = new AmbientLightDrawable();
        drawable.viewRef = new WeakReference<>(view);
        return drawable;

    }

    /**
     * Runs action only when the effect reference exists, the system reports effect support, and
     * the effect has not been collected. A null reference or missing support logs a warning, while
     * a collected effect is skipped without logging.
     */
    private void withEffect(Consumer<AmbientLightEffect> action) {
        if (effectRef != null && EffectSupport.getInstance().isSystemEffectSupported()) {
            AmbientLightEffect effect = effectRef.get();
            if (effect != null) {
                action.accept(effect);
            }
        } else {
            EffectLog.warn("AmbientLightDrawable", "ifAmbientLightEffectNotNUll: mMultipleAmbientEffectRef is null");
        }
    }

    /**
     * Used as the effect's invalidate listener. postInvalidate lets the request come from a non-UI
     * thread, and a collected view is ignored.
     */
    private void invalidateView() {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    /**
     * Used as the frame listener; the timestamp is not used, and each frame only asks the view to
     * redraw.
     */
    private void onFrameUpdate(long timestamp) {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    // 初始化光照效果
    private void initEffect(View view) {
        // The null check means repeated attachAmbient calls keep the first effect and delegate
        // rather than building new ones.
        if (effectRef == null) {
            if (AmbientSupport.isSupported(view.getContext())) {
                AmbientLightEffect effect = new AmbientLightEffect(view.getContext());
                // BaseEffectDrawable draws the delegate and passes bounds, alpha and colour filter
                // to it, so it must be installed here for the effect to show.
                delegate = new EffectLayerDrawable();
                delegate.setEffect(effect);
                effectRef = new WeakReference<>(effect);
                // 监听无效
                effect.setInvalidateListener(this::invalidateView);

                effect.setFrameListener(this::onFrameUpdate);
            } else {
                EffectLog.info("AmbientLightDrawable", "addAmbientLight: 当前环境不支持环境光");
            }
        }
    }

    /**
     * Not declared in EffectApi, so it can be reached only through an AmbientLightDrawable
     * reference, not through EffectDrawable.
     */
    public AmbientLightDrawable setSpotRange(int which, float rangeX, float rangeY, float rangeH) {
        withEffect(effect -> effect.addCircleAmbientEffect(which, rangeX, rangeY, rangeH));
        return this;
    }


    @Override
    public AmbientLightDrawable setRange(int which, float rangeX, float rangeY) {
        withEffect(effect -> effect.updateCornerRadius(which, rangeX, rangeY));
        return this;
    }

    @Override
    public AmbientLightDrawable setBlur(int which, float cx, float cy, float rx, float ry, float rw) {
        withEffect(effect -> effect.addOvalAmbientEffect(which, cx, cy, rx, ry, rw));
        return this;
    }

    @Override
    public AmbientLightDrawable setFalloff(int which, float radiusX, float radiusY, float radiusW, float radiusH) {
        withEffect(effect -> effect.updateSizeAndPosition(which, radiusX, radiusY, radiusW, radiusH));
        return this;
    }

    /**
     * The id goes to hideAmbientLightEffect together with a listener. When that animation ends,
     * the listener refreshes the view, but only if the effect is still visible.
     */
    @Override
    public AmbientLightDrawable setAnimationListener(int id) {
        withEffect(effect -> effect.hideAmbientLightEffect(id, new AmbientLightListener(this, effect)));
        return this;
    }


    @Override
    public AmbientLightDrawable setGradient(int which, int[] brightColors, float[] darkPercentages, float[] darkColors) {
        withEffect(effect -> effect.setGradientColors(which, brightColors, darkPercentages, darkColors));
        return this;
    }


    @Override
    public AmbientLightDrawable setZoom(int which, float param) {
        withEffect(effect -> effect.setBlurRadius(which, param));
        return this;
    }

    public AmbientLightDrawable setLevel(int which, float param) {
        withEffect(effect -> effect.setHdrRatio(which, param));
        return this;
    }

    @Override
    public AmbientLightDrawable setAnimationMode(int enterAnim) {
        // The colour step also needs the view; if the view is gone, showAmbientEffect still runs. The
        // colour is always applied before showAmbientEffect.
        withEffect(effect -> {
            withView(view -> {
                // The visibility check runs before showAmbientEffect, so it sees the state from
                // before this call.
                if (effect.isVisible()) {
                    EffectDrawer.draw(view, effect.getHandle(), 2, 1);
                }
            });
            effect.showAmbientEffect(enterAnim);
        });
        return this;
    }

    @Override
    public AmbientLightDrawable setShimmer(boolean isShimmer, int shimmerCount) {
        // When shimmer is unsupported, the call is dropped without a log, unlike the warning that
        // withEffect writes.
        if (AmbientSupport.isShimmerSupported()) {
            withEffect(effect -> effect.setShimmer(isShimmer, shimmerCount));
        }
        return this;
    }

    @Override
    public AmbientLightDrawable setStrokeStyle(int outlineColor, float strokeWidth, float noiseScaleX, float noiseScaleY, float amplitudeX, float amplitudeY, float lowerThreshold, float upperThreshold, float edgeSoftness) {
        withEffect(effect -> effect.addRoundRectAmbientEffect(outlineColor, strokeWidth, noiseScaleX, noiseScaleY, amplitudeX, amplitudeY, lowerThreshold, upperThreshold, edgeSoftness));
        return this;
    }

    @Override
    public AmbientLightDrawable setRing(int which, float range_1, float range, float range_4, float mirrorY, float accent) {
        withEffect(effect -> effect.updateCircleAndOvalSize(which, range_1, range, range_4, mirrorY, accent));
        return this;
    }

    /**
     * withView runs initEffect only if the view is still alive and system effects are supported.
     * Otherwise nothing is created, and every later setter is a no-op.
     */
    @Override
    public AmbientLightDrawable attachAmbient() {
        withView(this::initEffect);
        return this;
    }

    @Override
    public AmbientLightDrawable setTint(int which, int flags) {
        withEffect(effect -> effect.setAnimationDuration(which, flags));
        return this;
    }


}
