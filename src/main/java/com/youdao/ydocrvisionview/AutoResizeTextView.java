/*
 * Fits the text by trial layout. Each layout pass measures the text at falling sizes in a scratch
 * paint and applies the first size that fits. setTextSize records the ceiling and setMinTextSize
 * the floor.
 */
package com.youdao.ydocrvisionview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text size, one pixel at a time, until the text fits the view's box
 * (down to the minimum text size). The size set with setTextSize is the largest it uses.
 */
public class AutoResizeTextView extends TextView {
    private float minTextSize = 1.0f;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Stored in pixels whatever unit was given, because onLayout measures and sets sizes in
        // pixels.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText() == null) {
            return;
        }
        float size = maxTextSize;
        // A copy, so the trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        // Say the max is 20px and the min is 12px: sizes 20, 19, and so on are tried, and the loop
        // stops at the first whose height fits the box. If none fits, size ends at 12 without
        // being measured.
        while (size > minTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding()).build();
            if (layout.getHeight() <= height) {
                break;
            }
            size -= 1f;
        }
        if (size != getTextSize()) {
            // This calls super so the override does not record the shrunk size as the new maximum;
            // Math.max keeps the result at or above the floor.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize));
        }
    }
}
