package com.vivo.livetextsdk.utils

import android.graphics.PointF

/**
 * Finds which handle of the crop window a touch grabs: a corner within radius of both its
 * edges, else an edge within radius along the window's span, else the centre when inside;
 * null when the touch is away from the window.
 */
object CatchEdgeUtils {

    fun getPressedHandle(
        x: Float, y: Float, left: Float, top: Float, right: Float, bottom: Float, radius: Float
    ): CropWindowEdgeSelector? {
        val nearLeft = Math.abs(x - left) <= radius
        val nearRight = Math.abs(x - right) <= radius
        val nearTop = Math.abs(y - top) <= radius
        val nearBottom = Math.abs(y - bottom) <= radius
        val inX = x > left - radius && x < right + radius
        val inY = y > top - radius && y < bottom + radius
        return when {
            nearLeft && nearTop -> CropWindowEdgeSelector.TOP_LEFT
            nearRight && nearTop -> CropWindowEdgeSelector.TOP_RIGHT
            nearLeft && nearBottom -> CropWindowEdgeSelector.BOTTOM_LEFT
            nearRight && nearBottom -> CropWindowEdgeSelector.BOTTOM_RIGHT
            nearLeft && inY -> CropWindowEdgeSelector.LEFT
            nearRight && inY -> CropWindowEdgeSelector.RIGHT
            nearTop && inX -> CropWindowEdgeSelector.TOP
            nearBottom && inX -> CropWindowEdgeSelector.BOTTOM
            x > left && x < right && y > top && y < bottom -> CropWindowEdgeSelector.CENTER
            else -> null
        }
    }

    /** Writes into offset how far the grabbed edge(s) lie from the touch. */
    fun getOffset(
        selector: CropWindowEdgeSelector, x: Float, y: Float,
        left: Float, top: Float, right: Float, bottom: Float, offset: PointF
    ) {
        var dx = 0f
        var dy = 0f
        when (selector) {
            CropWindowEdgeSelector.TOP_LEFT -> { dx = left - x; dy = top - y }
            CropWindowEdgeSelector.TOP_RIGHT -> { dx = right - x; dy = top - y }
            CropWindowEdgeSelector.BOTTOM_LEFT -> { dx = left - x; dy = bottom - y }
            CropWindowEdgeSelector.BOTTOM_RIGHT -> { dx = right - x; dy = bottom - y }
            CropWindowEdgeSelector.LEFT -> dx = left - x
            CropWindowEdgeSelector.RIGHT -> dx = right - x
            CropWindowEdgeSelector.TOP -> dy = top - y
            CropWindowEdgeSelector.BOTTOM -> dy = bottom - y
            CropWindowEdgeSelector.CENTER -> { dx = (right + left) / 2 - x; dy = (top + bottom) / 2 - y }
            CropWindowEdgeSelector.NOTCLICK -> {}
        }
        offset.x = dx
        offset.y = dy
    }
}
