package com.vivo.livetextsdk.process

import com.vivo.livetextsdk.bean.CutoutBean

/**
 * Both callbacks are abstract, so every implementer must handle success and failure.
 */
interface ICutoutResultHandler {

    /**
     * 抠图成功
     * @param result CutoutBean
     */
    fun processSuccess(result: CutoutBean)

    /**
     * 抠图失败
     * @param bitmapId String
     * @param code Int
     */
    fun processFailed(code: Int, bitmapId: String)
}
