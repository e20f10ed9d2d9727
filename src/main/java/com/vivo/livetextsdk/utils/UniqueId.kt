/*
 * Returns a fresh random UUID string for each request ID call.
 */
package com.vivo.livetextsdk.utils

import java.util.UUID

/**
 * @Description 生成全局唯一ID
 */
object UniqueId {

    /**
     * 创建RequestId
     */
    fun createRequestId(): String {
        return UUID.randomUUID().toString()
    }
}
