/*
 * Shows a bitmap drawable cropped to a circle with a thin border. onMeasure forces the view square
 * and stores the radius. onDraw uses that radius to scale a clamped BitmapShader so the bitmap's
 * shorter side spans the diameter. A non-null drawable is cast to BitmapDrawable; with no
 * drawable, the plain ImageView drawing is used.
 */
package com.vivo.camerascan.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.vivo.camerascan.R;

public class CircleImageView extends ImageView {
    private Paint fillPaint;
    private Paint borderPaint;
    private int radius;
    /**
     * Recomputed on every draw from the current bitmap and radius.
     */
    private float scale;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    public CircleImageView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.icon_bounder_color));
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();
        if (null != drawable) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            // E.g. radius 50 and a 200x300 bitmap give scale 100/200 = 0.5. The shader scales from
            // the origin, so the circle shows the top-left 100x100 of the 100x150 scaled image.
            scale = (float) radius * 2 / (float) Math.min(bitmap.getHeight(),
                    bitmap.getWidth());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            shader.setLocalMatrix(matrix);
            fillPaint.setShader(shader);

            canvas.drawCircle(radius, radius, radius, fillPaint);

            // Shrinking the radius by one keeps the 1 px stroke inside the view bounds.
            canvas.drawCircle(radius, radius, radius - 1, borderPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽和高是相同的
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The smaller measured side becomes both dimensions, and half of it is the radius used by
        // onDraw.
        int minWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = minWidth / 2;
        setMeasuredDimension(minWidth, minWidth);
    }
}
