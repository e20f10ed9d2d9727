/*
 * Draws an AnimationScheduler effect as a Drawable. Each change of the drawable's bounds is passed
 * on to the effect as a new and old size. When the alpha is partial, the effect is drawn through
 * an alpha layer. setEffect reports the size already known with an old size of 0×0, so an effect
 * set after layout still learns its size.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import scheduler.AnimationScheduler;

/**
 * The light-effect library's drawable that draws an effect in a view (the tree does not hold it): it passes
 * its size to the effect and draws it at its alpha.
 */
public class EffectLayerDrawable extends Drawable {
    private AnimationScheduler effect;
    private int alpha = 255;
    private ColorFilter colorFilter;
    private int width;
    private int height;

    public void setEffect(AnimationScheduler effect) {
        this.effect = effect;
        effect.onSizeChanged(width, height, 0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        // At alpha 0 nothing is drawn, and at 255 the effect is drawn straight onto the canvas
        // without an offscreen layer.
        if (effect != null && alpha > 0) {
            if (alpha < 255) {
                Rect bounds = getBounds();
                // The layer makes the whole effect fade as one picture: at alpha 128 everything
                // the effect draws within the bounds shows at about half strength. restoreToCount
                // pops the layer.
                int saveCount = canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, alpha);
                effect.draw(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                effect.draw(canvas);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The previous size is kept so that onSizeChanged gets both the new and the old
        // dimensions.
        int oldWidth = width;
        int oldHeight = height;
        width = bounds.width();
        height = bounds.height();
        if (effect != null) {
            effect.onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
