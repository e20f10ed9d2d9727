/*
 * Picks one of two text sizes and colors for this drag-enabled text view from the length of its
 * current text, with both pairs read from XML attributes. Each text change reaches onTextChanged,
 * which applies the smaller size and its color once the text passes 20 characters and the larger
 * pair otherwise. The constructor runs the same check once after reading the attributes, so the
 * initial text is styled too.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.vivo.translator.ui.R;

/**
 * A textView that will switch the color and the size according to the length of the text.
 */
public class AutoAdjustSizeTextView extends VivoDragTextView {
    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Sizes are in pixels: attribute values come from getDimension, and the fallbacks 16 and 20
     * are applied as raw pixels through COMPLEX_UNIT_PX.
     */
    private float minTextSize = 16f;
    private float maxTextSize = 20f;

    private int minTextColor = DEFAULT_TEXT_COLOR;
    private int maxTextColor = DEFAULT_TEXT_COLOR;


    public AutoAdjustSizeTextView(Context context) {
        this(context, null);
    }

    public AutoAdjustSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoAdjustSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AutoAdjustSizeTextView,
                defStyleAttr, 0);
        minTextSize = arr.getDimension(R.styleable.AutoAdjustSizeTextView_minTextSize, 16f);
        maxTextSize = arr.getDimension(R.styleable.AutoAdjustSizeTextView_maxTextSize, 20f);
        minTextColor = arr.getColor(R.styleable.AutoAdjustSizeTextView_minTextColor,
                DEFAULT_TEXT_COLOR);
        maxTextColor = arr.getColor(R.styleable.AutoAdjustSizeTextView_maxTextColor,
                DEFAULT_TEXT_COLOR);
        arr.recycle();
        // onTextChanged can already run inside the super constructor, before these fields hold
        // their attribute values, so the check is repeated here with the configured sizes and
        // colors.
        CharSequence initialText = getText();
        onTextChanged(initialText, 0, 0, initialText == null ? 0 : initialText.length());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        //Change the textSize to minTextSize and change the color to minTextColor when the length of the text is greater than the limit number(20)
        if (!TextUtils.isEmpty(text) && text.length() > 20) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            setTextColor(minTextColor);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            setTextColor(maxTextColor);
        }
    }
}
