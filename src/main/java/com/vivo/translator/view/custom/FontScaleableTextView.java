/*
 * A text view that reads a font scale level from its XML attributes, falling back to 7, and during
 * construction hands that level together with itself to FontSizeLimitUtils2.limitFontSize. The
 * level can be applied again later through setFontScaleLevel.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.translator.R;

import com.vivo.camerascan.utils.Logger;

import app.translator.util.FontSizeLimitUtils2;

public class FontScaleableTextView extends AppCompatTextView {

    private int fontScaleLevel = 7;

    public FontScaleableTextView(Context context) {
        this(context, null);
    }

    public FontScaleableTextView(Context context, AttributeSet attrs) {
        // The platform textViewStyle is the default style attribute, so the theme's text view
        // style still applies when no explicit style is given.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontScaleableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attr) {
        // A view built in code has no attribute set, so the default level 7 is applied directly
        // without reading a TypedArray.
        if (attr == null) {
            setFontScaleLevel(fontScaleLevel);
            return;
        }
        // obtainAttributes reads only values written in the attribute set itself, not values
        // coming from the theme or styles.
        TypedArray typedArray = getResources().obtainAttributes(attr, R.styleable.FontScaleableTextView);
        //默认参考7级字体来适配
        fontScaleLevel = typedArray.getInteger(R.styleable.FontScaleableTextView_fontScaleLevel, 7);
        // The TypedArray is recycled as soon as the integer is read and must not be used after
        // this point.
        typedArray.recycle();
        setFontScaleLevel(fontScaleLevel);
    }

    /**
     * The level is handed to FontSizeLimitUtils2 together with this view; the log shows the result
     * beside the requested level.
     */
    public void setFontScaleLevel(int level) {
        // The limitFontSize call sits inside the message argument, and Java evaluates arguments
        // before Logger.d runs, so the limit is applied whether or not the log line is printed.
        Logger.d("FontScaleableTextView", "setFontScaleLevel " + FontSizeLimitUtils2.limitFontSize(getContext(), this, level) + ", limit " + level);
    }
}
