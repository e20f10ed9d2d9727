package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * A GradientDrawable the kit builds in code: a shape with fill and stroke, and a two-colour
 * gradient whose colours can be changed after creation.
 */
public class CompatGradientDrawable extends GradientDrawable {

    public CompatGradientDrawable() {
        super();
    }

    public CompatGradientDrawable(int shape, int fillColor, int strokeColor, int strokeWidth) {
        super();
        setShape(shape);
        setColor(fillColor);
        if (strokeWidth > 0) {
            setStroke(strokeWidth, strokeColor);
        }
    }

    public void setFillColor(ColorStateList colors) {
        setColor(colors);
    }

    /** Equal colours give a solid fill. */
    public void setGradientColors(int startColor, int endColor) {
        if (startColor == endColor) {
            setColor(startColor);
        } else {
            setColors(new int[]{startColor, endColor});
        }
    }
}
