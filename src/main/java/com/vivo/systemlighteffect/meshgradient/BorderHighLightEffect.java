package com.vivo.systemlighteffect.meshgradient;

import android.content.Context;

import scheduler.AnimationScheduler;

/**
 * The light-effect library's border highlight (the tree does not hold it): a gradient running along a view's
 * rounded border. Stand-in for the renderer: it keeps the values and redraws; it paints nothing.
 */
public class BorderHighLightEffect extends AnimationScheduler {
    private final int[] padding = new int[4];
    private float offsetX;
    private float offsetY;
    private boolean animated;
    private int[] colors;
    private float[] positions;
    private final float[] cornerRadii = new float[4];
    private float strokeWidth;

    public BorderHighLightEffect(Context context) {
        super(context);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        refresh();
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        refresh();
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
        refresh();
    }

    public void setColorStops(int[] colors, float[] positions) {
        this.colors = colors;
        this.positions = positions;
        refresh();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[2] = bottomRight;
        cornerRadii[3] = bottomLeft;
        refresh();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        refresh();
    }
}
