/*
 * Draws a debug overlay of OCR sections over an image area. setData copies each section's corner
 * array into mOcrData. onDraw maps those normalized coordinates through getRealX and getRealY into
 * rectF, outlining each section in red with its index at the centre. Debug config flags add
 * per-line labels: line numbers, line heights, and gaps between consecutive lines. rectF must be
 * set through setRectF or setResetRectF before data is drawn, and touches pass through to views
 * beneath.
 */
package com.vivo.livetextsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean;
import com.vivo.livetextsdk.manager.LiveTextManager;
import com.vivo.livetextsdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class DrawSectionView extends View implements IRectFChange {

    /**
     * One float[8] per section: x, y pairs of four corners in the order they are joined, each as a
     * fraction of rectF.
     */
    protected List<float[]> mOcrData;
    protected RectF rectF;
    /**
     * Reused across draws; reset only by clear and setResetRectF.
     */
    Path path;
    Paint paintLine;
    Paint paintLineHeight;
    Paint paintLineSpace;
    Paint paintSection;
    /**
     * Its section order must match mOcrData index for index, since the debug labels read both with
     * the same i.
     */
    OfflineOcrResultWrapBean wrapData;

    public DrawSectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mOcrData = new ArrayList<>();
        this.path = new Path();
        this.paintSection = new Paint();
        this.paintSection.setStyle(Paint.Style.STROKE);
        this.paintSection.setColor(Color.RED);
        this.paintSection.setStrokeWidth(2.0f);
        this.paintSection.setTextSize(60.0f);
        this.paintLine = new Paint();
        this.paintLine.setStyle(Paint.Style.STROKE);
        this.paintLine.setColor(Color.RED);
        this.paintLine.setStrokeWidth(2.0f);
        this.paintLine.setTextSize(30.0f);
        this.paintLineHeight = new Paint();
        this.paintLineHeight.setStyle(Paint.Style.STROKE);
        this.paintLineHeight.setColor(Color.BLUE);
        this.paintLineHeight.setStrokeWidth(2.0f);
        this.paintLineHeight.setTextSize(30.0f);
        this.paintLineSpace = new Paint();
        this.paintLineSpace.setStyle(Paint.Style.STROKE);
        this.paintLineSpace.setColor(Color.GREEN);
        this.paintLineSpace.setStrokeWidth(2.0f);
        this.paintLineSpace.setTextSize(30.0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Always false, so touches go to whatever lies under this overlay.
        return false;
    }

    /**
     * Call before setData with new results, because setData appends to mOcrData rather than
     * replacing it.
     */
    public void clear() {
        List<float[]> list = this.mOcrData;
        if (list != null) {
            list.clear();
        }
        this.path.reset();
    }

    @Override
    public void setRectF(RectF rect) {
        this.rectF = rect;
    }

    @Override
    public void setResetRectF(RectF rect, int width, int height) {
        this.path.reset();
        this.rectF = rect;
        invalidate();
    }

    public void setData(OfflineOcrResultWrapBean offlineOcrResultWrapBean) {
        this.wrapData = offlineOcrResultWrapBean;
        for (int i = 0; i < offlineOcrResultWrapBean.getSectionBean().size(); i++) {
            this.mOcrData.add(offlineOcrResultWrapBean.getSectionBean().get(i).getLargeCorner());
        }
        setVisibility(VISIBLE);
        invalidate();
    }

    // Maps a normalized x in [0, 1] onto the current rect.
    @Override
    public float getRealX(float fraction) {
        // Example: rect left 100, right 500 and fraction 0.25 give 0.25 * 400 + 100 = 200.
        RectF rect = this.rectF;
        float right = rect.right;
        float left = rect.left;
        return (fraction * (right - left)) + left;
    }

    // Maps a normalized y in [0, 1] onto the current rect.
    @Override
    public float getRealY(float fraction) {
        // Same mapping vertically; fraction 0 gives top and 1 gives bottom.
        RectF rect = this.rectF;
        float bottom = rect.bottom;
        float top = rect.top;
        return (fraction * (bottom - top)) + top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("DrawSectionView", "onDraw mOcrData.size = " + this.mOcrData.size());
        // The path is never reset in this loop, so each drawPath strokes every outline added so
        // far, in this and earlier frames, until clear or setResetRectF.
        for (int i = 0; i < this.mOcrData.size(); i++) {
            float[] corners = this.mOcrData.get(i);
            this.path.moveTo(getRealX(corners[0]), getRealY(corners[1]));
            this.path.lineTo(getRealX(corners[2]), getRealY(corners[3]));
            this.path.lineTo(getRealX(corners[4]), getRealY(corners[5]));
            this.path.lineTo(getRealX(corners[6]), getRealY(corners[7]));
            this.path.lineTo(getRealX(corners[0]), getRealY(corners[1]));
            canvas.drawPath(this.path, this.paintSection);
            // The index sits at the mean of the four corners, e.g. x values 100, 300, 300, 100
            // give 200.
            canvas.drawText(String.valueOf(i), (((getRealX(corners[0]) + getRealX(corners[2])) + getRealX(corners[4])) + getRealX(corners[6])) / 4.0f, (((getRealY(corners[1]) + getRealY(corners[3])) + getRealY(corners[5])) + getRealY(corners[7])) / 4.0f, this.paintSection);
            if (LiveTextManager.Companion.getInstance().getDebugConfig().isDrawLineNumber()) {
                // Each line label is centred at the midpoint of the first and third points of
                // getMantleViewBoxes, indices 0-1 and 4-5.
                for (int lineIndex = 0; lineIndex < this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().size(); lineIndex++) {
                    float realX = getRealX(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[0]);
                    float realY = getRealY(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[1]);
                    float realX2 = getRealX(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[4]);
                    float realY2 = getRealY(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[5]);
                    canvas.drawText(String.valueOf(i + ":line = " + lineIndex), (realX + realX2) / 2.0f, (realY + realY2) / 2.0f, this.paintLine);
                }
            }
            if (LiveTextManager.Companion.getInstance().getDebugConfig().isDrawLineWidth()) {
                for (int lineIndex = 0; lineIndex < this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().size(); lineIndex++) {
                    float realX3 = getRealX(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[0]);
                    float realY3 = getRealY(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[1]);
                    float realX4 = getRealX(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[4]);
                    float realY4 = getRealY(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getMantleViewBoxes()[5]);
                    // Height is y at index 7 minus y at index 1 of getChangedBoxes, left unmapped;
                    // its x is two thirds of the summed x values, e.g. 90 and 210 give 200.
                    canvas.drawText(String.valueOf(i + ":h = " + Float.valueOf(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getChangedBoxes()[7] - this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getChangedBoxes()[1])), ((realX3 + realX4) * 2.0f) / 3.0f, (realY4 + realY3) / 2.0f, this.paintLineHeight);
                    if (lineIndex != 0) {
                        canvas.drawText(String.valueOf(i + ":s = " + Float.valueOf(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getChangedBoxes()[1] - this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex - 1).getChangedBoxes()[7])), (realX3 + realX4) / 3.0f, realY3, this.paintLineSpace);
                    } else if (lineIndex == 0 && i != 0) {
                        canvas.drawText(String.valueOf(i + ":s = " + Float.valueOf(this.wrapData.getSectionBean().get(i).getOfflineOcrResultBean().get(lineIndex).getChangedBoxes()[1] - this.wrapData.getSectionBean().get(i - 1).getOfflineOcrResultBean().get(this.wrapData.getSectionBean().get(i - 1).getOfflineOcrResultBean().size() - 1).getChangedBoxes()[7])), (realX3 + realX4) / 3.0f, realY3, this.paintLineSpace);
                    }
                }
            }
        }
    }
}
