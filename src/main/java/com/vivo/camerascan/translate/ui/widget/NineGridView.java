/*
 * Draws the interior lines of a 3 by 3 grid over the view, using a 2 px stroke in the
 * color_66FFFFFF resource color. There is no outer border.
 */
package com.vivo.camerascan.translate.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.vivo.camerascan.translate.R;

public class NineGridView extends View {

    private int rowCount = 3;
    private int columnCount = 3;
    private Paint paint;

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.color_66FFFFFF));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // Integer division sets the cell size. A 1000 px width gives 333, so the lines fall at 333
        // and 666 and the last column is 334 px wide.
        final int w = width / columnCount;
        final int h = height / rowCount;
        // Starting at 1 and stopping before the count draws 2 lines in each direction and skips
        // both edges.
        for (int i = 1; i < rowCount; i++) {
            canvas.drawLine(0, i * h, width, i * h, paint);
        }
        for (int i = 1; i < columnCount; i++) {
            canvas.drawLine(i * w, 0, i * w, height, paint);
        }
    }
}
