// Stands in for com.vivo.health.widget.SmoothRoundImageView (a vendor widget library, not in the
// tree): an image view whose picture is clipped to a rounded rectangle.
package com.vivo.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Clips the drawn image to a rounded rectangle filling the view; corners are 12 dp until setRadius
 * changes them.
 */
public class SmoothRoundImageView extends AppCompatImageView {
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public SmoothRoundImageView(Context context) {
        this(context, null);
    }

    public SmoothRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
