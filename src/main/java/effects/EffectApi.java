/*
 * Declares every call EffectDrawable forwards, covering both the ambient and the border effects in
 * one interface. Setters return a concrete drawable type for chaining. The base implementation
 * returns null for all of them, so a caller holding an EffectApi cannot assume the result is
 * non-null.
 */
package effects;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

public interface EffectApi {
    /**
     * The apply, update, get and drawTo methods let a wrapping Drawable reach the implementer's
     * Drawable behaviour, including the protected onBoundsChange.
     */
    void applyAlpha(int alpha);

    AmbientLightDrawable setRange(int which, float radiusX, float radiusY);

    AmbientLightDrawable setBlur(int which, float cx, float cy, float rx, float ry, float rw);

    AmbientLightDrawable setFalloff(int which, float radiusX, float radiusY, float radiusW, float radiusH);

    int getEffectOpacity();

    void updateBounds(Rect bounds);

    AmbientLightDrawable setZoom(int which, float param);

    void applyColorFilter(ColorFilter colorFilter);

    AmbientLightDrawable setAnimationListener(int id);

    BorderHighLightDrawable attachBorder();

    BorderHighLightDrawable setPadding(int left, int top, int right, int bottom);

    BorderHighLightDrawable hide();

    BorderHighLightDrawable show();

    BorderHighLightDrawable setOffset(float x, float y);

    BorderHighLightDrawable setAnimated(boolean animated);

    BorderHighLightDrawable setColorStops(int[] colors, float[] positions);

    BorderHighLightDrawable setCorners(int topLeft, int topRight);

    BorderHighLightDrawable setRadius(float radius);

    void drawTo(Canvas canvas);

    AmbientLightDrawable setGradient(int which, int[] colors, float[] start, float[] end);

    AmbientLightDrawable setAnimationMode(int enterAnim);

    AmbientLightDrawable setShimmer(boolean isShimmer, int shimmerCount);

    AmbientLightDrawable setStrokeStyle(int outlineColor, float strokeWidth, float noiseScaleX, float noiseScaleY, float amplitudeX, float amplitudeY, float lowerThreshold, float upperThreshold, float edgeSoftness);

    AmbientLightDrawable setRing(int which, float range_1, float range, float range_4, float mirrorY, float accent);

    AmbientLightDrawable attachAmbient();

    AmbientLightDrawable setTint(int which, int flags);
}
