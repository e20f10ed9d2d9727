/*
 * Serves both as the factory and as the common base for the effect drawables. create picks a
 * subclass by type code: 0 gives ambient, 1 gives border, and any other code gives a base instance
 * whose setters return null and change nothing. The Drawable methods pass draw, opacity, bounds,
 * alpha and colour filter to the delegate, which a subclass's attach step installs. Until then,
 * drawing is skipped and opacity reads 0. The EffectApi methods applyAlpha, updateBounds,
 * applyColorFilter, getEffectOpacity and drawTo route interface calls into those same Drawable
 * methods.
 */
package effects;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import effect.EffectLayerDrawable;

import core.EffectSupport;

import utils.EffectLog;

public class BaseEffectDrawable extends Drawable implements EffectApi {
    /**
     * Null until a subclass's attach step creates it; each Drawable method below checks it before
     * use.
     */
    protected EffectLayerDrawable delegate;
    /**
     * Assigned only by the subclass create methods. A bare base instance leaves it null, so
     * withView logs a warning and skips.
     */
    protected WeakReference<View> viewRef;

    /**
     * For example, type 0 returns an AmbientLightDrawable and type 1 a BorderHighLightDrawable.
     * Type 2 falls through to a base instance with no view and no delegate.
     */
    public static EffectApi create(int type, View view) {
        if (type == 0) {
            return AmbientLightDrawable.create(view);
        }
        if (type == 1) {
            return BorderHighLightDrawable.create(view);
        }

        return new BaseEffectDrawable();
    }

    /**
     * Shared guard used by the subclasses and by AmbientLightListener. action runs only if the
     * view reference exists, system effects are supported, and the view has not been collected.
     */
    protected void withView(Consumer<View> action) {
        if (viewRef != null && EffectSupport.getInstance().isSystemEffectSupported()) {
            View view = viewRef.get();
            if (view != null) {
                action.accept(view);
            }
        } else {
            EffectLog.warn("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
        }
    }


    /**
     * The null returns in this class are the defaults for calls a type does not handle;
     * EffectDrawable discards every setter's return value.
     */
    @Override
    public AmbientLightDrawable setRange(int which, float rangeX, float rangeY) {
        return null;
    }

    @Override
    public AmbientLightDrawable setBlur(int which, float cx, float cy, float rx, float ry, float rw) {
        return null;
    }

    @Override
    public void applyAlpha(int alpha) {
        setAlpha(alpha);
    }


    @Override
    public BorderHighLightDrawable attachBorder() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setPadding(int padding, int flags, int x, int end) {
        return null;
    }

    @Override
    public AmbientLightDrawable setFalloff(int which, float radiusX, float radiusY, float radiusW, float radiusH) {
        return null;
    }

    @Override
    public BorderHighLightDrawable hide() {
        return null;
    }

    @Override
    public AmbientLightDrawable setAnimationListener(int id) {
        return null;
    }

    @Override
    public BorderHighLightDrawable show() {
        return null;
    }

    @Override
    public BorderHighLightDrawable setOffset(float offsetX, float offsetY) {
        return null;
    }

    @Override
    public int getEffectOpacity() {
        return getOpacity();
    }

    @Override
    public AmbientLightDrawable setGradient(int which, int[] brightColors, float[] darkPercentages, float[] darkColors) {
        return null;
    }


    @Override
    public AmbientLightDrawable setZoom(int which, float param) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setAnimated(boolean enable) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setColorStops(int[] colors, float[] positions) {
        return null;
    }

    @Override
    public BorderHighLightDrawable setCorners(int radiusX, int radiusY) {
        return null;
    }


    /**
     * The rect goes straight to onBoundsChange, which hands it to the delegate when one exists.
     */
    @Override
    public void updateBounds(Rect bounds) {
        onBoundsChange(bounds);

    }

    @Override
    public AmbientLightDrawable setAnimationMode(int enterAnim) {
        return null;
    }

    @Override
    public AmbientLightDrawable setShimmer(boolean isShimmer, int shimmerCount) {
        return null;
    }

    @Override
    public void applyColorFilter(ColorFilter colorFilter) {
        setColorFilter(colorFilter);

    }


    @Override
    public AmbientLightDrawable setStrokeStyle(int outlineColor, float strokeWidth, float noiseScaleX, float noiseScaleY, float amplitudeX, float amplitudeY, float lowerThreshold, float upperThreshold, float edgeSoftness) {
        return null;
    }

    @Override
    public AmbientLightDrawable setRing(int which, float range_1, float range, float range_4, float mirrorY, float accent) {
        return null;
    }


    @Override
    public AmbientLightDrawable attachAmbient() {
        return null;
    }

    @Override
    public AmbientLightDrawable setTint(int which, int flags) {
        return null;
    }


    @Override
    public BorderHighLightDrawable setRadius(float strokeWidth) {
        return null;
    }


    @Override
    public void drawTo(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until an attach call installs a delegate.
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        if (delegate != null) {
            return delegate.getOpacity();
        }

        // 0 is PixelFormat.UNKNOWN, reported while no delegate exists.
        return 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (delegate != null) {
            delegate.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (delegate != null) {
            delegate.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (delegate != null) {
            delegate.setColorFilter(colorFilter);
        }

    }
}
