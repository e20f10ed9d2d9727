/*
 * Holds one text section of an OCR result, with its lines, rectangles, corner arrays and layout
 * flags. Its nested LocInfo keeps eight corner floats as four x,y points and derives size, center
 * and angle from them.
 */
package com.vivo.livetextsdk.bean

import android.graphics.RectF
import kotlin.math.sqrt

class OfflineOcrResultSectionBean(
        var offlineOcrResultBean: MutableList<OfflineOcrResultLineBean> = ArrayList(),
        var rectf: RectF,
        var largeRectF: RectF,
        var locInfo: LocInfo,
        var standardlocInfo: LocInfo,
        val sectionId: Int,
        var largeWordCorner: FloatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
        var largeCorner: FloatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f),
        var isVerticalSort: Boolean = false,
        var isRtl: Boolean = false,
        var corner: FloatArray = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        ) {
    var isBelongVerticalArea = false
    var isHaveSameArea = false
    var sameAreaCount = 0

    class LocInfo(var angle: Float) {
        var corner = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        var bitmapWidth = 0
        var bitmapHeight = 0

        /**
         * Scales x differences by bitmapWidth and y by bitmapHeight, so corners act as fractions
         * of the bitmap: (0,0) to (0.5,0) on a 200 px wide bitmap gives 100.
         */
        private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val w = (x1 - x2) * bitmapWidth
            val h = (y1 - y2) * bitmapHeight
            return sqrt((w * w + h * h).toDouble()).toFloat()
        }

        /**
         * Must run before width or height are read, because with both sizes at zero every distance
         * is zero.
         */
        fun setBitmapLength(bitmapWidth: Int, bitmapHeight: Int) {
            this.bitmapWidth = bitmapWidth
            this.bitmapHeight = bitmapHeight
        }

        val width: Float
            get() = distance(corner[0], corner[1], corner[2], corner[3])

        val height: Float
            get() = distance(corner[0], corner[1], corner[6], corner[7])

        /**
         * Converts the radian angle to degrees and flips its sign.
         */
        val angleDegree: Float
            get() = -Math.toDegrees(angle.toDouble()).toFloat()

        val centerX: Float
            get() = (corner[0] + corner[2] + corner[4] + corner[6]) / 4

        val centerY: Float
            get() = (corner[1] + corner[3] + corner[5] + corner[7]) / 4
    }
}
