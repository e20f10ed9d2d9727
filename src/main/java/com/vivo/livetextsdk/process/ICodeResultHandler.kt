/*
 * Success and failure callbacks for code detection on a bitmap id; both default to no-ops.
 */
package com.vivo.livetextsdk.process

import com.vivo.livetextsdk.bean.CodeResultBean

interface ICodeResultHandler {

    fun detectCodeSuccess(result: CodeResultBean, bitmapId: String) {
    }

    /**
     * 扫码失败回调
     */
    fun detectCodeFailed(code: Int, bitmapId: String) {
    }
}
