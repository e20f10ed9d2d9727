/*
 * Connects the offline OCR processor to its helpers. It releases the local OCR engine, copies
 * version results into LiveTextConfig and forwards process failures to the result handler.
 * startOfflineNer sends recognized lines to NER in chunks and merges each later chunk's response
 * into the first ResultBean. The merged result then goes to handleNERResult, or to
 * processNerFailed if no request was made.
 */
package com.vivo.livetextsdk.process

import android.os.SystemClock

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.bean.ResultBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Log

import org.json.JSONArray

internal fun releaseLocalOcr() {
    LocalOcrOperator.release()
}

internal fun handleRequestVersionResult(resultCode: Int, results: Array<Any?>?, processor: OfflineOcrProcessor) {
    if (resultCode != 0 || results == null || results.isEmpty()) {
        return
    }
    // results[0] is parsed as a JSON array string; an empty array returns without changing config
    // or the processor.
    val array = JSONArray(results[0] as String).takeIf { it.length() > 0 } ?: return
    for (index in 0 until array.length()) {
        val algorithmName = array.optJSONObject(index).optString("algorithmName")
        when (algorithmName) {
            "OCR" -> {
                LiveTextConfig.ocrVersion = array.optJSONObject(index).optString("algorithmVerName")
                LiveTextConfig.ocrRunTime = array.optJSONObject(index).optString("runtime")
            }
            "NER" -> {
                LiveTextConfig.nerVersion = array.optJSONObject(index).optString("algorithmVerName")
                LiveTextConfig.nerRunTime = array.optJSONObject(index).optString("runtime")
            }
        }
        // initLangList runs for every entry, including entries named neither OCR nor NER.
        processor.initLangList(array, index)
    }
    Log.d(
        "OfflineOcrProcessor", "requestVersions ocrRunTime = ${LiveTextConfig.ocrVersion} " +
            "nerRunTime = ${LiveTextConfig.nerVersion}"
    )
}

internal fun reportProcessFailed(isBackground: Boolean?, para: Any?, processor: OfflineOcrProcessor, resultCode: Int, bitmapId: String) {
    Log.d("OfflineOcrProcessor", "isBackGound = $isBackground processFailed=$para")
    // If no result handler is set, nothing is reported, but the log line is still written.
    processor.mResultHandler?.processFailed(resultCode, bitmapId, para)
}

internal suspend fun startOfflineNer(isFromDoc: Boolean?,
                                     processor: OfflineOcrProcessor,
                                     data: OfflineOcrResultWrapBean,
                                     limit: Int,
                                     inputText: ArrayList<String>,
                                     isBackground: Boolean?) {
    // Lines are sent to NER in chunks of at most `limit` entries
    val interval = 0 until data.lineBean.size step limit

    var result: ResultBean? = null
    // This is the emptiness test a for-loop over the progression would make. With no lines, no
    // request is made, result stays null and the call ends in processNerFailed(-300); `step`
    // throws if limit is not positive.
    if ((interval.step > 0 && interval.first <= interval.last)
        || (interval.step < 0 && interval.last <= interval.first)
    ) {
        var currentStart = interval.first
        val last = interval.last
        val step = interval.step

        while (true) {
            // inputText is the caller's list and is reused for each chunk, so after return it
            // holds only the last chunk.
            inputText.clear()
            // This clamps the final chunk: 25 lines with limit 10 give starts 0, 10, 20 and ends
            // 10, 20, 25.
            val end = if ((currentStart + limit) >= data.lineBean.size) data.lineBean.size else limit + currentStart

            for (obj in data.lineBean.subList(currentStart, end)) {
                inputText.add(obj.str)
            }
            TraceManager.instance.getPointAisdkUseImpl().report()
            TraceManager.instance.getPointAisdkUseImpl().setStartTimeRecord()
            // These keys are overwritten for each chunk, so only the last chunk's times remain.
            data.time["start ner aisdk"] = SystemClock.uptimeMillis()
            // Background calls pass 10000 to requestNer instead of 2000.
            val rpcCount = if (isBackground == true) 10000L else 2000L
            if (currentStart == 0) {
                processor.startVBoost("com.vivo.aiservice:nlp")
                result = processor.requestNer(rpcCount, inputText)
                processor.endVBoost("com.vivo.aiservice:nlp")
                if (isFromDoc == true) {
                    result.repairData("${result.results?.get(0)}")
                }
            } else {
                processor.startVBoost("com.vivo.aiservice:nlp")
                val response = processor.requestNer(rpcCount, inputText)
                processor.endVBoost("com.vivo.aiservice:nlp")
                result?.apply {
                    // A null isFromDoc takes the repairData branch here, though it skipped
                    // repairData on the first chunk.
                    if (isFromDoc == false) {
                        addData("${this.results?.get(0)}", "${response.results?.get(0)}")
                    } else {
                        repairData("${this.results?.get(0)}", "${response.results?.get(0)}")
                    }
                }
            }
            data.time["end ner aisdk"] = SystemClock.uptimeMillis()
            TraceManager.instance.getPointAisdkUseImpl().setEndTimeRecord()

            // interval.last is the start of the final chunk (20 in the example above), so the loop
            // stops after that chunk.
            if (currentStart == last) break
            currentStart += step
        }
    }
    result?.let { resultBean ->
        processor.handleNERResult(resultBean.resultCode, resultBean.resultType, resultBean.results, isBackground, data, resultBean.message)
    } ?: run {
        processor.processNerFailed(-300, data)
    }
}
