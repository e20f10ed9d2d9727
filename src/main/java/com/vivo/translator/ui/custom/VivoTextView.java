/*
 * TextView that reads a font weight and an optional font-scale cap from XML attributes when it is
 * built. The weight is applied through TextSizeUtil and the cap through FontSizeLimitUtils2, and
 * repeated values are skipped.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.translator.ui.R;

import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.TextSizeUtil;

public class VivoTextView extends TextView {
    int textLevel;
    int weight;
    /**
     * Last weight passed to setTypeFace, used to skip repeats. It starts at 0, so an initial
     * setTypeFace(0) returns at once.
     */
    int appliedWeight;

    public VivoTextView(Context context) {
        this(context, null);
    }

    public VivoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int maxTextLevel = 7;

    private boolean openTextLevel = false;
    /**
     * textLevel starts at 0, so a first call with any nonzero level applies the limit.
     */
    private void setFontScaleLevel(int fontScaleLevel) {
        if (this.textLevel == fontScaleLevel) {
            return;
        }

        textLevel = fontScaleLevel;
        FontSizeLimitUtils2.limitFontSize(getContext(), this, fontScaleLevel);
    }


    public int getWght() {
        return weight;
    }

    public void setTypeFace(int wght) {
        if (appliedWeight == wght) {
            return;
        }
        this.weight = wght;
        this.appliedWeight = wght;
        // Zero or negative weights are recorded but no typeface is applied.
        if (wght > 0) {
            TextSizeUtil.applyTypeface(this, wght);
        }
    }

    public VivoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field defaults (maxTextLevel 7, openTextLevel false) are already set here, because
        // field initializers run right after super returns.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VivoTextView, defStyleAttr, 0);
        int wght = a.getInteger(R.styleable.VivoTextView_wght, 0);
        setTypeFace(wght);

        openTextLevel = a.getBoolean(R.styleable.VivoTextView_openTextLevel, false);
        // The cap is applied only when openTextLevel is true; maxTextLevel falls back to 7 if that
        // attribute is absent.
        if (openTextLevel) {
            maxTextLevel = a.getInteger(R.styleable.VivoTextView_maxTextLevel, 7);
            setFontScaleLevel(maxTextLevel);
        }
        a.recycle();
    }
}
