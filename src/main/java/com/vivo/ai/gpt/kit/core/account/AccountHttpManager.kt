/*
 * Sends the blacklist status query and reports the outcome through IAccountResultCallback.
 * requestAuthStatus converts the params with AccountApi.urlParams, builds the URL, checks appId
 * and appKey, signs the path and query params into extra headers, adds the vivoToken header and
 * enqueues the call on a shared OkHttp client. Results arrive asynchronously on an OkHttp callback
 * thread. onSuccess receives the whole response JSON as a string, and onFail receives a code, a
 * message and a request id.
 */
package com.vivo.ai.gpt.kit.core.account

import com.vivo.ai.gpt.kit.core.KitConst.KitParamsKey
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthSigException
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthSigHelper
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

object AccountHttpManager {

    private const val NAME = "Auth"

    const val TAG = NAME + "HttpManager"

    /**
     * Built on first use and shared by every request: 30 s connect timeout, 60 s read timeout, and
     * up to 3 idle connections kept for 5 minutes.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    fun requestAuthStatus(params: HashMap<String, String>, callback: IAccountResultCallback) {
        val newParams = AccountApi.urlParams(params)
        // Read from the converted map, so a generated id is both the one sent and the one reported
        // by the early-exit and network failures.
        val requestId = newParams["request_id"] ?: ""
        val url = AccountApi.getUrl(newParams)
        val appId = params[KitParamsKey.APP_ID] ?: ""
        val appKey = params[KitParamsKey.APP_KEY] ?: ""
        val vivoToken = params[KitParamsKey.VIVO_TOKEN] ?: ""
        // Checks the caller's raw keys; urlParams and getUrl have already run, so a missing vaid
        // was looked up even when this early exit fires.
        if (appId.isEmpty() || appKey.isEmpty()) {
            callback.onFail(
                AccountApi.CODE_MISS_PARAMS,
                "appId or appKey is empty",
                requestId
            )
            return
        }
        // the url query carries the caller's params, so only the path is logged
        KitLogUtils.d(TAG, "https requestAuthStatus path:${AccountApi.createMethod()}")
        val builder = Headers.Builder()
        val authHeaders = HashMap<String, String>()
        try {
            // Signs with appId and appKey over GET, the path and the converted query params,
            // writing into authHeaders; the signed params must be the same map that built the URL.
            AuthSigHelper.getSignature(
                appId,
                appKey,
                AccountApi.HTTP_METHOD_NAME,
                AccountApi.createMethod(),
                newParams,
                authHeaders
            )
        } catch (e: AuthSigException) {
            // On a signing error only a log line is written, and the request still goes out with
            // whatever authHeaders holds.
            KitLogUtils.e(TAG, "requestAuthStatus AuthSigHelper getSignature error e=${e}")
        }
        for ((key, value) in authHeaders) {
            builder.add(key, value)
        }
        val request = Request.Builder().url(url).headers(builder.build())
            .header(AccountApi.KEY_TOKEN, vivoToken).build()
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {

                // A DNS lookup failure maps to CODE_NET_ERROR; timeouts, refused connections and
                // other IOExceptions map to CODE_UNKNOWN_ERROR.
                val code = if (e.message?.contains("No address associated with hostname") == true) {
                    AccountApi.CODE_NET_ERROR
                } else {
                    AccountApi.CODE_UNKNOWN_ERROR
                }

                callback.onFail(
                    code,
                    e.message ?: "UnKnown Error",
                    requestId
                )
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseString = response.body()?.string()
                    val json = JSONObject(responseString)
                    // optInt gives 0 when "code" is missing, and 0 equals CODE_SUCCESS. With an
                    // HTTP success status, a body without "code" therefore counts as success.
                    val code = json.optInt("code").let {
                        // Examples: HTTP 200 with code 0 gives 0 and onSuccess; HTTP 500 with code
                        // 0 gives CODE_UNKNOWN_ERROR; a non-zero code such as 1001 is kept
                        // whatever the HTTP status.
                        if (response.isSuccessful || it != AccountApi.CODE_SUCCESS) it else AccountApi.CODE_UNKNOWN_ERROR
                    }
                    // Shadows the outer requestId, so server-reported failures carry the id from
                    // the body, or "" when the body has none, while the JSON error path below uses
                    // the id that was sent.
                    val requestId = json.optString("request_id")
                    if (code == AccountApi.CODE_SUCCESS) {
                        callback.onSuccess(json.toString())
                    } else {
                        val desc = json.optString("desc")
                        callback.onFail(code, desc, requestId)
                    }
                } catch (e: JSONException) {
                    KitLogUtils.e(
                        TAG,
                        "requestAuthStatus onResponse json error"
                    )
                    callback.onFail(
                        AccountApi.CODE_UNKNOWN_ERROR,
                        "Response Json Error",
                        requestId
                    )
                }
            }
        })
    }
}
