/*
 * Builds the HTTPS GET request for the user blacklist status check. urlParams turns the caller's
 * map into query parameters, filling request_id, trace_id and vaid when missing. getUrl joins
 * host, path, encoded query and an optional extra query taken from a system property.
 * AccountHttpManager calls urlParams, then getUrl, and signs with createMethod as path and
 * HTTP_METHOD_NAME as verb, so the URL path and the signed path come from one function.
 */
package com.vivo.ai.gpt.kit.core.account

import com.vivo.ai.gpt.kit.core.KitConst.KitParamsKey
import java.net.URLEncoder
import java.util.UUID
import app.util.DeviceUtils2
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat

object AccountApi {
    private const val PUB_URL = "copilot-api-auth-prd.vivo.com.cn"
    const val KEY_TOKEN = "vivoToken"
    const val CODE_SUCCESS = 0
    const val CODE_UNKNOWN_ERROR = -999
    const val CODE_NET_ERROR = -400
    const val CODE_MISS_PARAMS = -500
    private const val KIT_COPILOT_AUTH_HOST = "sys.copilot_auth_http_host"
    /**
     * Goes into the signature, and the request built in AccountHttpManager uses OkHttp's default
     * method, GET, so the two must agree.
     */
    const val HTTP_METHOD_NAME = "GET"

    private fun createURL(): String {
        // A non-empty sys.copilot_auth_http_host property replaces the built-in host; it is used
        // as a bare host because getUrl adds scheme and path.
        val url = SystemPropertiesCompat.get(KIT_COPILOT_AUTH_HOST)
        if (!url.isNullOrEmpty()) {
            return url
        } else {
            return PUB_URL;
        }
    }

    fun createMethod(): String {
        return "/user/blacklist/status"
    }

    fun getUrl(params: HashMap<String, String>): String {
        val properties = SystemPropertiesCompat.getOrDefault("sys.copilot_params", "")
        if (properties.isNotEmpty()) {
            // Example: query "?a=1" and sys.copilot_params "x=y" give scheme, host and path
            // followed by "?a=1&x=y"; the property value is appended without encoding.
            return "https://" + createURL() + createMethod() + getParams(params) + "&" + properties
        }
        return "https://" + createURL() + createMethod() + getParams(params)
    }

    /**
     * Keys and values are URL-encoded and joined. {a=1, b=2} gives "?a=1&b=2", in HashMap
     * iteration order. An empty map gives "?".
     */
    private fun getParams(params: HashMap<String, String>): String {
        val paramUrl = "?" + params.map { "${URLEncoder.encode(it.key, "UTF-8")}=${URLEncoder.encode(it.value, "UTF-8")}" }.joinToString("&")
        return paramUrl
    }

    /**
     * Renames appId, openId, businessName, requestId and traceId to snake_case and drops the
     * camelCase copies. appKey and vivoToken are left out: the key only signs the request and the
     * token goes in its own header. Other keys pass through unchanged.
     */
    fun urlParams(params: HashMap<String, String>): HashMap<String, String> {
        val newParams = HashMap<String, String>()
        params.forEach { param ->
            when (param.key) {
                KitParamsKey.VIVO_OPENID -> return@forEach
                KitParamsKey.APP_ID -> return@forEach
                KitParamsKey.BUSINESS_NAME -> return@forEach
                "requestId" -> return@forEach
                "traceId" -> return@forEach
                KitParamsKey.APP_KEY -> return@forEach
                KitParamsKey.VIVO_TOKEN -> return@forEach
                else -> {
                    newParams[param.key] = param.value
                }
            }
        }
        newParams["appid"] = params[KitParamsKey.APP_ID] ?: ""
        newParams["openid"] = params[KitParamsKey.VIVO_OPENID] ?: ""
        newParams["business_name"] = params[KitParamsKey.BUSINESS_NAME] ?: ""
        // A caller-given requestId is reused so the id sent matches the one AccountHttpManager
        // reports on failure; otherwise a random UUID is generated.
        val requestId = params["requestId"] ?: UUID.randomUUID().toString()
        newParams["request_id"] = requestId
        val traceId = params["traceId"] ?: UUID.randomUUID().toString()
        newParams["trace_id"] = traceId
        // Falls back to the device vaid, which needs KitContext.setApp to have run; a caller's
        // vaid has already passed through the else branch under the same key and is written again
        // unchanged.
        val vaid: String = params[KitParamsKey.VAID] ?: DeviceUtils2.getVaid(KitContext.getContext())
        newParams["vaid"] = vaid
        return newParams
    }
}
