/*
 * Carries a cutout result for one bitmap, with its mask, subject count and version, and turns the
 * byte output into JSON. toCutoutJsonData writes each mask byte as a JSON number. The Bitmap
 * fields and nestedPoints are not written to the JSON.
 */
package com.vivo.livetextsdk.bean

import android.graphics.Bitmap
import android.graphics.Point
import org.json.JSONArray
import org.json.JSONObject

data class CutoutBean(
    /**
     * 检测结果的标记 id
     */
    var bitmapId: String,
    /**
     * 抠图结果码
     */
    var resultCode: Int,
    /**
     * 主图抠图后的蒙版图像
     */
    var mask: Bitmap? = null,
    /**
     * 主图抠图算法返回的 byte 数组
     */
    var maskByte: ByteArray? = null,
    /**
     * 检测出的主体数
     */
    var subjectSize: Int = 0,
    /**
     * 抠图算法的版本号
     */
    var algVersion: String = "",
    /**
     * 原图
     */
    var originBitmap: Bitmap? = null,
    var nestedPoints: List<List<List<Point>>>? = null
) {
    /**
     * 抠图结果 byte 数组转为jsonData
     */
    fun toCutoutJsonData(): String {
        val jsonObject = JSONObject()
        val array = JSONArray()
        // A null maskByte still writes PROCESS_CUTOUT_JSONDATA as an empty array. Bytes are
        // signed, so a byte 0xFF is written as -1.
        maskByte?.let {
            for (b in it) {
                array.put(b)
            }
        }
        jsonObject.put("PROCESS_CUTOUT_JSONDATA", array)
        jsonObject.put("RESULT_CUTOUT_CODE", resultCode)
        jsonObject.put("CURRENT_CUTOUT_VERSION", algVersion)
        jsonObject.put("RESULT_CUTOUT_SUBJECT_SIZE", subjectSize)

        return jsonObject.toString()
    }
}
