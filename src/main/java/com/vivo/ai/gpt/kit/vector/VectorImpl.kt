/*
 * Implements IVector by forwarding vector operations to an agent through ITaskClient and turning
 * each reply into an integer code for a callback. init must run first: it stores the client and
 * adds the package name, app version and kitParams to one request shared by all instances. Each
 * operation then builds its own TaskRequest from that shared request through newRequest, using an
 * op such as vector/query, and logs the outcome with VectorEventReporter. queryIntention works
 * apart from the client: it adds KitConfig tokens to the caller's JSON and posts it through
 * IntentQueryRequester to a URL taken from a system property.
 */
package com.vivo.ai.gpt.kit.vector

import com.vivo.livetextsdk.utils.PackageUtils as AppVersionUtils
import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.vector.bean.VectorQuery
import com.vivo.ai.gpt.kit.vector.bean.VectorResult
import com.vivo.ai.gpt.kit.vector.callback.IVectorCallback
import com.vivo.ai.gpt.kit.vector.callback.IntentRequestCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.util.LogUtils
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat
import com.vivo.ai.gptagent.taskmanager.util.Utils
import org.json.JSONException
import org.json.JSONObject
import tracking.VectorEventReporter
import unnamed.IntentQueryRequester

class VectorImpl : IVector {
    /**
     * Volatile, so that isInit called on another thread sees the value written by init.
     */
    @Volatile
    private var mIsInit = false
    /**
     * Read before every send; while it is null, each operation answers -1 or only logs.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    override fun init(
        kitParams: HashMap<String, String>,
        taskClient: ITaskClient,
        listener: InitListener?
    ) {
        this.taskClient = taskClient
        // These writes go to the companion request and so affect every instance; calling init
        // again overwrites the same keys.
        taskRequest.setFrom(KitContext.getContext().packageName)
        taskRequest.getExtendHeadParams()
            .put("versionCode", AppVersionUtils.getVersionCode(KitContext.getContext()).toString())
        taskRequest.getExtendHeadParams()
            .put("versionName", AppVersionUtils.getVersionName(KitContext.getContext()).toString())
        // kitParams goes in last, so a kitParams entry named versionCode or versionName replaces
        // the value taken from the package.
        taskRequest.getExtendHeadParams().putAll(kitParams)
        // Set only after the client and head params are in place.
        mIsInit = true
    }

    override fun isInit() = mIsInit

    override fun initVector(callback: IVectorCallback) {
        val taskReq = newRequest("vector/init")
        // When there is no client, the callback answers -1, as queryVector does.
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl initVector send")
            taskClient!!.send(taskReq, object : ITaskClientCallback {
                override fun onFail(error: String, taskResponse: TaskResponse) {
                    // Every failure maps to -1 and every success maps to 0, with the response body
                    // passed on as text.
                    callback.onResult(-1, taskResponse.body.toString())
                }

                override fun onSuccess(taskResponse: TaskResponse) {
                    callback.onResult(0, taskResponse.body.toString())
                }
            })
            // Logged right after send and before any reply arrives, so it records that the request
            // went out, not how it ended.
            VectorEventReporter.report("init", true, "")
        } else {
            callback.onResult(-1, "GptKit SDK Init ERROR!")
            LogUtils.e(TAG, "VectorImpl initVector taskClient==null")
        }
    }

    @Throws(JSONException::class)
    override fun queryIntention(requestJson: String, callback: IntentRequestCallback) {
        // Malformed input throws here, before anything is sent, and the exception reaches the
        // caller.
        val json = JSONObject(requestJson)
        // vivoToken and openId overwrite any keys of the same name already present in the caller's
        // JSON.
        json.put("vivoToken", KitConfig.vivoToken)

        json.put("openId", KitConfig.openId)
        // queryUrl reads the system property again on every call.
        IntentQueryRequester.request(
            queryUrl, json.toString(), callback
        )
    }

    override fun queryVector(request: VectorQuery, callback: IVectorCallback) {
        // The VectorQuery is serialized with Gson and sent as the request body.
        val taskReq = newRequest("vector/query", GsonUtils.toJson(request))
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl queryVector send")
            taskClient!!.send(taskReq, object : ITaskClientCallback {
                override fun onFail(error: String, taskResponse: TaskResponse) {
                    val resultBody = taskResponse.body
                    // Starts as the transport code and is replaced by the body's "code" whenever
                    // the body parses and has one. A body of {"msg":"x"} keeps the transport code.
                    var statusCode = taskResponse.code
                    try {
                        JSONObject(resultBody).also { jsonObject ->
                            statusCode = jsonObject.optInt("code", statusCode)
                        }
                    } catch (e: JSONException) {
                        KitLogUtils.e(TAG, "queryVector error is ", e)
                    }
                    LogUtils.e(TAG, "queryVector onFail code=$statusCode")
                    // The raw failure body is wrapped as the message of a VectorResult, so the
                    // callback and the event log both receive the same JSON with the resolved
                    // code.
                    val tmpResult = VectorResult()
                    tmpResult.code = statusCode
                    tmpResult.message = resultBody
                    val resJson = GsonUtils.toJson(tmpResult)
                    callback.onResult(statusCode, resJson)
                    VectorEventReporter.report(
                        "query",
                        false, statusCode.toString(), resJson
                    )
                }

                override fun onSuccess(taskResponse: TaskResponse) {
                    val resultBody = taskResponse.body
                    // If the body has no code or is not JSON, the status stays 0. A body of
                    // {"code":1001} passes 1001 to the callback even on this success path.
                    var statusCode = 0
                    try {
                        val jsonObject = JSONObject(resultBody)
                        statusCode = jsonObject.optInt("code")
                    } catch (e: JSONException) {
                        KitLogUtils.e(TAG, "queryVector error is ", e)
                    }
                    LogUtils.i(TAG, "queryVector onSuccess")
                    // The body is passed on unchanged, unlike onFail, which wraps it.
                    callback.onResult(statusCode, resultBody)
                    // Logged as a success whatever statusCode was found in the body.
                    VectorEventReporter.report("query", true, "")
                }
            })
        } else {
            callback.onResult(-1, "GptKit SDK Init ERROR!")
            LogUtils.e(TAG, "VectorImpl queryVector taskClient==null")
        }
    }

    override fun releaseVector() {
        val taskReq = newRequest("vector/release")
        if (taskClient != null) {
            LogUtils.i(TAG, "VectorImpl releaseVector send")
            // Replies are ignored because releaseVector has no callback to answer.
            taskClient!!.send(taskReq, object : ITaskClientCallback {
                override fun onFail(error: String, taskResponse: TaskResponse) {}
                override fun onSuccess(taskResponse: TaskResponse) {}
            })
            VectorEventReporter.report("release", true, "")
        } else {
            LogUtils.e(TAG, "VectorImpl releaseVector taskClient==null")
        }
    }

    /**
     * A request of its own per call, with the shared one's head params and sender: TaskClient keeps
     * the object queued until the agent binds and matches the answer by its uniqueID.
     */
    private fun newRequest(op: String, body: String? = null): TaskRequest {
        val request = TaskRequest.Builder().to(to).op(op).body(body).build()
        // putAll copies the entries present at this moment, so head params that init adds later do
        // not reach a request that is already built.
        request.extendHeadParams.putAll(taskRequest.extendHeadParams)
        request.from = taskRequest.from
        return request
    }

    companion object {
        const val TAG = "VectorImpl"
        /**
         * Target name for the shared request and for every per-call request.
         */
        const val to = "Vector"

        /**
         * One request object is shared by every VectorImpl. init adds head params to it, and each
         * call sends a copy of it with its own op (and body for queries). It is built when the
         * companion is first touched, so KitContext.getContext() must already be set.
         */
        private var taskRequest = TaskRequest.Builder().addHeadParams(
            "kitProtocolVersion",
            Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString()
        ).to(to)
            .build()

        private const val KEY = "sys.smart_search"
        private const val PUB_URL = "https://search-partner.example"

        // 优先使用系统属性中配置的地址，未配置时使用默认地址
        private fun createURL(): String {
            val properties = SystemPropertiesCompat.get("sys.smart_search")
            // An empty property counts as unset, so "" falls back to PUB_URL.
            if (properties != null && properties.isNotEmpty()) {
                return properties
            }
            return PUB_URL
        }


        val queryMethod: String
            get() = "/api/smart-search-center/query-understand"
        /**
         * The path is appended with no separator check, so a base URL configured with a trailing
         * slash produces a double slash.
         */
        val queryUrl: String
            get() = createURL() + queryMethod
    }
}
