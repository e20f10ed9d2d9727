/*
 * Draws one white outlined circle centred in the view. Its diameter in dp comes from the stored
 * "PAINT_WIDTH_NEW" preference (default 48), and the stroke width comes from a dimension resource.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.translator.ui.R;

import com.torviria.core.utils.DimenUtils;
import com.vivo.translator.common.utils.PreferenceUtils;

public class CanvasView extends View {

    int viewWidth, viewHeight;

    Paint paint;
    /**
     * Radius in dp, converted to pixels only at draw time.
     */
    int circleRadius = 24;
    private int paintWidth = 48;

    public CanvasView(Context context) {
        super(context);
        initView();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The stored value must be an Integer for this cast. The default 48 gives a 24 dp radius.
        paintWidth = (Integer) PreferenceUtils.getValue(getContext(), "PAINT_WIDTH_NEW", 48);
        setCircleradius(paintWidth / 2);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//设置为空心
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.shadow_radius));//设置轨线宽度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.WHITE);
        // The centre uses the size recorded in onSizeChanged. Before the first size change both
        // are 0, so the circle would sit at the origin.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, DimenUtils.dp2Px(circleRadius), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    public void setCircleradius(int circleradius) {
        this.circleRadius = circleradius;
        // Invalidating makes a new radius appear on the next draw.
        invalidate();
    }
}
