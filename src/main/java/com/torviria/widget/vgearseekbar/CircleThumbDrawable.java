/*
 * Draws a seekbar thumb as a filled inner circle inside a ring, with sizes and colours read from
 * resources at construction. The ring is a stroked circle whose stroke width is outer minus inner
 * radius, so setRadii and setColorsAndRadii recompute that width whenever the radii change. The
 * intrinsic size is the outer diameter, and the shape is drawn from the canvas origin.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.ResUtils;

/**
 * 圆形thumb
 */
public class CircleThumbDrawable extends Drawable {
    private Paint strokePaint;
    private Paint fillPaint;

    private float outerRadius; // 外圈半径
    private float innerRadius; // 实心部分半径

    private int strokeColor; // 外圈颜色
    private int fillColor;   // 内部实心颜色

    /**
     * Held so initPaints can read dimensions and colours; in this class only construction uses it.
     */
    private final Context context;

    public CircleThumbDrawable(Context context) {
        this.context = context;
        initPaints();
    }

    private void initPaints() {

        // 默认值
        outerRadius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_thumb_size) / 2f;
        innerRadius = ResUtils.getDimensionPixelSizeRes(context, R.dimen.seekbar_thumb_inner_start_size_rom15_0) / 2f;
        strokeColor = ResUtils.getColorRes(context, R.color.torviria_seekbar_track_gradient_endColor_rom13_5);
        fillColor = ResUtils.getColorRes(context, R.color.torviria_seekbar_color_seekbar_thumb_rom16_0);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        // 设置环的厚度
        strokePaint.setStrokeWidth(outerRadius - innerRadius);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    /**
     * Returns early when both radii are unchanged, so repeated calls do no work and trigger no
     * redraw; the invalidate flag lets setColorsAndRadii batch its changes into one redraw.
     */
    private void setRingRadius(float outer, float inner, boolean invalidate) {
        if (outerRadius == outer && innerRadius == inner) {
            return;
        }
        if (strokePaint == null) {
            return;
        }
        this.outerRadius = outer;
        this.innerRadius = inner;

        // For example, outer 12 and inner 8 give a 4 px ring.
        strokePaint.setStrokeWidth(outer - inner);

        if (invalidate) {
            invalidateSelf();
        }
    }

    /**
     * Uses the same unchanged-value shortcut as setRingRadius; Paint.setColor also replaces any
     * alpha given earlier through setAlpha.
     */
    private void setColorsInternal(int stroke, int fill, boolean invalidate) {
        if (strokeColor == stroke && fillColor == fill) {
            return;
        }
        this.strokeColor = stroke;
        this.fillColor = fill;

        strokePaint.setColor(strokeColor);
        fillPaint.setColor(fillColor);

        if (invalidate) {
            invalidateSelf();
        }
    }

    public void setRadii(float outer, float inner) {
        setRingRadius(outer, inner, true);
    }

    public void setColorsAndRadii(int stroke, int fill, float outer, float inner) {
        setColorsInternal(stroke, fill, false);
        setRingRadius(outer, inner, false);
        // Invalidates once, even when neither colours nor radii changed.
        invalidateSelf();
    }

    /**
     * A stroke is centred on its path, so the ring is drawn at the midpoint radius. With outer 12
     * and inner 8 it is drawn at radius 10 with width 4, covering 8 to 12 and meeting the filled
     * circle exactly.
     */
    @Override
    public void draw(Canvas canvas) {
        // The centre sits at (outerRadius, outerRadius), so the shape fills the square from the
        // canvas origin to the outer diameter; getBounds is not consulted.
        float centerX = outerRadius;
        float centerY = outerRadius;
        // 外环
        canvas.drawCircle(centerX, centerY, outerRadius - (outerRadius - innerRadius) / 2, strokePaint);

        // 内部实心圆
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints, so the ring and the fill fade together.
        if (strokePaint != null) {
            strokePaint.setAlpha(alpha);
        }
        if (fillPaint != null) {
            fillPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (strokePaint != null) {
            strokePaint.setColorFilter(colorFilter);
        }
        if (fillPaint != null) {
            fillPaint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // UNKNOWN gives the framework no opacity hint.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // The value is truncated to int: outer 12.5 gives 25, and outer 12.25 gives 24.
        return (int) (outerRadius * 2);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (outerRadius * 2);
    }
}
