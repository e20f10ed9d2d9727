/*
 * Draws Japanese text segment by segment, each word in a larger blue paint with its hiragana
 * reading above it in a smaller secondary-colour paint, wrapping to a new row when a segment no
 * longer fits the remaining width. setData stores the segment list, onDraw lays the segments out
 * and records the number of rows used in lineCount, and onMeasure reads that count to size the
 * height when the height is not exact. Since lineCount changes only while drawing, a measure uses
 * the row count of the last completed draw, which is one before any draw.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.vivo.translator.R;
import com.vivo.system.translators.model.bean.NewTranslateBean;
import com.vivo.translator.utils.LogUtils;

import java.util.List;

public class HiraganaTextView extends AppCompatTextView {

    /**
     * Row count from the most recent onDraw; starting at 1 makes the first measure reserve a
     * single row.
     */
    private int lineCount = 1;

    private TextPaint wordPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint hiraganaPaint;
    private List<NewTranslateBean.Segmentation> segmentations;

    public HiraganaTextView(Context context) {
        this(context, null);
    }

    public HiraganaTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiraganaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wordPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_action_blue));
        // Paint.setTextSize takes raw pixels with no density scaling, so the word text is 36 px
        // and the reading 18 px on every screen.
        wordPaint.setTextSize(36);

        hiraganaPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        hiraganaPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_secondary_color));
        hiraganaPaint.setTextSize(18);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int line = 0;
        float x = 0;

        if (segmentations != null && !segmentations.isEmpty()) {
            for (int i = 0; i < segmentations.size(); i++) {

                NewTranslateBean.Segmentation segmentation = segmentations.get(i);

                String word = segmentation.getWord();
                String hiragana = segmentation.getHiragana();

                float maxTextWidth = 0;
                float hiraganaW = 0;
                if (!TextUtils.isEmpty(segmentation.getHiragana())) {
                    hiraganaW = hiraganaPaint.measureText(hiragana);
                    hiraganaPaint.descent();
                    hiraganaPaint.ascent();
                }
                float wordW = wordPaint.measureText(word);
                // Each segment takes the width of the wider of its word and its reading, and both
                // are drawn from the same x, so they stay left-aligned with each other.
                maxTextWidth = Math.max(hiraganaW, wordW);


                // A segment wraps only when something is already on the row (x > 0), so a first
                // segment wider than the view stays on its row; e.g. width 300, x 250 and segment
                // width 80 give 250 > 220, so the segment starts the next row at x 0.
                if (x > 0 && x > (getWidth() - maxTextWidth)) {
                    line++;
                    x = 0;
                }

                // A row is one reading line plus one word line, each taking its own paint's font
                // spacing.
                float oneLineHeight = hiraganaPaint.getFontSpacing() + wordPaint.getFontSpacing();
                if (!TextUtils.isEmpty(hiragana)) {
                    // The reading's baseline sits one reading spacing below the row top and the
                    // word's a word spacing further down; with spacings of say 21 and 42, row 1
                    // draws the reading at 84 and the word at 126.
                    canvas.drawText(hiragana, x, line * oneLineHeight + hiraganaPaint.getFontSpacing(), hiraganaPaint);
                }
                canvas.drawText(word, x, line * oneLineHeight + wordPaint.getFontSpacing() + hiraganaPaint.getFontSpacing(), wordPaint);
                x += maxTextWidth;

            }
            // line is the zero-based index of the last line drawn
            lineCount = line + 1;
        }

        // super.onDraw runs after the custom drawing, so any text set through setText is drawn by
        // TextView over the segments.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // The width is the spec size in every mode, including AT_MOST and UNSPECIFIED.
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight;

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            realWidth = MeasureSpec.getSize(widthMeasureSpec);
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            realHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            float oneLineHeight = hiraganaPaint.getFontSpacing() + wordPaint.getFontSpacing();
            LogUtils.log("HiraganaTextView", "oneLineHeight:" + oneLineHeight);
            //计算文本行数
            LogUtils.log("HiraganaTextView", "comlum:" + lineCount);
            // Otherwise the height is the row count times the row height, truncated to int; e.g. 2
            // rows of 63.5 give 127.
            realHeight = (int) (lineCount * oneLineHeight);
        }
        setMeasuredDimension(realWidth, realHeight);

    }

    /**
     * Only the reference is stored, with no invalidate or requestLayout, so the caller has to
     * trigger a redraw and re-measure for the new segments to show.
     */
    public void setData(List<NewTranslateBean.Segmentation> segmentations) {
        this.segmentations = segmentations;
    }
}
