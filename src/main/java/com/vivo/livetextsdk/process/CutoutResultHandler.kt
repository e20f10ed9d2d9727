package com.vivo.livetextsdk.process

import com.vivo.livetextsdk.bean.CutoutBean

/**
 * 抠图结果处理类
 *
 */
interface CutoutResultHandler {
    /**
     * 抠图操作失败
     * @param resultCode 失败原因，resultCode
     */
    fun processFailed(resultCode: Int, bitmapId:String) {

    }

    /**
     * 抠图成功
     * @param result 抠图结果
     */
    fun processSuccess(result: CutoutBean, bitmapId:String) {

    }
}
