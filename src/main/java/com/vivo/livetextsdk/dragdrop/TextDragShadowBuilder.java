/*
 * A drag shadow builder that draws the wrapped view at 67% scale, with the touch point at the
 * shadow's centre. It also sets up a white GradientDrawable with 4 dp corners and fits it to the
 * view's full size.
 */
package com.vivo.livetextsdk.dragdrop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.vivo.livetextsdk.utils.DensityUtils;

public class TextDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Static, so each new builder replaces the one drawable shared by all instances.
     */
    private static GradientDrawable shadow;

    public TextDragShadowBuilder(View v) {
        super(v);
        shadow = new GradientDrawable();
        shadow.setColor(Color.WHITE);
        shadow.setGradientType(GradientDrawable.RECTANGLE);
        DensityUtils densityUtils = DensityUtils.INSTANCE;
        shadow.setCornerRadius(densityUtils.dip2px(4));
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        // The base builder draws the wrapped view, scaled to the shadow size.
        canvas.scale(0.67f, 0.67f);
        super.onDrawShadow(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
        // The int cast truncates, so 150 * 0.67 = 100.5 becomes 100.
        int width = (int) (getView().getWidth() * 0.67);
        int height = (int) (getView().getHeight() * 0.67);
        outShadowSize.set(width, height);
        // 2. 设置拖动块中心点
        outShadowTouchPoint.set(width / 2, height / 2);
        shadow.setBounds(0,0,getView().getWidth(),getView().getHeight());
    }
}
