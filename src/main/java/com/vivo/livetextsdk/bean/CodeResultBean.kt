/*
 * Holds the scan outcome for one bitmap and turns it into a JSON string for callers.
 * toQRCodeJsonData writes one object per result under DETECT_QRCODE_JSONDATA, then adds the result
 * code and version. toString summarises only the first result.
 */
package com.vivo.livetextsdk.bean

import com.vivo.livetextsdk.process.ScanCodeManager
import org.json.JSONArray
import org.json.JSONObject

data class CodeResultBean(
    var bitmapId: String,
    var resultCode: Int,
    var results: List<CodeLiveTextResult>? = null,
    var codeVersion: String = ""
) {
    /**
     * 检测结果转为 jsonData
     */
    fun toQRCodeJsonData(): String {
        val jsonObject = JSONObject()

        val arrayResults = JSONArray()
        ScanCodeManager.detectVersion
        // When results is null, the DETECT_QRCODE_JSONDATA key is left out entirely; an empty list
        // still writes an empty array.
        results?.let {
            for (result in it) {
                val jsonResult = JSONObject()
                val cornerArray = JSONArray()
                // Corner floats are copied in array order into one flat JSON array.
                for (corner in result.corner) {
                    cornerArray.put(corner)
                }

                jsonResult.put("corner", cornerArray)
                jsonResult.put("decodedCode", result.decodedCode)
                jsonResult.put("label", result.label)
                // A null bitmapId makes JSONObject.put remove the key rather than write null, so
                // that result object then has no bitmapId entry.
                jsonResult.put("bitmapId", result.bitmapId)
                jsonResult.put("json", result.json)

                arrayResults.put(jsonResult)
            }
            jsonObject.put("DETECT_QRCODE_JSONDATA", arrayResults)
        }
        jsonObject.put("RESULT_QRCODE_CODE", resultCode)
        jsonObject.put("CURRENT_QR_DETECT_VERSION", codeVersion)
        return jsonObject.toString()
    }

    override fun toString(): String {
        results?.let { rets ->
            return if (rets.isEmpty()) {
                "resultCode: $resultCode,bitmapId: $bitmapId,results:empty } "
            } else "resultCode: $resultCode,bitmapId: $bitmapId,results:${rets[0]} } "
        }
        return "resultCode: $resultCode,bitmapId: $bitmapId,results:null } "
    }


}
