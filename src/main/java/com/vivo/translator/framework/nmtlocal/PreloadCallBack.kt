/*
 * Receives the SDK result of a preload request and only logs it under the owning
 * OfflineTranslateImpl's tag. It writes the result's code and message, or "Null" when no result
 * arrives.
 */
package com.vivo.translator.framework.nmtlocal

import app.util.LogUtil2
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack
import com.vivo.aisdk.nmt.local.internal.ResponseResult

class PreloadCallBack(private val impl: OfflineTranslateImpl)
    : CommApiCallBack<ResponseResult>() {

    override fun onCallBack(responseResult: ResponseResult?) {
        val sb: String = if (responseResult == null) "Null"
        else "${responseResult.code}  ${responseResult.msg}"

        LogUtil2.logInfo(impl.tag, "preloadCommApiCallback RET $sb")
    }
}
