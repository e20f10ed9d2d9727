package com.youdao.ydocrvisionview.gestures.views.interfaces;

import android.graphics.RectF;

/**
 * Allows to clip the current bounds of a view.
 *
 */
public interface ClipBounds {

    /**
     * Sets clipping bounds.
     *
     * @param bounds clip bounds
     */
    void clipBounds(RectF bounds);

}
