/*
 * Drives a border highlight effect for a host view. create keeps a weak view reference, and
 * attachBorder builds the effect once and installs it as the delegate. Each setter passes its
 * arguments to one effect call and returns this. Unlike the ambient drawable, initEffect checks no
 * per-context support flag. Also, withEffect drops calls without logging when the effect is
 * absent, collected or unsupported.
 */
package effects;

import android.view.View;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import effect.EffectLayerDrawable;

import core.EffectSupport;

public class BorderHighLightDrawable extends BaseEffectDrawable {

    /**
     * Set once by initEffect; null means attachBorder has not yet run with a live view and system
     * support.
     */
    private WeakReference<BorderHighLightEffect> effectRef;

    public static BorderHighLightDrawable create(View view) {
        BorderHighLightDrawable drawable = new BorderHighLightDrawable();
        drawable.viewRef = new WeakReference<>(view);
        return drawable;
    }

    private void withEffect(Consumer<BorderHighLightEffect> consumer) {
        if (effectRef != null && EffectSupport.getInstance().isSystemEffectSupported()) {
            BorderHighLightEffect effect = effectRef.get();
            if (effect != null) {
                consumer.accept(effect);
            }
        }
    }

    private void invalidateView() {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    private void onFrameUpdate(long timestamp) {
        View view = viewRef.get();
        if (view != null) {
            view.postInvalidate();
        }
    }

    private void initEffect(View view) {
        // The guard keeps the first effect and delegate when attachBorder is called more than
        // once.
        if (effectRef == null) {
            BorderHighLightEffect effect = new BorderHighLightEffect(view.getContext());
            delegate = new EffectLayerDrawable();
            delegate.setEffect(effect);
            effectRef = new WeakReference<>(effect);
            // Both listeners post an invalidate to the weakly held view, so effect updates and
            // frames lead to redraws.
            effect.setInvalidateListener(this::invalidateView);
            effect.setFrameListener(this::onFrameUpdate);
        }
    }

    @Override
    public BorderHighLightDrawable attachBorder() {
        withView(this::initEffect);
        return this;
    }

    /**
     * EffectDrawable names these padding, flags, x and end, but passes them in this same order.
     */
    @Override
    public BorderHighLightDrawable setPadding(int left, int top, int right, int bottom) {
        withEffect(e -> e.setPadding(left, top, right, bottom));
        return this;
    }

    @Override
    public BorderHighLightDrawable hide() {
        withEffect(e -> e.setVisible(false));
        return this;
    }

    @Override
    public BorderHighLightDrawable show() {
        withEffect(e -> e.setVisible(true));
        return this;
    }

    @Override
    public BorderHighLightDrawable setOffset(float x, float y) {
        withEffect(e -> e.setOffset(x, y));
        return this;
    }

    @Override
    public BorderHighLightDrawable setAnimated(boolean animated) {
        withEffect(e -> e.setAnimated(animated));
        return this;
    }

    @Override
    public BorderHighLightDrawable setColorStops(int[] colors, float[] positions) {
        withEffect(e -> e.setColorStops(colors, positions));
        return this;
    }

    /**
     * Only two radii are taken; the other two corner arguments are always 0.0F.
     */
    @Override
    public BorderHighLightDrawable setCorners(int topLeft, int topRight) {
        withEffect(e -> e.setCornerRadius(topLeft, topRight, 0.0F, 0.0F));
        return this;
    }

    /**
     * The radius value is applied as the effect's stroke width.
     */
    @Override
    public BorderHighLightDrawable setRadius(float radius) {
        withEffect(e -> e.setStrokeWidth(radius));
        return this;
    }
}
