/*
 * Card entry holding one ScanResult; getResult returns null until setResult is called, and each
 * later call replaces it.
 */
package com.vivo.livetextsdk.bean.cardbean

import com.vivo.livetextsdk.bean.ScanResult
import com.vivo.livetextsdk.bean.cardbean.basebean.BaseEntry
import org.json.JSONObject

class ScanUserChooseEntry internal constructor(obj: JSONObject, class_id: Int) : BaseEntry(obj, class_id) {
    private var mResult: ScanResult? = null

    fun getResult(): ScanResult? {
        return mResult
    }

    fun setResult(result: ScanResult) {
        mResult = result
    }
}
