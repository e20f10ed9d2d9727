/*
 * Holds one recognized text line: its text, several quadrilaterals stored as eight floats (x,y for
 * four corners), a rotation angle, layout flags and tagged entity spans. The geometry helpers read
 * mantleViewBoxes as four points in order, with width taken along the first edge and height along
 * the last. The entity getters filter nerBean by exact tag string and keep its order and any
 * duplicates. Equality and hashing look only at boxes and str, so two lines with the same text and
 * box count as equal even if their other fields differ.
 */
package com.vivo.livetextsdk.bean

import com.vivo.livetextsdk.utils.CommonUtils
import kotlin.math.sqrt

data class OfflineOcrResultLineBean(
    var boxes: FloatArray = FloatArray(8),
    var str: String = "",
    var angle: Float = 0F,
    var changedBoxes: FloatArray = FloatArray(8),
    var changedSectionBoxes: FloatArray = FloatArray(8),
    var nerBean: MutableList<OfflineOcrNERResultBean> = ArrayList(),
    var wordsBoxes: MutableList<FloatArray> = ArrayList(),
    var isVerticalRow: Boolean = false,
    var isRtlLanguage: Boolean = false,
    var verticalOrientation: Int = 0,
) {
    //标记当前行与上一行是否在同一列
    var isConcurrent: Boolean = false
    var isDeleteBlank: Boolean = false
    var isLastWordEnglish: Boolean = false //标记句尾单词是不是英语
    var wordsContentList: MutableList<String> = ArrayList()

    //标记当前行与上一行是否在同排
    var isVerticalConcurrent: Boolean = false
    /**
     * Read by the geometry helpers below. It must hold at least eight values, or indexing past its
     * end throws.
     */
    var mantleViewBoxes: FloatArray = FloatArray(8)

    /**
     * Euclidean distance, worked in double and then narrowed back to float; for example (0,0) to
     * (3,4) gives 5.
     */
    private fun distance(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float
    ): Float {
        val dX: Float = x1 - x2
        val dY: Float = y1 - y2

        return sqrt((dX * dX + dY * dY).toDouble()).toFloat()
    }

    /**
     * Maps corner 0 (indices 0,1) and corner 1 (indices 2,3) through the given functions before
     * measuring, so the result is in the mapped coordinate space, not the raw one.
     */
    fun getMantleWidth(setRealX: (x: Float) -> Float, setRealY: (y: Float) -> Float): Float {
        val x1: Float = setRealX(mantleViewBoxes[0])
        val y1: Float = setRealY(mantleViewBoxes[1])
        val x2: Float = setRealX(mantleViewBoxes[2])
        val y2: Float = setRealY(mantleViewBoxes[3])
        return distance(x1, y1, x2, y2)
    }

    /**
     * Measures from corner 0 to corner 3 (indices 6,7), the edge next to the one getMantleWidth
     * uses.
     */
    fun getMantleHeight(setRealX: (x: Float) -> Float, setRealY: (y: Float) -> Float): Float {
        val x1: Float = setRealX(mantleViewBoxes[0])
        val y1: Float = setRealY(mantleViewBoxes[1])
        val x2: Float = setRealX(mantleViewBoxes[6])
        val y2: Float = setRealY(mantleViewBoxes[7])
        return distance(x1, y1, x2, y2)
    }

    /**
     * The mean of the four raw x values, with no mapping applied, unlike the width and height.
     */
    fun getMantleCenterX(): Float {
        return (mantleViewBoxes[0] + mantleViewBoxes[2] + mantleViewBoxes[4] + mantleViewBoxes[6]) / 4
    }

    fun getMantleCenterY(): Float {
        return (mantleViewBoxes[1] + mantleViewBoxes[3] + mantleViewBoxes[5] + mantleViewBoxes[7]) / 4
    }

    /**
     * Treats angle as radians and negates it in degrees; an angle of about 0.5236 gives about -30.
     */
    fun getMantleAngle(): Float {
        return -Math.toDegrees(angle.toDouble()).toFloat()
    }

    /**
     * Overridden because the data class default would compare the arrays by reference. Here boxes
     * is compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfflineOcrResultLineBean

        if (!boxes.contentEquals(other.boxes)) return false
        if (str != other.str) return false

        return true
    }

    /**
     * Uses the same two fields as equals so that equal lines hash alike.
     */
    override fun hashCode(): Int {
        var result = boxes.contentHashCode()
        result = 31 * result + str.hashCode()
        return result
    }

    /**
     * Each element is followed by a comma, so two boxes values print as "[1.0,2.0,]".
     */
    override fun toString(): String {
        val boxesBuilder: StringBuilder = StringBuilder()
        boxesBuilder.append("[")
        for (float in boxes) {
            boxesBuilder.append(float)
            boxesBuilder.append(",")
        }
        boxesBuilder.append("]")
        val nerBuilder: StringBuilder = StringBuilder()
        nerBuilder.append("[")
        for (nerBean in nerBean) {
            nerBuilder.append(nerBean)
            nerBuilder.append(",")
        }
        nerBuilder.append("]")
        return "OfflineOcrResultBean.boxes = $boxesBuilder, str = $str, " +
                "nerBean = $nerBuilder} "
    }

    fun getPhoneNumberList(): List<String> {
        val phoneNumberList: MutableList<String> = ArrayList()
        // When CommonUtils.isExport() is true, phone numbers are always empty. The other entity
        // getters have no such check.
        if (CommonUtils.isExport()) {
            return phoneNumberList
        }
        for (nerResultBean in nerBean) {
            if (nerResultBean.tag == "phoneNumLiveText") {
                phoneNumberList.add(nerResultBean.text)
            }
        }
        return phoneNumberList
    }

    fun getPersonNameList(): List<String> {
        val personNameList: MutableList<String> = ArrayList()
        for (nerResultBean in nerBean) {
            if (nerResultBean.tag == "nr") {
                personNameList.add(nerResultBean.text)
            }
        }
        return personNameList
    }

    fun getAddressList(): List<String> {
        val addressList: MutableList<String> = ArrayList()
        for (nerResultBean in nerBean) {
            if (nerResultBean.tag == "ns") {
                addressList.add(nerResultBean.text)
            }
        }
        return addressList
    }

    fun getMailList(): List<String> {
        val mailList: MutableList<String> = ArrayList()
        for (nerResultBean in nerBean) {
            if (nerResultBean.tag == "emailNumLiveText") {
                mailList.add(nerResultBean.text)
            }
        }
        return mailList
    }

    fun getLinkList(): List<String> {
        val linkList: MutableList<String> = ArrayList()
        for (nerResultBean in nerBean) {
            if (nerResultBean.tag == "linkNumLiveText") {
                linkList.add(nerResultBean.text)
            }
        }
        return linkList
    }

    /**
     * One tagged span within the line. Its tag string selects which getter above returns it.
     */
    data class OfflineOcrNERResultBean(
        var text: String = "",
        var tag: String = "",
        var startIndex: Int = 0,
        var endIndex: Int = 0,
        var canSegment: Boolean = false
    ) {
        override fun toString(): String {
            return "OfflineOcrNERResultBean.text = $text, tag = $tag, startIndex = $startIndex, endIndex = $endIndex, canSegment = $canSegment}"
        }

    }
}
