/*
 * Draws one dashed vertical line down the horizontal centre of the view, from its top edge to its
 * bottom edge. The colour, stroke and dash pattern are set up once in initPaint, and the colour is
 * picked from the night-mode flag at that time. onSizeChanged stores the height and the centre x,
 * and onDraw rebuilds the path from those two values on every draw.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.util.NightModeUtil;

public class VerticalDashLine extends View {

    private Paint paint;
    private int height;
    private int centerX;

    private DashPathEffect dashEffect;
    private Path path;

    public VerticalDashLine(Context context) {
        this(context, null);
        initPaint();
    }

    public VerticalDashLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public VerticalDashLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // LightTheme：#FFDDDDDD；DarkTheme：#424242
        String dashedLineColor = NightModeUtil.isNightModeOn() ? "#424242" : "#FFDDDDDD";
        paint.setColor(Color.parseColor(dashedLineColor));
        // Stroke width is in pixels, so the line is 2 px wide at any screen density.
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setDither(true);// 防抖动

        //绘制虚线
        float[] intervals = new float[]{8.0f, 10f, 8f, 10f};
        // Phase 0 makes the first dash start exactly at the top edge.
        dashEffect = new DashPathEffect(intervals, 0);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setPathEffect(dashEffect);
        path.reset();
        // Until the first onSizeChanged, centerX and height are both 0, so the path has zero
        // length.
        path.moveTo(centerX, 0f);
        path.lineTo(centerX, height);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        // Integer division, so for w = 5 the line sits at x = 2.
        this.centerX = w / 2;
    }
}
