/*
 * Animates a tab built as a FrameLayout around a child text view with id tab_text. onFinishInflate
 * looks that view up, so it must run before any method that touches the text view. setSelected
 * runs a ValueAnimator that moves progress from 0 to 1 or back. Each frame goes through
 * updateAnimFrame, which blends the text color and, in anim type 0, scales the text and widens its
 * view. updateTextWidth measures the text at the normal and selected sizes whenever the text
 * changes. onDraw combines those widths with progress to draw an indicator line under the text,
 * whose length and alpha follow the selection.
 */
package com.torviria.widget.tabs;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.torviria.core.utils.InterpolatorFactory;

import androidx.core.widget.TextViewCompat;
import com.torviria.core.utils.FontWeightUtils;

public class VTabItem extends FrameLayout {
    /**
     * Null until onFinishInflate; setColors, setTextAppearance and every animation frame
     * dereference it.
     */
    public AppCompatTextView textView;
    /**
     * Runs from 0 (unselected) to 1 (selected); only the animators write it, and the color, scale
     * and indicator all read it.
     */
    private float progress = 0f;
    private int normalColor, selectedColor, currentColor;
    private float normalTextSize, selectTextSize;
    private float currentScale;
    /**
     * 0 scales the text between the two sizes and grows the indicator from the text's left edge; 1
     * keeps the size and centers the indicator; any other value still blends colors but draws no
     * indicator.
     */
    private int animType = 0;
    private int indicatorColor, indicatorOffsetY;
    /**
     * 0 lets the indicator follow the measured text width; a positive value replaces that width,
     * but only in type 1.
     */
    private int lineWidth = 0;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator showAnimator, hideAnimator;
    private int animationDuration = 300;
    public final Interpolator interpolator = InterpolatorFactory.create(0.36f, 0.3f, 0.1f, 1.0f);

    /**
     * Pixel widths of the text measured at selectTextSize and normalTextSize; currentTextWidth is
     * placed between them by progress.
     */
    float selectedTextWidth;
    float normalTextWidth;
    float currentTextWidth;


    public VTabItem(@NonNull Context context) {
        this(context, null);
    }

