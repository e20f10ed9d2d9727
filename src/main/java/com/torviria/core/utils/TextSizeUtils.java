/*
 * Shrinks a TextView's text size in fixed steps until it fits the view's width and line limit,
 * measuring with StaticLayout on a copy of the view's paint. It also offers locale checks and an
 * sp line-spacing helper. adjustTextSize packs its arguments into a TextAdjustConfig.
 * adjustMultiLineTextSize then measures the text at the starting size and either applies that size
 * or asks findFittingTextSize for a smaller one. Sizes go from sp to pixels with a density that a
 * font-level limit may cap, and the view must already be measured and laid out, since its measured
 * width and height are read.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class TextSizeUtils {
    /**
     * 需要时按sp设置文字行距
     *
     * @param sp 行距，单位sp
     */
    public static void setLineSpacingIfNeeded(Context context, TextView textView, float sp) {
        if (textView == null) {
            return;
        }
        // Spacing changes only when shouldAdjustTextSize allows it, so CJK and complex-script
        // locales and older system versions keep their spacing.
        boolean shouldAdjust = shouldAdjustTextSize(context);
        if (shouldAdjust) {
            setLineSpacingSp(textView, sp);
        }
    }

    /**
     * 调整文本尺寸
     *
     * @param textView
     * @param minSp 最小sp值（内部会乘以缩放密度）
     * @param maxSp 最大sp值（内部会乘以缩放密度）
     * @param fontLevel 每次缩小的步长（sp）
     * @param resizeByMaxWidth 为true时只缩小一个步长
     */
    public static void adjustTextSize(TextView textView, float minSp, float maxSp, int fontLevel, boolean resizeByMaxWidth) {
        // fontLevel becomes the step size and maxSp the starting size; the font-level limit stays
        // 0, so this path never caps the density.
        TextAdjustConfig config = new TextAdjustConfig(fontLevel, maxSp, minSp, resizeByMaxWidth);
        adjustMultiLineTextSize(textView, config);
    }

    /**
     * 多行文本大小自动调整（使用StaticLayout计算）
     *
     * @param textView 目标TextView控件
     * @param config 调整参数配置
     */
    public static void adjustMultiLineTextSize(TextView textView, TextAdjustConfig config) {
        if (textView == null || textView.getContext() == null || config == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("VTextUtils", "adjustMultiLineTextSize textView=" + textView.getText() + ",context=" + textView.getContext());
        }
        // 获取输入参数
        int fontLevel = config.getMaxFontLevel();

        float fontScale = textView.getContext().getResources().getConfiguration().fontScale;

        // 获取输入参数
        float maxSp = config.getInitialSp() == -1 ? DimenUtils.pxToSp(textView.getContext(), textView.getTextSize()) : config.getInitialSp();
        float minSp = config.getMinSp();

        float lineStep = config.getLineStep();
        boolean resizeByLimitWidth = config.isForceFit();
        int maxAttempts = config.getMaxAttempts(); // 最多尝试次数

        // 计算密度和缩放比例
        float density = textView.getContext().getResources().getDisplayMetrics().scaledDensity;
        // When a limit is set and the system font level exceeds it, the unscaled density times the
        // limit scale replaces scaledDensity, so text stops growing past that level.
        if (fontLevel != 0) {
            int maxFontLevel = FontSizeLimitUtils2.getFontLevel(textView.getContext());
            if (maxFontLevel > fontLevel) {
                float fontScale2 = FontSizeLimitUtils2.getLimitScale(textView.getContext(), fontLevel);
                density = textView.getContext().getResources().getDisplayMetrics().density * fontScale2;
            }
        }

        // Checked after the -1 substitution, so a start size read from the view that is below
        // minSp also aborts.
        if (maxSp < minSp) {
            TorviRiaLog.logInfo("VTextUtils", "minSp big maxSp");
            return;
        }

        // The step uses the same density, so 2sp at density 3 is 6px per step. The width then
        // comes from the config when positive, else from the measured width, minus horizontal
        // padding.
        float lineStepScale = lineStep * density;

        // 可用宽度：优先使用配置的宽度，否则使用TextView的测量宽度
        int availableWidth = config.getAvailableWidth() > 0 ? config.getAvailableWidth() : textView.getMeasuredWidth();
        // 减去内边距
        availableWidth -= (textView.getPaddingLeft() + textView.getPaddingRight());
        // 计算可用高度（减去内边距）
        int availableHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();

        // 检查可用空间是否有效
        if (availableWidth <= 0 || availableHeight <= 0) {
            // Height only rejects a view that is not laid out yet; it does not otherwise limit
            // lines.
            TorviRiaLog.logInfo("VTextUtils", "availableWidth <= 0 || availableHeight <= 0");
            return;
        }

        // 确定最大行数限制
        int maxLines;
        // Priority for the line limit: the config's value, then the view's positive maxLines, else
        // no limit.
        if (config.maxLines != -1) {
            maxLines = config.maxLines;
        } else if (textView.getMaxLines() > 0) {
            maxLines = textView.getMaxLines();
        } else {
            maxLines = Integer.MAX_VALUE; // 默认无限制
        }

        // 准备TextPaint用于测量
        TextPaint textPaint = new TextPaint(textView.getPaint());
        // The paint is a copy, so trial sizes never touch the view's own paint; a null typeface on
        // the copy is replaced by the default.
        if (textPaint.getTypeface() == null) {
            TorviRiaLog.logDebug("VTextUtils", "paint typeface为空, 使用default");
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        // 设置初始字体大小
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                maxSp == -1 ? textView.getTextSize() : scaleToPixels(maxSp, density),
                textView.getContext().getResources().getDisplayMetrics()
        ));

        // 使用StaticLayout计算文本布局以准确获取行数
        StaticLayout staticLayout;
        try {
            // The layout mirrors the view's spacing, padding and ellipsize so counts match what
            // the view shows; with a line limit, overflow appears as ellipsized characters rather
            // than extra lines.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, availableWidth)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                    .setIncludePad(textView.getIncludeFontPadding())
                    .setEllipsize(textView.getEllipsize());

            // 如果设置了最大行数，则设置以获得准确的省略情况
            if (maxLines > 0) {
                builder.setMaxLines(maxLines);
            } else {
                builder.setMaxLines(Integer.MAX_VALUE); // 明示无限制
            }

            staticLayout = builder.build();
        } catch (Exception e) {
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logError("VTextUtils", "Failed to create StaticLayout: " + e.getMessage());
            }
            return;
        }

        // 检查是否有省略号（使用StaticLayout的getEllipsisCount方法）
        int totalEllipsisCount = 0;
        int maxTextWidth = 0; // 最大文本宽度
        // Tracks the widest line and the largest per-line ellipsis count; any nonzero count means
        // text was cut.
        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            // 计算文本宽度
            float lineWidth = staticLayout.getLineWidth(i);
            if (lineWidth > maxTextWidth) {
                maxTextWidth = (int) lineWidth;
            }

            // 检查省略次数
            if (totalEllipsisCount < staticLayout.getEllipsisCount(i)) {
                totalEllipsisCount = staticLayout.getEllipsisCount(i);
            }
        }
        boolean isContained = staticLayout.getLineCount() <= maxLines && maxTextWidth <= availableWidth;

        // 如果初始大小已经满足条件，则直接返回
        if (isContained && totalEllipsisCount == 0) {
            // A fitting start size is still applied, in pixels, so a start given by the config
            // replaces the view's current size.
            ViewUtils.setTextSizeDp(textView, 0, scaleToPixels(maxSp, density));
            textView.setEllipsize(textView.getEllipsize());
            return;
        }

        // 尝试调整字体大小使得内容适合最大行数并保持在最大长度内
        float bestSize = findFittingTextSize(
                textView, textPaint, text, availableWidth, maxAttempts,
                scaleToPixels(maxSp, density), scaleToPixels(minSp, density), lineStepScale, resizeByLimitWidth);


        // 如果找到了更合适的字体大小，则应用它
        if (bestSize < scaleToPixels(maxSp, density)) {
            // Only a size strictly below the start is applied; otherwise the view keeps its size.
            ViewUtils.setTextSizeDp(textView, 0, bestSize);
        }
    }

    /**
     * 查找合适的文本尺寸
     * 
     * @param textView TextView控件
     * @param paint TextPaint对象
     * @param text 文本内容
     * @param availableWidth 可用宽度
     * @param maxAttempts 最大尝试次数
     * @param startSize 起始文本大小
     * @param minSize 最小文本大小
     * @param lineStepScale 每次减少的步长
     * @param ifForceFit 为true时缩小一次后即返回
     * @return 最终确定的文本大小（px单位）
     */
    private static float findFittingTextSize(TextView textView, TextPaint paint, CharSequence text,
                                             int availableWidth, int maxAttempts, float startSize,
                                             float minSize, float lineStepScale, boolean ifForceFit) {
        // 从最大尺寸开始逐步缩小，直到找到符合条件的尺寸或达到最小尺寸

        float currentSize = startSize;
        // 确定最大行数限制
        int maxLines = textView.getMaxLines() > 0 ? textView.getMaxLines() : Integer.MAX_VALUE;
        // Each pass shrinks by one step, clamped to the minimum, and the loop ends with minSize
        // once the minimum is reached. The line limit here comes only from the view, not from the
        // config.
        while (currentSize <= startSize && currentSize > minSize) {

            // 降低字体大小
            currentSize -= lineStepScale;
            if (currentSize < minSize) {
                currentSize = minSize;
            }

            paint.setTextSize(currentSize);

            // 重新计算布局
            StaticLayout staticLayout = new StaticLayout(
                    text, paint, availableWidth,
                    Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                    textView.getLineSpacingExtra(), true
            );

            // Counts trial layouts: with the default of 2, the second shrink is returned without a
            // fit check, and forceFit returns after the first. For example, a 48px start with a
            // 6px step and a 36px minimum gives 42px if that fits, else 36px.
            maxAttempts--;
            if (maxAttempts <= 0 || ifForceFit) {
                return currentSize;
            }

            // 检查是否满足显示要求
            if (staticLayout.getLineCount() <= maxLines &&
                (staticLayout.getWidth() <= availableWidth &&
                    staticLayout.getEllipsisCount(staticLayout.getLineCount() - 1) == 0)) {
                return currentSize;
            }
        }
        return minSize;
    }

    /**
     * 多行文本大小自动调整配置类
     * 封装多行文本大小自动调整的各种参数
     */
    public static class TextAdjustConfig {
        private float lineStep;               // 文本尺寸缩小的间隔
        private float initialSp;                  // 最大文本尺寸
        private float minSp;                  // 最小文本尺寸
        private boolean forceFit;             // 为true时只缩小一次
        /**
         * Number of trial sizes findFittingTextSize lays out before returning the last one.
         */
        private int maxAttempts = 2;          // 最大尝试次数
        private int maxLines = -1;            // 最大行数限制（-1表示使用TextView的设置）
        /**
         * 0 leaves the font-level density cap off in adjustMultiLineTextSize.
         */
        private int maxFontLevel;
        /**
         * 0 or less means the view's measured width is used.
         */
        private int availableWidth;

        public TextAdjustConfig(float lineStep, float initialSp, float minSp, boolean forceFit) {
            this.lineStep = lineStep;
            this.initialSp = initialSp;
            this.minSp = minSp;
            this.forceFit = forceFit;
        }

        public int getMaxAttempts() {
            return maxAttempts;
        }

        public float getInitialSp() {
            return initialSp;
        }

        public int getMaxFontLevel() {
            return maxFontLevel;
        }

        public int getAvailableWidth() {
            return availableWidth;
        }

        public float getMinSp() {
            return minSp;
        }

        public float getLineStep() {
            return lineStep;
        }

        public boolean isForceFit() {
            return forceFit;
        }

        /**
         * Returns this so the call can be chained after the constructor.
         */
        public TextAdjustConfig withMaxFontLevel(int fontLevel) {
            maxFontLevel = fontLevel;
            return this;
        }

        public void setAvailableWidth(int availableWidth) {
            this.availableWidth = availableWidth;
        }
    }

    // 获取当前设备的主要语言Locale
    private static Locale getPrimaryLocale(Context context) {
        // Takes the first entry of the configuration's LocaleList, which needs API 24.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    // 以sp为单位设置额外行距
    public static void setLineSpacingSp(TextView textView, float sp) {
        DisplayMetrics dm = textView.getResources().getDisplayMetrics();
        // Converted with the current font scale, then set as extra spacing with multiplier 1,
        // replacing any multiplier set before.
        float lineSpacingExtra = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, dm);
        textView.setLineSpacing(lineSpacingExtra, 1);
    }

    // 判断是否为中日韩语言
    public static boolean isCjkLocale(Locale locale) {
        String lang = locale.getLanguage();
        return "zh".equals(lang) || "ja".equals(lang) || "ko".equals(lang);
    }

    // 判断是否为复杂字符编码（如阿拉伯语）
    public static boolean isComplexScriptLocale(Locale locale) {
        String lang = locale.getLanguage();
        // The set is rebuilt on every call.
        Set<String> complexScriptLanguages = new HashSet<>(Arrays.asList(
                "ar", "lo", "my", "ta", "gu", "kn", "ml", "or", "te", "th"
        ));
        return complexScriptLanguages.contains(lang);
    }

    // 判断是否需要调整文字
    public static boolean shouldAdjustTextSize(Context context) {
        // 系统版本不满足时不调节
        if (!RomVersionUtils.isVosAbove(context, 6.0f)) {
            return false;
        }
        Locale locale = getPrimaryLocale(context);

        // A null locale counts as not adjustable.
        if (locale == null) {
            return false;
        }

        // 避免对复杂脚本或 CJK 字体进行操作
        if (isComplexScriptLocale(locale) || isCjkLocale(locale)) {
            return false;
        }

        return true;
    }

    /**
     * Multiplies and rounds to the nearest pixel, treating magnitudes up to 0.2 as 0, so 14.5sp at
     * density 2.75 gives 39.875 and then 40.
     */
    public static int scaleToPixels(float sp, float density) {
        float pixels = sp * density;
        if (Math.abs(pixels) <= 0.2f) {
            return 0;
        }
        return Math.round(pixels);
    }
}
