/*
 * Selector function returning a RectF's left edge as a sort key.
 */
package com.vivo.livetextsdk.utils

import android.graphics.RectF

internal object SortKeyLeft2: (RectF) -> Float {
    override fun invoke(p1: RectF): Float {
        return p1.left
    }

}
