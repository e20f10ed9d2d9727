package com.vivo.ai.gpt.kit.core.account

/**
 * Answer of the blacklist status query (AccountHttpManager.requestAuthStatus).
 */
interface IAccountResultCallback {
    fun onSuccess(result: String)

    fun onFail(code: Int, msg: String, requestId: String)
}
