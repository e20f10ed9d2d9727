/*
 * Holds the kit-wide init parameters as one mutable map and exposes the account fields read from
 * it, each as "" when absent. updateInitParams merges new values over old ones and resetParams
 * clears them, so reads reflect whatever the last merge left.
 */
package com.vivo.ai.gpt.kit.core

import com.vivo.ai.gpt.kit.core.KitConst.KitParamsKey

/**
 * 账号认证信息(后期如有扩展可以挂在补充)
 * @param appID APPID
 * @param appKey APPKEY
 * @param vivoToken Vivo登录后的Token
 * @param openId openid
 */
object KitConfig {
    var initParams: HashMap<String, String> = HashMap()
        private set

    var vCodeParams: HashMap<String, String> = HashMap()
        private set

    fun resetParams() {
        initParams.clear()
    }

    /**
     * Merge, not replace: {appId=a} followed by {appKey=b} leaves both keys, and a repeated key
     * takes the later value; only resetParams removes keys.
     */
    fun updateInitParams(kitParams: HashMap<String, String>) {
        kitParams.forEach { param ->
            initParams[param.key] = param.value
        }
    }

    const val APP_ID = "appId"
    const val APP_KEY = "appKey"
    const val VIVO_TOKEN = "vivoToken"
    const val OPEN_ID = "openId"
    const val VIVO_SWITCH_AGENT = "sys.agent.switch"
    const val VIVO_LLM_DISABLE = "ro.vendor.vivo.software.ai.llm.disable"

    val appID: String
        get() {
            return initParams[APP_ID] ?: ""
        }

    val appKey: String
        get() {
            return initParams[APP_KEY] ?: ""
        }

    val vivoToken: String
        get() {
            return initParams[VIVO_TOKEN] ?: ""
        }

    val openId: String
        get() {
            return initParams[OPEN_ID] ?: ""
        }

    val isInitParamsEmpty: Boolean
        get() {
            return initParams.isEmpty()
        }

    /**
     * Returns "" when unset, with no "2.0" fallback; KitBusinessManage.getProtocolVersion applies
     * that fallback to its own map.
     */
    val protocolVersion: String
        get() {
            return initParams[KitParamsKey.PROTOCOL_VERSION] ?: ""
        }
}
