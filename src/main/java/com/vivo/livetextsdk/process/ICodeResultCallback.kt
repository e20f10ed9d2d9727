/*
 * Receives either the recognized codes with their bitmap id, or an error code and message.
 */
package com.vivo.livetextsdk.process

import com.vivo.livetextsdk.bean.CodeLiveTextResult

interface ICodeResultCallback {

    fun receiveSuccessedCodeResult(results: List<CodeLiveTextResult>, bitmapId: String)

    fun receiveFailedCodeResult(errorCode: Int, msg: String)
}
