package com.torviria.widget.edittext;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * The edit text's background: the shape drawable, drawn so that the borders of hidden sides fall
 * outside the bounds (the underline styles show the bottom border only), with the content insets
 * as its padding.
 */
public class BackgroundDrawableWrapper extends DrawableWrapper {
    private int mode;
    private boolean endHidden;
    private boolean bottomHidden;
    private boolean topHidden;
    private boolean startHidden;
    private float cornerRadius;
    private int strokeWidth;
    private final Rect contentInsets = new Rect();

    public BackgroundDrawableWrapper(Drawable drawable) {
        super(drawable);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidateSelf();
    }

    public int getMode() {
        return mode;
    }

    public void setBoundHidden(boolean end, boolean bottom, boolean top, boolean start) {
        endHidden = end;
        bottomHidden = bottom;
        topHidden = top;
        startHidden = start;
        onBoundsChange(getBounds());
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        onBoundsChange(getBounds());
    }

    public float[] getCornerRadii() {
        float r = cornerRadius;
        return new float[]{r, r, r, r, r, r, r, r};
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        onBoundsChange(getBounds());
    }

    public void setContentInsets(Rect insets) {
        contentInsets.set(insets);
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(contentInsets);
        return contentInsets.left != 0 || contentInsets.top != 0
                || contentInsets.right != 0 || contentInsets.bottom != 0;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        Drawable inner = getDrawable();
        if (inner == null) {
            return;
        }
        int out = (int) Math.ceil(strokeWidth + cornerRadius);
        inner.setBounds(bounds.left - (startHidden ? out : 0), bounds.top - (topHidden ? out : 0),
                bounds.right + (endHidden ? out : 0), bounds.bottom + (bottomHidden ? out : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipRect(getBounds());
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
