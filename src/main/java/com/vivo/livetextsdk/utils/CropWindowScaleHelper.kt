package com.vivo.livetextsdk.utils

import android.graphics.RectF

/**
 * Moves the edges of the crop window that a handle holds: the vertical edge (TOP or BOTTOM)
 * follows y and the horizontal edge (LEFT or RIGHT) follows x, each kept inside the image and
 * at least Edge.MIN_CROP_LENGTH_PX from its opposite edge. A null edge stays where it is.
 */
open class CropWindowScaleHelper(private val verticalEdge: Edge?, private val horizontalEdge: Edge?) {

    open fun updateCropWindow(x: Float, y: Float, imageRect: RectF) {
        horizontalEdge?.let { moveEdge(it, x, imageRect) }
        verticalEdge?.let { moveEdge(it, y, imageRect) }
    }

    open fun moveCropWindow(x: Float, y: Float, imageRect: RectF) {
        updateCropWindow(x, y, imageRect)
    }

    /** Scales from the touch (dx, dy) to (x, y): the held edges move by the difference. */
    open fun zoomCropWindow(dx: Float, dy: Float, x: Float, y: Float, imageRect: RectF) {
        horizontalEdge?.let { moveEdge(it, it.coordinate + (x - dx), imageRect) }
        verticalEdge?.let { moveEdge(it, it.coordinate + (y - dy), imageRect) }
    }

    private fun moveEdge(edge: Edge, to: Float, imageRect: RectF) {
        val min = Edge.MIN_CROP_LENGTH_PX
        val value = when (edge) {
            Edge.LEFT -> to.coerceAtLeast(imageRect.left).coerceAtMost(Edge.RIGHT.coordinate - min)
            Edge.RIGHT -> to.coerceAtMost(imageRect.right).coerceAtLeast(Edge.LEFT.coordinate + min)
            Edge.TOP -> {
                val top = Math.max(imageRect.top, Edge.sMinCropTopPx)
                to.coerceAtLeast(top).coerceAtMost(Edge.BOTTOM.coordinate - min)
            }
            Edge.BOTTOM -> {
                val bottom = if (Edge.sMaxCropBottomPx > 0) Math.min(imageRect.bottom, Edge.sMaxCropBottomPx) else imageRect.bottom
                to.coerceAtMost(bottom).coerceAtLeast(Edge.TOP.coordinate + min)
            }
        }
        edge.initCoordinate(value)
    }
}
