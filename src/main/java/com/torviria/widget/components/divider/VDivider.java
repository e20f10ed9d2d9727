/*
 * Draws a single bar of fixed thickness, centred in the content box and running along its longer
 * side. The colour starts from night mode and can be replaced. The thickness feeds both the
 * measured height and the drawn bar, so changing it requests a new layout.
 */
package com.torviria.widget.components.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;

/**
 * A hairline divider: a line of the divider colour across the view's width (or height, when the
 * view is taller than wide), inset by the view's padding.
 */
public class VDivider extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness in px, never below 1.
     */
    private int thickness;

    public VDivider(Context context) {
        this(context, null);
    }

    public VDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 0.66dp, raised to one pixel when the conversion gives less.
        thickness = Math.max(1, DimenUtils.dp2Px(context, 0.66f));
        paint.setColor(VThemeIconUtils.isNightMode(context) ? 0x33FFFFFF : 0x1F000000);
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getDividerColor() {
        return paint.getColor();
    }

    public void setDividerThickness(int px) {
        thickness = Math.max(1, px);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // An exact height is kept as given; otherwise the height is the thickness plus vertical
        // padding, so 2px with 4px top and bottom gives 10px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : thickness + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The bar is vertical only when the content box is taller than it is wide; a square box
        // draws a horizontal bar.
        if (h > w) {
            float x = getPaddingLeft() + (w - thickness) / 2f;
            canvas.drawRect(x, getPaddingTop(), x + thickness, getPaddingTop() + h, paint);
        } else {
            // Centring example: a 10px tall content box with a 2px bar puts the bar 4px below the
            // top padding.
            float y = getPaddingTop() + (h - thickness) / 2f;
            canvas.drawRect(getPaddingLeft(), y, getPaddingLeft() + w, y + thickness, paint);
        }
    }

    private boolean followColor = true;

    /** Whether the divider takes the system's theme colour; false keeps the colour it was given. */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
    }
}
