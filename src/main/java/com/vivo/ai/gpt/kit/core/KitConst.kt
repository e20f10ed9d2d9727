/*
 * Groups the string keys of the kit's init parameter map, the allowed values of its localLMType
 * entry, and the Int ids of agent functions.
 */
package com.vivo.ai.gpt.kit.core

object KitConst {

    /**
     * appId, appKey, openId and vivoToken have the same values as KitConfig's constants, so both
     * sets name the same map entries.
     */
    object KitParamsKey {
        const val PROTOCOL_VERSION = "protocolVersion"
        const val APP_ID = "appId"
        const val APP_KEY = "appKey"
        const val VIVO_OPENID = "openId"
        const val VIVO_TOKEN = "vivoToken"
        const val IS_OPEN_PUNISH = "isOpenPunish"
        const val IS_OPEN_VCODE = "isOpenKitVCode"
        const val AGENT_CALLBACK_TIMEOUT_VALUE = "agentCallbackTimeOutValue"
        const val AGENT_RESULT_TIMEOUT_VALUE = "agentResultTimeOutValue"
        const val VAID = "vaid"
        const val BUSINESS_NAME = "businessName"
        const val LOCAL_LM_TYPE = "localLMType"
        const val PACKAGE_NAME = "packageName"
    }

    object KitParamsVal {
        const val LOCAL_LM_TYPE_AIS = "ais"
        const val LOCAL_LM_TYPE_AGENT = "agent"
        /**
         * Combined value naming both local model types, joined by "|".
         */
        const val LOCAL_LM_TYPE_AIS_AND_AGENT = "ais|agent"
    }

    object AgentFunction {
        const val LOCAL_LM_V1 = 5
        const val SHORT_CUT = 4
    }
}
