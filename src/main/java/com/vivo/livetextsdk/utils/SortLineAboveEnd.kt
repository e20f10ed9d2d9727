/*
 * Passes the end point boxes[2], boxes[3] and behBoxes to DivideAndSortDataUtils.isAboveLine,
 * returning its answer.
 */
package com.vivo.livetextsdk.utils


/**
 * 判断[beh]UnitBlock 是否在终点线上方
 */
internal object SortLineAboveEnd : (FloatArray, FloatArray) -> Boolean {
    override fun invoke(boxes: FloatArray, behBoxes: FloatArray): Boolean {
        return DivideAndSortDataUtils.isAboveLine(boxes[2], boxes[3], behBoxes)
    }
}
