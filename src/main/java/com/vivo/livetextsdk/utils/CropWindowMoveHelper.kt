/*
 * Drags the whole crop window so its centre lands on the touch point, then pushes it back inside
 * the image without changing its width or height. It passes no edges to the CropWindowScaleHelper
 * constructor and overrides only updateCropWindow. The Edge values are shared enum state, so each
 * move changes the window that every other helper reads.
 */
package com.vivo.livetextsdk.utils

import android.graphics.RectF

/**
 * Moves the whole crop window to the touch point and keeps it inside the image bounds.
 */
class CropWindowMoveHelper : CropWindowScaleHelper(null, null) {

    override fun updateCropWindow(
            x: Float,
            y: Float,
            imageRect: RectF
    ) {

        val left = Edge.LEFT
        val top = Edge.TOP
        val right = Edge.RIGHT
        val bottom = Edge.BOTTOM
        // This sum is twice the centre. For example, left 100 and right 300 give 400, a centre of
        // 200, and a touch at x 250 shifts every edge by 50.
        val lastWidth = Edge.LEFT.coordinate + Edge.RIGHT.coordinate
        val lastHeight = Edge.TOP.coordinate + Edge.BOTTOM.coordinate
        val cWidth = x - lastWidth / 2
        val cHeight = y - lastHeight / 2
        left.offset(cWidth)
        top.offset(cHeight)
        right.offset(cWidth)
        bottom.offset(cHeight)

        // Only one side is clamped. Shifting the opposite edge by the same amount keeps the width.
        if (left.isOutsideMargin(imageRect)) {
            val offset = left.coordinate
            left.initCoordinate(imageRect.left)
            val oswidth = left.coordinate - offset
            right.offset(oswidth)
        } else if (right.isOutsideMargin(imageRect)) {
            val offset = right.coordinate
            right.initCoordinate(imageRect.right)
            val oswidth = right.coordinate - offset
            left.offset(oswidth)
        }

        // The top is also held at or below Edge.sMinCropTopPx, and the bottom moves with it to
        // keep the height.
        if (top.isOutsideMargin(imageRect) || top.coordinate < Edge.sMinCropTopPx) {
            val offset = top.coordinate
            top.initCoordinate(Math.max(imageRect.top, Edge.sMinCropTopPx))
            bottom.offset(top.coordinate - offset)
        } else if (bottom.isOutsideMargin(imageRect) || bottom.coordinate > imageRect.bottom) {
            val offset = bottom.coordinate
            bottom.initCoordinate(Math.min(imageRect.bottom, imageRect.bottom))
            top.offset(bottom.coordinate - offset)
        }
    }
}
