package effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The light-effect library's handles to what an effect draws (the tree does not hold it). Only the paint
 * layer is called: a drawable that fills its bounds with its paint (a shader and blend mode set by the
 * subclass).
 */
public final class EffectHandle {

    private EffectHandle() {
    }

    public static class PaintDrawable extends Drawable {
        protected final Paint paint;

        public PaintDrawable(Paint paint) {
            this.paint = paint;
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(getBounds(), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
