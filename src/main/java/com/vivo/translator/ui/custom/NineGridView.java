/*
 * Draws a grid of thin lines over its area, three rows by three columns. onSizeChanged stores the
 * view size and cell sizes, and onDraw draws the inner lines from those fields.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.vivo.translator.ui.R;

public class NineGridView extends View{
    /**
     * 3x3 gives two horizontal and two vertical inner lines; the outer edges are not drawn.
     */
    private int rows = 3, columns = 3;
    private int viewWidth;
    private int viewHeight;
    private int cellWidth, cellHeight;
    private Paint linePaint;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(context, R.color.color_66FFFFFF));
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in pixels, not dp.
        linePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas){

        for (int i = 1; i < rows; i++) {
            canvas.drawLine(0, cellHeight * i, viewWidth, cellHeight * i, linePaint);
        }

        for (int i = 1; i < columns; i++) {
            canvas.drawLine( cellWidth * i, 0, cellWidth * i,viewHeight, linePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Integer division: a width of 1000 gives cells of 333, lines at 333 and 666, and the last
        // column takes the remaining 334 pixels.
        cellWidth = w / columns;
        cellHeight = h / rows;
    }
}
