/*
 * Builds the chat socket's wss URL and its signed headers from one parameter set: appid, openid,
 * session_id and system_time, in that order. createWebSocketUrl and heads need the same date
 * string, because the signature is computed over the same values the URL carries.
 */
package com.vivo.ai.gpt.kit.websocket.cloud

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthSigException
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthSigHelper
import okhttp3.Headers

/**
 * Address and signed handshake headers of the model's chat socket. The host comes from the
 * system property [KEY_HOST] when set.
 */
object WebSocketConfig {
    private const val TAG = "WebSocketConfig"
    private const val KEY_HOST = "sys.copilot_ws_host"
    private const val PUB_HOST = "copilot-ws-prd.example"
    private const val PATH = "/chat/ws"

    private fun params(date: String): LinkedHashMap<String, String> {
        val params = LinkedHashMap<String, String>()
        params["appid"] = KitConfig.appID
        // WsConfig's open id takes precedence; KitConfig's is used only while WsConfig's is empty.
        params["openid"] = WsConfig.openId.ifEmpty { KitConfig.openId }
        params["session_id"] = KitContext.getSessionId() ?: ""
        params["system_time"] = date
        return params
    }

    fun createWebSocketUrl(date: String): String {
        val host = SystemPropertiesCompat.get(KEY_HOST).ifEmpty { PUB_HOST }
        return "wss://" + host + PATH + "?" + params(date).map { "${it.key}=${it.value}" }.joinToString("&")
    }

    fun heads(date: String): Headers {
        val auth = HashMap<String, String>()
        try {
            AuthSigHelper.getSignature(KitConfig.appID, KitConfig.appKey, "GET", PATH, params(date), auth)
        } catch (e: AuthSigException) {
            // On a signing failure only a log entry is written, and the returned headers hold
            // whatever auth contains, possibly nothing.
            KitLogUtils.e(TAG, "heads getSignature error e=$e")
        }
        val builder = Headers.Builder()
        auth.forEach { (k, v) -> builder.add(k, v) }
        return builder.build()
    }
}
