/*
 * Selector function returning a RectF's right edge as a sort key.
 */
package com.vivo.livetextsdk.utils

import android.graphics.RectF

internal object SortKeyRight2 : (RectF) -> Float {
    override fun invoke(p1: RectF): Float {
        return p1.right
    }
}
