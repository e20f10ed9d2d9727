/*
 * Builds and sends one tracking event for a button press, filling the inherited parameter map and
 * then handing it to onTraceDelayEvent. start clears the map, adds the shared fields from
 * TraceManager, and then branches on the button type. For "insert" it adds counts for the selected
 * text and a size value computed from the track view's target corners. For "close" it adds an
 * elapsed time and an edge status string via buttonClose. Callers should set initTime before a
 * close press so that exp_dur measures from a known moment.
 */
package com.vivo.livetextsdk.point.impl

import android.graphics.RectF
import android.os.SystemClock
import android.widget.ImageView

import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_005_002_01_244
import com.vivo.livetextsdk.utils.PointUtils
import com.vivo.livetextsdk.widget.DynamicTrackView
import kotlin.math.sqrt

class Point_005_002_01_244Impl : Point_005_002_01_244() {
    /**
     * Baseline in SystemClock.uptimeMillis units that exp_dur is measured from; if it is left at
     * 0, exp_dur becomes the whole uptime since boot.
     */
    var initTime: Long = 0

    private fun buttonClose(closeButton: ImageView?, locationInfo: RectF?) {
        put("exp_dur", (SystemClock.uptimeMillis() - initTime).toString())
        // The status has the form top-bottom-left-right, with each part "1" when that edge of
        // locationInfo differs from the button's own bounds (0, height, 0, width) and "0" when it
        // matches; for example, a 40x40 button with location (0, 0, 40, 40) gives "0-0-0-0".
        val boxStatus = StringBuffer()
        var isTop = false
        var isBottom = false
        var isLeft = false
        var isRight = false
        // With a null button no flag is set, so the status is "0-0-0-0"; with a button but a null
        // locationInfo each null-to-float comparison is unequal, giving "1-1-1-1".
        closeButton?.apply {
            isTop = locationInfo?.top != 0.toFloat()
            isBottom = locationInfo?.bottom != closeButton.height.toFloat()
            isLeft = locationInfo?.left != 0.toFloat()
            isRight = locationInfo?.right != closeButton.width.toFloat()
        }
        if (isTop) {
            boxStatus.append("1-")
        } else {
            boxStatus.append("0-")
        }
        if (isBottom) {
            boxStatus.append("1-")
        } else {
            boxStatus.append("0-")
        }
        if (isLeft) {
            boxStatus.append("1-")
        } else {
            boxStatus.append("0-")
        }
        if (isRight) {
            boxStatus.append("1")
        } else {
            boxStatus.append("0")
        }
        put("box_status", boxStatus.toString())
    }

    fun start(
        button_type: String,
        useType3: Boolean,
        insertId: String?,
        insertText: String?,
        trackView: DynamicTrackView?,
        closeButton: ImageView?,
        locationInfo: RectF?
    ) {
        mPointParams.clear()
        put("rec_type", "dynamic")
        if (useType3) {
            put("type", "3")
        } else {
            put("type", "2")
        }
        put("type", TraceManager.instance.pointInfo.type)
        put("app_name", TraceManager.instance.getPackageName())
        put("app_activity", TraceManager.instance.getActivityName())
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        put("btn", button_type)
        if (button_type == "insert") {
            put("insert_type", insertId)
            // A null text counts as "0"; otherwise the length is taken after
            // PointUtils.getStringRemoveNull processes the text.
            val textCount = if (insertText == null) "0" else PointUtils.getStringRemoveNull(insertText).length.toString()
            put("selected_word_num", textCount)
            put("selected_rareword_num", PointUtils.getRareNumber(insertText))

            // From trackView object getting the mTargetLocInfo variable value.

            var corner: FloatArray? = null
            // corner stays null when the track view, its target info or its corner array is
            // missing, and area_rate is then left out.
            trackView?.also {
                val mTargetLocInfo = trackView.mTargetLocInfo
                mTargetLocInfo?.apply {
                    corner = mTargetLocInfo.corner
                }
            }
            corner?.also {
                // area1 is the distance from point (0,1) to point (2,3), and area2 is the distance
                // from (0,1) to (6,7), so corners (0,0), (4,0), _, (0,3) give 4 * 3 = 12.0; the
                // array needs at least 8 entries.
                val area1 = sqrt(((corner!![2] - corner!![0]) * (corner!![2] - corner!![0]) + (corner!![3] - corner!![1]) * (corner!![3] - corner!![1])).toDouble())
                val area2 = sqrt(((corner!![6] - corner!![0]) * (corner!![6] - corner!![0]) + (corner!![7] - corner!![1]) * (corner!![7] - corner!![1])).toDouble())
                val area = area1 * area2
                put("area_rate", area.toString())
            }
        } else if (button_type == "close") {
            buttonClose(closeButton, locationInfo)
        }
        // Sent only after every parameter for the chosen branch has been put.
        onTraceDelayEvent()
    }
}
