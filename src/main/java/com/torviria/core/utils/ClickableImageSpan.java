package com.torviria.core.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside clickable text: the text views of the kit fade it together with its link
 * while the link is pressed.
 */
public class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Drawable drawable) {
        super(drawable);
    }

    public ClickableImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
