/*
 * Fills its bounds with one colour through a path whose corners are rounded one by one; the static
 * roundedPath also lets ClickEffect clip press effects to the same shape.
 */
package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A colour filling the bounds, with the chosen corners rounded.
 */
public class RoundedColorDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private int color;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;
    /**
     * Drawable alpha from 0 to 255, combined with the colour's own alpha in draw.
     */
    private int alpha = 255;

    public RoundedColorDrawable(float cornerRadius, int color) {
        this.cornerRadius = cornerRadius;
        this.color = color;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setBackgroundColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public int getBackgroundColor() {
        return color;
    }

    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        invalidateSelf();
    }

    static Path roundedPath(RectF rect, float r, boolean tl, boolean tr, boolean bl, boolean br) {
        Path path = new Path();
        // addRoundRect takes x/y radius pairs clockwise from the top-left, so bottom-right comes
        // before bottom-left: radius 12 with only the top corners gives {12,12,12,12,0,0,0,0}.
        float a = tl ? r : 0, b = tr ? r : 0, c = br ? r : 0, d = bl ? r : 0;
        path.addRoundRect(rect, new float[]{a, a, b, b, c, c, d, d}, Path.Direction.CW);
        return path;
    }

    @Override
    public void draw(Canvas canvas) {
        if (Color_alpha(color) == 0) {
            return;
        }
        paint.setColor(color);
        // setColor also sets the paint's alpha, so the combined alpha is applied after it: colour
        // alpha 128 with drawable alpha 128 gives 128 * 128 / 255 = 64.
        paint.setAlpha(Color_alpha(color) * alpha / 255);
        canvas.drawPath(roundedPath(new RectF(getBounds()), cornerRadius, topLeft, topRight, bottomLeft, bottomRight), paint);
    }

    private static int Color_alpha(int color) {
        // The unsigned shift yields 0 to 255; a signed shift of 0xFF000000 would give -1.
        return color >>> 24;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent whatever the colour, since rounded corners leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
