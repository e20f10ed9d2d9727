package com.vivo.livetextsdk.process

import com.vivo.livetextsdk.bean.OfflineOcrResultWrapBean

/**
 * Only processSuccess and processFailed must be implemented; the other callbacks default to no-op.
 */
interface IOcrResultHandler {
    /**
     * ocr 结构化不同项成功信息回调，LiveTextResult 可能是人脸信息，车牌信息，身份证信息，银行卡信息，车证，驾驶证，其他
     * @param response LiveTextResult?
     */
    fun processSuccess(response: Any?)

    fun processNerResult(result: OfflineOcrResultWrapBean, bitmapId: String) {}


    /**
     * ocr 结构化不同项失败信息回调
     * @param code Int
     * @param msg String?
     * @param response LiveTextResult?
     */
    fun processFailed(code: Int, msg: String? = "", response: Any? =0)



    fun processNerFailed(code: Int ,wrapBean: OfflineOcrResultWrapBean) {
    }

    /**
     * 获取ocr 结果成功
     * @param response LiveTextResult?
     */
    fun detectSuccess(response: Any?) {}

    /**
     * 获取ocr 结果失败回调
     * @param code Int
     */
    fun detectFailed(code: Int) {
    }

    /** Background (search) requests: the process or the detect stage failed for bitmap id. */
    fun searchProcessFailed(code: Int, id: String) {}

    fun searchDetectFailed(code: Int, id: String) {}


}
