/*
 * Lets an implementer supply a gallery bitmap and receive a bitmap with optional rectangles and
 * nested point lists.
 */
package com.vivo.livetextsdk.widget

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF

interface IOriginPictureCallback {
    fun getPictureFromGallery(): Bitmap

    fun clickMagicMove(bitmap: Bitmap, rectF: RectF?, rectF1: RectF?, pointLists: List<List<Point?>>?)
}
