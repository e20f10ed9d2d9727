package com.vivo.livetextsdk.widget;

import android.graphics.RectF;

/**
 * A view drawn over the shown picture: it is told where the picture lies on screen (setRectF),
 * or the picture's rect together with the view size after a reset, and maps the normalized
 * picture coordinates (0..1) the OCR gives to its own pixels.
 */
public interface IRectFChange {
    void setRectF(RectF rectF);

    void setResetRectF(RectF rectF, int width, int height);

    float getRealX(float x);

    float getRealY(float y);
}
