/*
 * Outlines each OCR detection box in 3 px red strokes as a visual overlay. setData stores the
 * result and asks for a redraw, and onDraw reads the flat detect-box array eight values at a time
 * and joins the four corner points into a closed outline.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;

public class MaskView extends View {
    private Paint mMaskPaint;
    private OfflineOcrResultWrapBean mOcrData;



    /**
     * Each constructor sets up the same red 3 px stroke paint.
     */
    public MaskView(Context context) {
        super(context);
        mMaskPaint = new Paint();
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(0xffff0000);
        mMaskPaint.setStrokeWidth(3f);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint = new Paint();
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(0xffff0000);
        mMaskPaint.setStrokeWidth(3f);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaskPaint = new Paint();
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(0xffff0000);
        mMaskPaint.setStrokeWidth(3f);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMaskPaint = new Paint();
        mMaskPaint.setStyle(Paint.Style.STROKE);
        mMaskPaint.setColor(0xffff0000);
        mMaskPaint.setStrokeWidth(3f);
    }

    /**
     * Null is accepted here; onDraw then draws nothing.
     */
    public void setData(OfflineOcrResultWrapBean dataResult) {
        mOcrData = dataResult;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until data with boxes is set.
        if (mOcrData == null || mOcrData.getDetectBoxes() == null) {
            return;
        }

        // Each box is 8 values: four corner points (x, y) drawn as a closed outline
        for (int i = 0; i < mOcrData.getDetectBoxes().length - 7; i += 8) {
            // Edges run p0-p1, p1-p2, p3-p2 and p0-p3, closing the four sides.
            canvas.drawLine(mOcrData.getDetectBoxes()[i], mOcrData.getDetectBoxes()[i+ 1],
                    mOcrData.getDetectBoxes()[i+ 2], mOcrData.getDetectBoxes()[i + 3], mMaskPaint);
            canvas.drawLine(mOcrData.getDetectBoxes()[i + 2], mOcrData.getDetectBoxes()[i + 3],
                    mOcrData.getDetectBoxes()[i+ 4], mOcrData.getDetectBoxes()[i + 5], mMaskPaint);
            canvas.drawLine(mOcrData.getDetectBoxes()[i + 6], mOcrData.getDetectBoxes()[i + 7],
                    mOcrData.getDetectBoxes()[i+ 4], mOcrData.getDetectBoxes()[i + 5], mMaskPaint);
            canvas.drawLine(mOcrData.getDetectBoxes()[i], mOcrData.getDetectBoxes()[i+ 1],
                    mOcrData.getDetectBoxes()[i+ 6], mOcrData.getDetectBoxes()[i + 7], mMaskPaint);
        }

    }
}
