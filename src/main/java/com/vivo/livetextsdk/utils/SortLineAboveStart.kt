/*
 * Passes the start point boxes[0], boxes[1] and behBoxes to DivideAndSortDataUtils.isAboveLine,
 * returning its answer.
 */
package com.vivo.livetextsdk.utils


/**
 * 判断[beh]UnitBlock 是否在起始线上方
 */
internal object SortLineAboveStart : (FloatArray, FloatArray) -> Boolean {
    override fun invoke(boxes: FloatArray, behBoxes: FloatArray): Boolean {
        return DivideAndSortDataUtils.isAboveLine(boxes[0], boxes[1], behBoxes)
    }
}
