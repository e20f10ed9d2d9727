/*
 * Callback contract for selection OCR, offline QR scanning and silent detection, where each method
 * reports a success flag with possibly null results.
 */
package com.vivo.livetextsdk.manager

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean
import com.vivo.livetextsdk.bean.ScanResult

interface ILiveTextCallback {
    // 选区处理结果
    fun processBitmap(
        success: Boolean, result: OfflineOcrResultWrapBean?
    )

    // 扫码结果
    fun offlineQrCodeRectify(success: Boolean, results: MutableList<ScanResult>?)

    // 静默检测输出
    fun dectorByBitmap(
        success: Boolean, result: OfflineOcrResultWrapBean?
    )
}