    public VTabItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VTabItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
        // ViewGroups skip onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
    }

    /**
     * Clamps fraction to 0..1 and blends each 8-bit channel linearly on its own. Example: halfway
     * from 0xFF000000 to 0xFFFFFFFF keeps alpha at 255 and gives each color 127.5, rounded to 128,
     * so the result is 0xFF808080.
     */
    private int argbEvaluate(float fraction, int startColor, int endColor) {
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        // Masking after the shift drops sign extension, so an opaque color, which is a negative
        // int, still gives alpha 255.
        float startA = (startColor >> 24) & 0xff;
        float startR = (startColor >> 16) & 0xff;
        float startG = (startColor >> 8) & 0xff;
        float startB = startColor & 0xff;
        float endA = (endColor >> 24) & 0xff;
        float endR = (endColor >> 16) & 0xff;
        float endG = (endColor >> 8) & 0xff;
        float endB = endColor & 0xff;
        return (Math.round(startA + (endA - startA) * fraction) << 24) |
                (Math.round(startR + (endR - startR) * fraction) << 16) |
                (Math.round(startG + (endG - startG) * fraction) << 8) |
                (Math.round(startB + (endB - startB) * fraction));
    }

    private void updateAnimFrame() {
        currentColor = argbEvaluate(progress, normalColor, selectedColor);
        textView.setTextColor(currentColor);
        // anim type 0: the text is scaled while selecting
        if (animType == 0) {
            // Scale is relative to the normal size: with normal 16px, selected 20px and progress
            // 0.5 it is 1 + 0.5 * 4 / 16 = 1.125.
            currentScale = 1 + progress * (selectTextSize - normalTextSize) / normalTextSize;
            // Pivot at the left edge and the baseline, so the text grows right and up while its
            // start and baseline stay put.
            textView.setPivotX(0);
            textView.setPivotY(textView.getBaseline());
            textView.setScaleX(currentScale);
            textView.setScaleY(currentScale);
            // Scaling doesn't change the layout width, so the width is interpolated separately to
            // make room for the larger text.
            currentTextWidth = normalTextWidth + progress * (selectedTextWidth - normalTextWidth);
            textView.setWidth((int) currentTextWidth);
        }
        requestLayout();
    }

    private void initResources(Context context) {
        normalTextSize = getResources().getDimensionPixelOffset(R.dimen.minelin_tab_layout_item_normal_text_size);
        selectTextSize = getResources().getDimensionPixelOffset(R.dimen.minelin_tab_layout_item_select_text_size);

        indicatorPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.minelin_tab_layout_item_indicator_height));
        indicatorColor = androidx.core.content.ContextCompat.getColor(context, R.color.minelin_tab_layout_item_indicator_color);
        indicatorPaint.setColor(indicatorColor);
        indicatorOffsetY = getResources().getDimensionPixelOffset(R.dimen.minelin_tab_layout_item_indicator_offset);
    }

    /**
     * Measures the text with the text view's own paint at each size in turn, then sets its width
     * for the current selection without animating.
     */
    private void updateTextWidth() {
        if (this.animType == 0) {
            textView.getPaint().setTextSize(selectTextSize);
            selectedTextWidth = textView.getPaint().measureText(textView.getText().toString());
            // The normal size is set last, so the paint stays at normalTextSize, the base that
            // currentScale multiplies.
            textView.getPaint().setTextSize(normalTextSize);
            normalTextWidth = textView.getPaint().measureText(textView.getText().toString());
            textView.setWidth((int) (isSelected() ? selectedTextWidth : normalTextWidth));

        } else if (this.animType == 1) {
            textView.getPaint().setTextSize(normalTextSize);
            normalTextWidth = textView.getPaint().measureText(textView.getText().toString());
            // Type 1 never scales, so both widths are equal.
            selectedTextWidth = normalTextWidth;
            textView.setWidth((int) normalTextWidth);
        }
        requestLayout();
    }

    public void setTextAppearance(Context context, int resId) {
        TextViewCompat.setTextAppearance(textView, resId);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The indicator sits indicatorOffsetY pixels below the text view's bottom edge.
        float offsetY = textView.getBottom() + indicatorOffsetY;
        if (this.animType == 0) {
            float lineStartX = textView.getLeft();
            // While selecting, the line grows from 0 to selectedTextWidth with progress; while
            // deselecting, it is the normal width times the current text scale, so it shrinks with
            // the text.
            float lineEndX = lineStartX + (isSelected() ? selectedTextWidth * progress : normalTextWidth * currentScale);
            // A selected tab draws the line fully opaque; otherwise alpha follows progress, so at
            // 0 the line is drawn but transparent.
            indicatorPaint.setAlpha(isSelected() ? 255 : (int) (progress * 255));
            canvas.drawLine(lineStartX, offsetY, lineEndX, offsetY, indicatorPaint);
        } else if (this.animType == 1) {
            if (lineWidth > 0) {
                // The override is written into normalTextWidth and stays there until the next
                // updateTextWidth re-measures.
                normalTextWidth = lineWidth;
            }
            // Centers the line in the text view: with a view width of 100 and a line of 40, the
            // full line runs from 30 to 70.
            float lineStartX = (textView.getWidth() - normalTextWidth) / 2;
            float lineEndX = lineStartX + (isSelected() ? normalTextWidth * progress : normalTextWidth);
            indicatorPaint.setAlpha(isSelected() ? 255 : (int) (progress * 255));
            canvas.drawLine(lineStartX, offsetY, lineEndX, offsetY, indicatorPaint);

        }

        super.onDraw(canvas);
    }

    @CallSuper
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every later call that touches textView relies on this lookup finding a child with id
        // tab_text.
        textView = findViewById(R.id.tab_text);
        // Colors for the enabled and the enabled-selected states; each falls back to the current
        // text color when the list has no match.
        normalColor = textView.getTextColors().getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        selectedColor = textView.getTextColors().getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        textView.setTypeface(FontWeightUtils.getWeightTypeface(65));
        updateTextWidth();
        // Any text change re-measures both widths, so the view width and the indicator follow the
        // new text.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextWidth();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only stores the type; widths measured for the old type stay until updateTextWidth runs again
     * on a text change.
     */
    public void setAnimType(int animType) {
        this.animType = animType;
    }

    /**
     * The value is also applied at each start in setSelected, so it takes effect even when no
     * animator exists yet.
     */
    public void setAnimationDuration(int duration) {
        animationDuration = duration;
        if (showAnimator != null) {
            showAnimator.setDuration(duration);
        }
        if (hideAnimator != null) {
            hideAnimator.setDuration(duration);
        }
    }

    /**
     * currentColor is reset here, then updateAnimFrame recomputes it from progress, so a selected
     * tab shows the new selected color at once.
     */
    public void setColors(ColorStateList colorStateList) {
        normalColor = colorStateList.getColorForState(ENABLED_STATE_SET, textView.getCurrentTextColor());
        selectedColor = colorStateList.getColorForState(ENABLED_SELECTED_STATE_SET, textView.getCurrentTextColor());
        currentColor = normalColor;
        updateAnimFrame();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(this.indicatorColor);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        indicatorPaint.setStrokeWidth(indicatorHeight);
        invalidate();
    }

    public void setIndicatorOffsetY(int indicatorOffsetY) {
        this.indicatorOffsetY = indicatorOffsetY;
        invalidate();
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Returns early when nothing changes, so repeated calls never restart an animation.
        if (selected == isSelected()) {
            return;
        }
        if (selected) {
            // Each animator is created on first use and reused after that; the opposite one is
            // cancelled so that only one writes progress.
            if (showAnimator == null) {
                showAnimator = new ValueAnimator();
                showAnimator.setInterpolator(interpolator);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        progress = (float) valueAnimator.getAnimatedValue("progress");
                        updateAnimFrame();
                    }
                });
            }
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            // Always runs the full range from 0, not from the current progress, so reversing
            // midway makes progress jump to the start value.
            PropertyValuesHolder progressProperty = PropertyValuesHolder.ofFloat("progress", 0, 1);
            showAnimator.setValues(progressProperty);
            showAnimator.setDuration(animationDuration);
            showAnimator.start();
        } else {
            if (hideAnimator == null) {
                hideAnimator = new ValueAnimator();
                hideAnimator.setInterpolator(interpolator);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        progress = (float) valueAnimator.getAnimatedValue("progress");
                        updateAnimFrame();
                    }
                });
            }
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            PropertyValuesHolder progressProperty = PropertyValuesHolder.ofFloat("progress", 1, 0);
            hideAnimator.setValues(progressProperty);
            hideAnimator.setDuration(animationDuration);
            hideAnimator.start();

        }
        // onDraw runs on a later frame than this call, so it already sees the new selection while
        // progress animates.
        super.setSelected(selected);
    }

}
