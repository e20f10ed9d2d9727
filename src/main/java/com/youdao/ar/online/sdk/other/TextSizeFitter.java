/*
 * Finds the largest text size at which text, wrapped to a given width, still fits within a given
 * height, by binary search over sizes measured with StaticLayout. One shared instance reuses a
 * single TextPaint, copied from the caller's paint before each measurement, so concurrent calls on
 * it would overwrite each other's paint settings.
 */
package com.youdao.ar.online.sdk.other;

import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSizeFitter {
    public TextPaint textPaint = new TextPaint();

    public TextSizeFitter() {
    }

    public static class InstanceHolder {
        public static TextSizeFitter instance = new TextSizeFitter();
    }

    public static TextSizeFitter getInstance() {
        return InstanceHolder.instance;
    }

    public final boolean fitsInHeight(final CharSequence source, final Paint originPaint, final float textSize,
                                 final float limitWidth, final float limitHeight) {
        // The reset clears settings left by the previous measurement before the caller's paint is
        // copied in and only the size is changed.
        textPaint.reset();
        textPaint.set(originPaint);
        textPaint.setTextSize(textSize);

        StaticLayout layout = createRoundedLayout(source, textPaint, limitWidth);
        int textHeight = layout.getHeight();

        // Compares the wrapped layout's height in pixels, so a size fits only if every wrapped
        // line stays within the box.
        return textHeight <= limitHeight;
    }

    public float findMaxTextSize(final CharSequence source, final Paint originPaint,
                                 final float initTextSize,
                                 final float limitWidth, final float limitHeight) {
        float start = initTextSize;
        // The box height is the upper bound, since a single line needs at least its text size in
        // height.
        float end = limitHeight;
        float resultSize = start;
        final float step = 2f;

        // Example: init 10, height 40, mid 25 fits, so the result is 25 and start becomes 27; mid
        // 33.5 fails, so end is 31.5; mid 29.25 fits, so start is 31.25; mid 31.375 fails, so end
        // is 29.375 and the loop stops at 29.25. Steps of 2 can leave the result up to about 2
        // below the true limit, and initTextSize is returned unchanged if nothing fits or if it
        // already exceeds the height.
        while (start <= end) {
            float mid = (start + end) / 2;
            if (fitsInHeight(source, originPaint, mid, limitWidth, limitHeight)) {
                resultSize = mid;
                start = mid + step;
            } else {
                end = mid - step;
            }
        }

        return resultSize;
    }

    public StaticLayout createRoundedLayout(final CharSequence text, final TextPaint paint,
                                                   final float limitWidth) {
        // The width is rounded to whole pixels, for example 120.6 to 121.
        return createLayout(text, paint, Math.round(limitWidth));
    }

    public final StaticLayout createLayout(final CharSequence text, final TextPaint paint,
                                             final int limitWidth) {
        // StaticLayout.Builder requires API 23 or later; with no options set it uses the builder's
        // default alignment and spacing.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, limitWidth).build();
    }

    //  使用旧版StaticLayout构造方法创建
    @SuppressWarnings("deprecation")
    public final StaticLayout createLegacyLayout(final CharSequence text, final TextPaint paint,
                                                   final int limitWidth) {
        // Normal alignment, line spacing multiplier 1, no extra spacing, and includepad true.
        return new StaticLayout(text, paint, limitWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0,
                true);
    }


}
