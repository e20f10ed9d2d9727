package com.vivo.livetextsdk.utils

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.manager.LiveTextConfig
import com.vivo.livetextsdk.process.ScanCodeManager
import com.vivo.livetextsdk.utils.Constants.RequestType
import com.vivo.livetextsdk.utils.Constants.ResultCode

object JudgeRequestUtils {
    private const val TAG = "JudgeRequestUtils"

    // 是否需要重新请求
    fun isNeedRequestOcrOrNer(result: Any): Int {
       // Returns NOT_REQUEST when no request is needed. It returns REQUEST_OCR_NER when OCR must be
       // redone: the result is not an offline bean, the OCR version changed, or the OCR code is
       // 110. It returns REQUEST_NER when OCR is 200 but NER is stale or returned 110.
       return if ((result is OfflineOcrResultWrapBean) && !SystemUtils.isOcrVersionChange(result.ocrVersion) && result.resultOcrCode != ResultCode.RESULT_FAIL) {
           if (result.resultOcrCode == ResultCode.RESULT_SUCCESS && (SystemUtils.isNerVersionChange(result.nerVersion) || result.resultNerCode == ResultCode.RESULT_FAIL)) {
               RequestType.REQUEST_NER
           } else {
               RequestType.NOT_REQUEST   // 不需要重新请求
           }
       }  else { // 需要重新请求
           RequestType.REQUEST_OCR_NER
        }
    }

    fun isNeedRequestOcrOrNer(error: Int, ocrVersion: String, nerVersion: String): Boolean {
        var ret = true
        // Export builds ignore the NER version.
        if (CommonUtils.isExport()) {
            if (!SystemUtils.isOcrVersionChange(ocrVersion) && error != ResultCode.RESULT_FAIL) {
                ret = false
            }
        } else {
            if (!SystemUtils.isOcrVersionChange(ocrVersion) && error != ResultCode.RESULT_FAIL && !SystemUtils.isNerVersionChange(nerVersion)) {
                ret = false
            }
        }
        return ret
    }

    fun isNeedRequestCode(error: Int, codeVersion: String): Boolean {
        // Versions are compared numerically segment by segment, so "10" sorts after "9".
        return error == ResultCode.RESULT_FAIL || compareVersion(codeVersion, ScanCodeManager.detectVersion) < 0
    }

    fun isNeedRequestCutout(error: Int, algVersion: String): Boolean {
        return error == ResultCode.RESULT_FAIL || compareVersion(algVersion, LiveTextConfig.cutoutVersion) < 0
    }

    private fun compareVersion(a: String, b: String): Int {
        val x = a.split('.')
        val y = b.split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrElse(i) { "0" }
            val q = y.getOrElse(i) { "0" }
            val pn = p.toLongOrNull()
            val qn = q.toLongOrNull()
            val c = if (pn != null && qn != null) pn.compareTo(qn) else p.compareTo(q)
            if (c != 0) return c
        }
        return 0
    }

}
