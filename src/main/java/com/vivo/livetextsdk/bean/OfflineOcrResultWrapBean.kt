/*
 * Collects what one OCR pass produced for a bitmap: lines grouped into sections, timing, detection
 * boxes, success flags, and the raw OCR and NER JSON payloads with their result codes and
 * versions. allText flattens the sections into plain text, while toOCRNerJsonData packs the raw
 * payloads, codes, runtimes and versions into one JSON string.
 */
package com.vivo.livetextsdk.bean

import com.vivo.livetextsdk.bean.OfflineOcrResultSectionBean.LocInfo
import org.json.JSONException
import org.json.JSONObject

data class OfflineOcrResultWrapBean(
        var lineBean: MutableList<OfflineOcrResultLineBean> = ArrayList(),
        var angle: Float = 0f,
        var sectionBean: MutableList<OfflineOcrResultSectionBean> = ArrayList(),
        var sameAreaList: MutableList<List<Int>> = ArrayList()
) {
    var targetLocInfo: LocInfo? = null
    var lastLocInfo: LocInfo? = null
    var lastLineBean: MutableList<OfflineOcrResultLineBean> = ArrayList()
    var isInput = false
    var time: HashMap<String, Long> = HashMap()
    var detectBoxes: IntArray? = intArrayOf()
    var bitmapId: String = ""
    var isDectorSuccess = false
    var isProcessSuccess = false
    var processOCRJsonData: String = ""
    var processNerJsonData: String = ""
    var hasRequestNer = false
    var resultOcrCode = 0
    var resultNerCode = 0
    var textContent: String = ""
    var ocrVersion: String = ""
    var nerVersion: String = ""
    var ocrRuntime: String = ""
    var nerRuntime: String = ""

    /**
     * Walks the sections in order and appends each line's text. Lines flagged as right-to-left are
     * built from wordsContentList in reverse word order instead of from str.
     */
    val allText: String
        get() {
            val builder = StringBuilder()
            for (i in sectionBean.indices) {
                val allWordBeanSize: Int = sectionBean[i].offlineOcrResultBean.size
                for (j in sectionBean[i].offlineOcrResultBean.indices) {
                    val lineBean = sectionBean[i].offlineOcrResultBean[j]
                    if (lineBean.isRtlLanguage) {
                        if (lineBean.wordsContentList.size > 0) {
                            for (k in lineBean.wordsContentList.indices.reversed()) {
                                builder.append(lineBean.wordsContentList[k])
                            }
                        }
                    } else {
                        builder.append(lineBean.str)
                    }
                    // Separators go only between lines of a section, never after its last line.
                    if (j < allWordBeanSize - 1) {
                        // Right-to-left lines always end with a newline. Other lines get a newline
                        // unless flagged isConcurrent or isVerticalConcurrent, in which case a
                        // space is added only when the last word is English, so "Hi" followed by
                        // "there" gives "Hi there".
                        if (lineBean.isRtlLanguage) {
                            builder.append("\n")
                        } else {
                            if (lineBean.isConcurrent) {
                                if (lineBean.isLastWordEnglish) {
                                    builder.append(" ")
                                }
                            } else if (lineBean.isVerticalConcurrent) {
                                if (lineBean.isLastWordEnglish) {
                                    builder.append(" ")
                                } else {
                                    builder.append("")
                                }
                            } else {
                                builder.append("\n")
                            }
                        }
                    }
                }
                // Sections are joined by a single newline, so a section boundary looks like an
                // ordinary line break.
                if (i < sectionBean.size - 1) {
                    builder.append("\n")
                }
            }
            return builder.toString()
        }

    /**
     * Every value is stored as given, including empty strings, so the output always has all eight
     * keys.
     */
    @Throws(JSONException::class)
    fun toOCRNerJsonData(): String {
        val jsonObject = JSONObject()
        jsonObject.put("PROCESS_NER_JSONDATA", processNerJsonData)
        jsonObject.put("PROCESS_OCR_JSONDATA", processOCRJsonData)
        jsonObject.put("RESULT_OCR_CODE", resultOcrCode)
        jsonObject.put("RESULT_NER_CODE", resultNerCode)
        jsonObject.put("NER_RUNTIME", nerRuntime)
        jsonObject.put("OCR_RUNTIME", ocrRuntime)
        jsonObject.put("CURRENT_OCR_VERSION", ocrVersion)
        jsonObject.put("CURRENT_NER_VERSION", nerVersion)
        return jsonObject.toString()
    }
}
