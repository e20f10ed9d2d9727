/*
 * Checks SDK inputs: a bitmap must be non-null and not recycled, and a rect must have positive
 * width and height.
 */
package com.vivo.livetextsdk.utils

import android.graphics.Bitmap
import android.graphics.RectF

object CheckParamsUtils {

    fun checkBitmapParamsLegal(bitmap: Bitmap?) = (bitmap?.isRecycled == false)

    fun checkRectFParamsLegal(rect: RectF?) = ((rect?.width()?: 0f) > 0 && (rect?.height()?: 0f) > 0f)

    fun checkIntParamsNonNegative(value: Int) = value >= 0
}
