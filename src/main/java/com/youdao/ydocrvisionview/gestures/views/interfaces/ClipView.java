/*
 * Lets a view be clipped to a matrix rectangle at a vertical scroll offset.
 */
package com.youdao.ydocrvisionview.gestures.views.interfaces;

import android.graphics.RectF;

public interface ClipView {
    void clipView(RectF matrixRectF, float scrollY);
}
