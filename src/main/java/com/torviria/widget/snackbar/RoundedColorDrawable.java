/*
 * Paints a rounded rectangle with a thin border in a second colour. A full-size rounded shape in
 * the stroke colour is painted first, then a smaller shape in the fill colour is painted over it,
 * inset on every side by the stroke width, so only a ring of the stroke colour stays visible. The
 * builder uses it as the snackbar background on legacy-supported ROMs.
 */
package com.torviria.widget.snackbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.IdProvider;
import com.torviria.core.utils.ReflectUtils2;

class RoundedColorDrawable extends Drawable {
    private Paint fillPaint;
    private Paint strokePaint;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;

    /**
     * The radius arrives as an int because the builder casts its float radius, so 17.8 becomes 17.
     * The same radius is used for both the outer and the inner shape.
     */
    public RoundedColorDrawable(int fillColor, int strokeColor, int strokeWidth, int cornerRadii) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        fillPaint = new Paint();
        fillPaint.setColor(this.fillColor);

        // The stroke paint keeps Paint's default fill style, so the border comes from the inset,
        // not from a stroke width on the paint.
        strokePaint = new Paint();
        strokePaint.setColor(this.strokeColor);
        fillPaint.setAntiAlias(true);
        strokePaint.setAntiAlias(true);

        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadii;
    }

    @Override
    public void draw(Canvas canvas) {
        ReflectUtils2.prepareCanvas(canvas, 0);
        Rect rect = getBounds();
        // The stroke is drawn as the full rounded rect, then the fill is drawn inset by the stroke width on top of it
        IdProvider.drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom,
                IdProvider.createCornerRadii(cornerRadius, true, true, true, true), strokePaint);
        // Example: bounds 0,0,200,60 with strokeWidth 1 give a fill from 1,1 to 199,59, leaving a
        // one-pixel ring.
        IdProvider.drawRoundRect(canvas, rect.left + strokeWidth, rect.top + strokeWidth,
                rect.right - strokeWidth, rect.bottom - strokeWidth,
                IdProvider.createCornerRadii(cornerRadius, true, true, true, true), fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
