/*
 * Sends three kinds of POST requests over one lazily built OkHttp client and reports each outcome
 * through a callback. photoSegmentEliminate uploads a multipart form, preCircleSearch posts the
 * request object as JSON, and appSuggestions posts a caller-supplied JSON string. The first two
 * sign their URL parameters with AuthSigHelper, using the appId and appKey from
 * KitConfig.initParams, and add a token header. appSuggestions instead builds its own signed
 * headers from clientId and appSecret. All three turn network failures, HTTP status and the body's
 * "code" field into the same success-or-failure decision, so a change to that rule has to be made
 * in each callback.
 */
package com.vivo.ai.gpt.kit.http

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.http.api.HttpApi
import com.vivo.ai.gpt.kit.http.bean.CircleSearchRequest
import com.vivo.ai.gpt.kit.http.bean.PhotoSegmentRequest
import com.vivo.ai.gpt.kit.http.callback.IHttpCallback
import com.vivo.ai.gpt.kit.http.callback.JoviSkillCallback
import com.vivo.aisdk.nmt.speech.base.unifiedauth.AuthSigHelper
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.translator.utils.NetworkUtils
import util.TargetEncryptor
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class HttpImpl : IHttp {

    companion object {
        const val TAG = "HttpImpl"
    }

    /**
     * Built on the first request and then shared by all three methods, so calls reuse one pool of
     * at most 3 idle connections, each kept alive for 5 minutes; connecting gives up after 30
     * seconds and reading after 60.
     */
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(3, 5, TimeUnit.MINUTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Ignores its arguments; the request methods read their credentials from KitConfig.initParams
     * each time they are called.
     */
    override fun init(kitParams: HashMap<String, String>, taskClient: ITaskClient, listener: InitListener?) {
    }

    /**
     * Returns true whether or not init has run, because init keeps no state to check.
     */
    override fun isInit(): Boolean {
        return true
    }

    override fun photoSegmentEliminate(
        phoneSegmentRequest: PhotoSegmentRequest,
        callback: IHttpCallback
    ) {
        // The same urlParams value goes into both the request URL and getSignature, so the
        // signature and the URL carry one timestamp and requestId.
        val requestId = phoneSegmentRequest.requestId
        val timeStamp = System.currentTimeMillis().toString()
        val urlParams = HttpApi.urlParams(timeStamp, requestId)
        val requestUrl = HttpApi.getPhotoSegmentUrl(urlParams)
        val appId = KitConfig.initParams["appId"] ?: ""
        val appKey = KitConfig.initParams["appKey"] ?: ""
        val vivoToken = KitConfig.initParams["vivoToken"] ?: ""
        val headerBuilder = HttpApi.getHeaderBuilder()
        val authInfoMap = HashMap<String, String>()
        // getSignature fills authInfoMap, and each entry becomes a request header; if it throws,
        // the error is only logged and the request is still sent without those headers.
        try {
            AuthSigHelper.getSignature(
                appId,
                appKey,
                "POST",
                HttpApi.getPhotoSegmentMethod(),
                urlParams,
                authInfoMap
            )
            for (entry in authInfoMap) {
                headerBuilder.add(entry.key, entry.value)
            }
        } catch (e: Exception) {
            KitLogUtils.e(TAG, "photoSegmentEliminate getSignature error e=$e")
        }
        KitLogUtils.d(TAG, "photoSegmentEliminate url=$requestUrl")
        val mediaType = MediaType.parse("application/json")

        val builder: MultipartBody.Builder = MultipartBody
            .Builder()
            .setType(MultipartBody.FORM)
        // The image part is added only when imageFile is non-null; otherwise the form carries just
        // request_id.
        phoneSegmentRequest.imageFile?.let {
            val requestFile: RequestBody = RequestBody.create(mediaType, it)
            builder.addFormDataPart(
                "image", it.name, requestFile
            )
        }
        val requestBody = builder.addFormDataPart("request_id", requestId)
            .build()
        // headers() replaces every header set so far, so the token has to be set after it;
        // header() also replaces any earlier header with that name.
        val request = Request.Builder()
            .url(requestUrl)
            .headers(headerBuilder.build())
            .header("vivoToken", vivoToken)
            .post(requestBody)
            .build()
        KitLogUtils.d(TAG, "photoSegmentEliminate url=$requestUrl")
        KitLogUtils.i(TAG, "photoSegmentEliminate request begin requestId=$requestId")
        // enqueue returns at once; OkHttp runs the call on its own worker thread and calls these
        // methods from there, so the IHttpCallback is not invoked on the caller's thread.
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // The code becomes -400 if the message names a failed host lookup or NetworkUtils
                // reports no connection; any other IOException keeps -999.
                var code: Int = -999
                if (e.message != null && e.message!!.contains("No address associated with hostname")) {
                    code = -400
                }
                if (!NetworkUtils.isNetworkConnected(KitContext.getContext())) {
                    code = -400
                }
                KitLogUtils.i(
                    TAG,
                    "photoSegmentEliminate onFailure code =" + code
                            + ",requestId=" + requestId
                )
                KitLogUtils.d(
                    TAG,
                    "photoSegmentEliminate onFailure code =" + code
                            + ",requestId=" + requestId
                            + ",message=" + e.message
                )
                callback.onFail(code, requestId, e.message ?: "UnKnown Error")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // optInt yields 0 when "code" is absent, so with an HTTP success status such a
                    // body counts as success. A body that isn't
                    // valid JSON lands in the catch as -999.
                    val res = JSONObject(response.body()?.string())
                    val code = res.optInt("code").let { if (response.isSuccessful || it != 0) it else -999 }
                    KitLogUtils.i(
                        TAG,
                        "photoSegmentEliminate onResponse code =" + code
                                + ",requestId=" + requestId
                    )
                    if (code == 0) {
                        callback.onResult(res.toString())
                    } else {
                        // The failure text comes from "msg" here, while the other two methods read
                        // "desc"; optString gives an empty string when the field is absent.
                        val desc = res.optString("msg")
                        callback.onFail(code, requestId, desc)
                    }
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "photoSegmentEliminate onResponse error e=$e")
                    callback.onFail(-999, requestId, e.message ?: "UnKnown Error")
                } catch (e: IOException) {
                    KitLogUtils.e(TAG, "photoSegmentEliminate onResponse error e=$e")
                    callback.onFail(-999, requestId, e.message ?: "UnKnown Error")
                }
            }

        })

    }

    override fun preCircleSearch(searchRequest: CircleSearchRequest, callback: IHttpCallback) {
        // The body is the Gson serialization of the whole CircleSearchRequest, not a multipart
        // form as in photoSegmentEliminate.
        val requestBodyJson = GsonUtils.toJson(searchRequest)
        val requestBody: RequestBody =
            RequestBody.create(MediaType.parse("application/json"), requestBodyJson)
        val requestId = searchRequest.requestId
        val timeStamp = System.currentTimeMillis().toString()
        val urlParams = HttpApi.urlParams(timeStamp, requestId)
        val requestUrl = HttpApi.getCircleSearchUrl(urlParams)
        val appId = KitConfig.initParams["appId"] ?: ""
        val appKey = KitConfig.initParams["appKey"] ?: ""
        val vivoToken = KitConfig.initParams["vivoToken"] ?: ""
        // Starts from an empty Headers.Builder rather than HttpApi.getHeaderBuilder(), so the
        // headers added here are the signature entries and the token.
        val headerBuilder = Headers.Builder()
        val authInfoMap = HashMap<String, String>()
        try {
            AuthSigHelper.getSignature(
                appId,
                appKey,
                "POST",
                HttpApi.getCircleSearchMethod(),
                urlParams,
                authInfoMap
            )
            for (entry in authInfoMap) {
                headerBuilder.add(entry.key, entry.value)
            }
        } catch (e: Exception) {
            KitLogUtils.e(TAG, "preCircleSearch getSignature error e=$e")
        }
        KitLogUtils.d(TAG, "preCircleSearch url=$requestUrl")
        val request = Request.Builder()
            .url(requestUrl)
            .headers(headerBuilder.build())
            .header("vivoToken", vivoToken)
            .post(requestBody)
            .build()
        KitLogUtils.d(TAG, "preCircleSearch url=$requestUrl")
        KitLogUtils.i(TAG, "preCircleSearch request begin requestId=$requestId")
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                var code: Int = -999
                if (e.message != null && e.message!!.contains("No address associated with hostname")) {
                    code = -400
                }
                if (!NetworkUtils.isNetworkConnected(KitContext.getContext())) {
                    code = -400
                }
                KitLogUtils.i(
                    TAG,
                    "preCircleSearch onFailure code =" + code + ",requestId=" + requestId
                )
                KitLogUtils.d(
                    TAG,
                    "preCircleSearch onFailure code =" + code + ",requestId=" + requestId + ",message=" + e.message
                )
                callback.onFail(code, requestId, e.message ?: "UnKnown Error")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val res = JSONObject(response.body()?.string())
                    // Worked cases: HTTP 200 with code 0 or no code succeeds; HTTP 200 with code 7
                    // fails with 7; HTTP 500 with code 7 fails with 7; HTTP 500 with code 0 or no
                    // code fails with -999.
                    val code = res.optInt("code").let { if (response.isSuccessful || it != 0) it else -999 }
                    KitLogUtils.i(
                        TAG,
                        "preCircleSearch onResponse code =" + code + ",requestId=" + requestId
                    )
                    KitLogUtils.d(TAG, "preCircleSearch onResponse code =" + code + "res=" + res)
                    if (code == 0) {
                        callback.onResult(res.toString())
                    } else {
                        // The failure description is read from "desc", and a missing field yields
                        // an empty message.
                        val desc = res.optString("desc")
                        callback.onFail(code, requestId, desc)
                    }
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "preCircleSearch onResponse error e=$e")
                    callback.onFail(-999, requestId, e.message ?: "UnKnown Error")
                } catch (e: IOException) {
                    KitLogUtils.e(TAG, "preCircleSearch onResponse error e=$e")
                    callback.onFail(-999, requestId, e.message ?: "UnKnown Error")
                }
            }

        })


    }

    override fun appSuggestions(
        env: HttpApi.Environment,
        clientId: String,
        appSecret: String,
        requestJson: String,
        callback: JoviSkillCallback
    ) {
        KitLogUtils.d(
            TAG,
            "executeJoviSkill clientId=" + clientId
                    + ",requestJson=" + requestJson
        )
        // Unlike the other two methods, this one takes its endpoint from env and its credentials
        // from the arguments, and uses neither KitConfig values nor urlParams.
        val requestUrl = HttpApi.getExecuteJoviSkillUrl(env)
        KitLogUtils.d(TAG, "executeJoviSkill url=$requestUrl")
        val requestBody = RequestBody.create(MediaType.parse("application/json"), requestJson)
        // A fresh random traceCode and the current time make the signed text differ on every call.
        val traceCode = UUID.randomUUID().toString()
        val timestamp = System.currentTimeMillis()
        // The signed text joins traceCode, timestamp and clientId with no separator; for example,
        // traceCode "t", timestamp 5 and clientId "c" give "t5c".
        val target = traceCode + timestamp + clientId
        var sign: String? = null
        // If signing throws, the failure is reported with -999 and the method returns before any
        // request is built or sent.
        try {
            sign = TargetEncryptor.encrypt(target, appSecret)
        } catch (e: Exception) {
            KitLogUtils.e(TAG, "executeJoviSkill encrypt exception=" + e.message)
            callback.onFail(-999, e.message ?: "UnKnown Error")
            return
        }
        val headerBuilder = Headers.Builder()
        // These headers carry the same traceCode and timestamp that went into target, alongside
        // clientId and the resulting sign.
        headerBuilder.add("Content-Type", "application/json; charset=utf-8")
        headerBuilder.add("sign", sign!!)
        headerBuilder.add("clientId", clientId)
        headerBuilder.add("timestamp", "$timestamp")
        headerBuilder.add("traceCode", traceCode)
        val headers = headerBuilder.build()
        for (i in 0 until headers.size()) {
            KitLogUtils.d(
                TAG, "executeJoviSkill headers= " + headers.name(i)
                        + ": " + headers.value(i)
            )
        }
        // No token header is added here; the signed headers built above are the request's own
        // headers.
        val request = Request.Builder()
            .url(requestUrl)
            .headers(headers)
            .post(requestBody)
            .build()

        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                var code: Int = -999
                if (e.message != null && e.message!!.contains("No address associated with hostname")) {
                    code = -400
                }
                if (!NetworkUtils.isNetworkConnected(KitContext.getContext())) {
                    code = -400
                }
                KitLogUtils.i(TAG, "executeJoviSkill onFailure code =$code")
                KitLogUtils.d(
                    TAG,
                    "executeJoviSkill onFailure code =" + code + ",message=" + e.message
                )
                // JoviSkillCallback.onFail takes no requestId because this method has none; the
                // code is chosen the same way as in the other two methods.
                callback.onFail(code, e.message ?: "UnKnown Error")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val res = JSONObject(response.body()?.string())
                    val code = res.optInt("code").let { if (response.isSuccessful || it != 0) it else -999 }
                    KitLogUtils.i(TAG, "executeJoviSkill onResponse code =$code")
                    KitLogUtils.d(TAG, "executeJoviSkill onResponse code =" + code + "res=" + res)
                    if (code == 0) {
                        callback.onResult(res.toString())
                    } else {
                        val desc = res.optString("desc")
                        callback.onFail(code, desc)
                    }
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "executeJoviSkill onResponse error e=$e")
                    callback.onFail(-999, e.message ?: "UnKnown Error")
                } catch (e: IOException) {
                    KitLogUtils.e(TAG, "executeJoviSkill onResponse error e=$e")
                    callback.onFail(-999, e.message ?: "UnKnown Error")
                }
            }
        })
    }

}
