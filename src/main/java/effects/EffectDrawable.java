/*
 * Wraps one EffectApi implementation, chosen by type code in create, inside a plain Drawable that
 * a view can hold. Each Drawable method and chained setter passes its call to that implementation
 * and returns this, ignoring the implementation's result. A typical sequence is create, then
 * attachAmbient or attachBorder to build the effect, then the setters. Setters called before the
 * attach step find no effect and do nothing.
 */
package effects;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 按类型创建特效并转发调用的 Drawable
 */
public class EffectDrawable extends Drawable {

    /**
     * Set by bindView and used without null checks by every method here, so bindView must run
     * before any other call; create does this.
     */
    protected EffectApi effect;

    public static EffectDrawable create(View view, int effectType) {
        EffectDrawable effectDrawable = new EffectDrawable();
        effectDrawable.bindView(view, effectType);
        return effectDrawable;
    }

    public EffectDrawable attachAmbient() {
        effect.attachAmbient();
        return this;
    }

    public EffectDrawable attachBorder() {
        effect.attachBorder();
        return this;
    }

    public EffectDrawable setBlur(int which, float cx, float cy, float rx, float ry, float rw) {
        effect.setBlur(which, cx, cy, rx, ry, rw);
        return this;
    }

    public EffectDrawable setStrokeStyle(int outlineColor, float strokeWidth, float noiseScaleX, float noiseScaleY, float amplitudeX, float amplitudeY, float lowerThreshold, float upperThreshold, float edgeSoftness) {
        effect.setStrokeStyle(outlineColor, strokeWidth, noiseScaleX, noiseScaleY, amplitudeX, amplitudeY, lowerThreshold, upperThreshold, edgeSoftness);
        return this;
    }

    /**
     * drawTo draws the delegate only after an attach call has created it, so nothing appears
     * before then.
     */
    @Override
    public void draw(Canvas canvas) {
        effect.drawTo(canvas);
    }

    public EffectDrawable setShimmer(boolean isShimmer, int shimmerCount) {
        effect.setShimmer(isShimmer, shimmerCount);
        return this;
    }

    public EffectDrawable setAnimationListener(int id) {
        effect.setAnimationListener(id);
        return this;
    }

    @Override
    public int getOpacity() {
        return effect.getEffectOpacity();
    }

    public EffectDrawable hide() {
        effect.hide();
        return this;
    }

    /**
     * Replaces the current implementation with a new one, so any effect built by an earlier attach
     * is no longer reachable from this drawable.
     */
    public void bindView(View view, int effectType) {
        effect = BaseEffectDrawable.create(effectType, view);
    }

    public EffectDrawable setTint(int which, int flags) {
        effect.setTint(which, flags);
        return this;
    }


    /**
     * The intensity is passed to setZoom, which on the ambient type becomes setBlurRadius.
     */
    public EffectDrawable setIntensity(int which, float intensity) {
        effect.setZoom(which, intensity);
        return this;
    }

    public EffectDrawable setGradient(int which, int[] brightColors, float[] darkPercentages, float[] darkColors) {
        effect.setGradient(which, brightColors, darkPercentages, darkColors);
        return this;
    }

    public EffectDrawable setColorStops(int[] colors, float[] positions) {
        effect.setColorStops(colors, positions);
        return this;
    }

    public EffectDrawable setAnimated(boolean enable) {
        effect.setAnimated(enable);
        return this;
    }

    public EffectDrawable setOffset(float offsetX, float offsetY) {
        effect.setOffset(offsetX, offsetY);
        return this;
    }

    /**
     * Only the wrapped implementation's delegate receives the new bounds; setBounds on this
     * drawable is what triggers this.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        effect.updateBounds(bounds);
    }

    /**
     * The arguments pass through in order; on the border type they become left, top, right and
     * bottom padding.
     */
    public EffectDrawable setPadding(int padding, int flags, int x, int end) {
        effect.setPadding(padding, flags, x, end);
        return this;
    }

    public EffectDrawable setCorners(int radiusX, int radiusY) {
        effect.setCorners(radiusX, radiusY);
        return this;
    }

    public EffectDrawable setRadius(float strokeWidth) {
        effect.setRadius(strokeWidth);
        return this;
    }

    /**
     * On the ambient type this may first draw through EffectDrawer, then shows the effect using
     * enterAnim.
     */
    public EffectDrawable setAnimationMode(int enterAnim) {
        effect.setAnimationMode(enterAnim);
        return this;
    }

    @Override
    public void setAlpha(int alpha) {
        effect.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        effect.applyColorFilter(colorFilter);
    }

    public EffectDrawable show() {
        effect.show();
        return this;
    }

    public EffectDrawable setRange(int which, float rangeX, float rangeY) {
        effect.setRange(which, rangeX, rangeY);
        return this;
    }

    public EffectDrawable setFalloff(int which, float rangeWidth, float rangeHeight, float zoomWidth, float zoomHeight) {
        effect.setFalloff(which, rangeWidth, rangeHeight, zoomWidth, zoomHeight);
        return this;
    }

    public EffectDrawable setRing(int which, float range_1, float range, float range_4, float mirrorY, float accent) {
        effect.setRing(which, range_1, range, range_4, mirrorY, accent);
        return this;
    }

}
