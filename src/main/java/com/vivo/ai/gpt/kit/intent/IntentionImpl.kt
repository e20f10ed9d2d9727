/*
 * Routes intent requests from the kit to the agent through a stored ITaskClient and turns the
 * agent's replies into callback results and reports. Both init overloads store the client and
 * allow calls only when the agent protocol meta version is at least 5. Until then, each of the
 * three request methods answers at once with an agent-error result. extractIntention and
 * recallIntention send their JSON under op extractSlots or recall and pass the reply to
 * IIntentCallback. intentionSkillOpt first extracts slots, then hands the reply to SkillClient and
 * relays its status updates to ISkillCallback. Each call raises a shared counter, may wait 10 ms
 * for spacing, and sendTaskRequest builds the outgoing request from the companion template's
 * headers and sender.
 */
package com.vivo.ai.gpt.kit.intent

import android.os.Bundle

import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.init.InitListener
import com.vivo.ai.gpt.kit.core.utils.GsonUtils
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.intent.bean.IntentResult
import com.vivo.ai.gpt.kit.intent.bean.SkillResult
import com.vivo.ai.gpt.kit.intent.callback.IIntentCallback
import com.vivo.ai.gpt.kit.intent.callback.ISkillCallback
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse
import com.vivo.ai.gptagent.taskmanager.api.ITaskClientCallback
import com.vivo.ai.gptagent.taskmanager.client.ITaskClient
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant
import com.vivo.ai.gptagent.taskmanager.util.Utils

import com.vivo.ai.skillkit.client.SkillCallback
import com.vivo.ai.skillkit.client.SkillClient
import com.vivo.ai.skillkit.client.SkillRequest
import com.vivo.ai.skillkit.client.StatusCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import report.ReportUtils

import java.util.UUID

/**
 * Holds the init state, the spacing timestamps and the request counter for each instance, while
 * the TaskRequest template in the companion is shared by all instances.
 */
class IntentionImpl : IIntention {
    /**
     * Set by either init overload and later dereferenced with !! in sendTaskRequest. mIsInit is
     * true only after init, so the gated paths always find a client here.
     */
    @Volatile
    private var taskClient: ITaskClient? = null

    /**
     * True only when the last init found agent protocol meta version 5 or higher, and unInit
     * clears it. Each request method checks it first and returns an agent-error result when it is
     * false.
     */
    @Volatile
    private var mIsInit = false

    /**
     * Time in ms of the last intentionSkillOpt send. Only that method uses it, for its 10 ms
     * spacing check.
     */
    @Volatile
    var lastRequestTime: Long = 0

    /**
     * Spacing timestamp for recallIntention only. Each operation kind is spaced on its own, so a
     * recall right after an extract is not delayed.
     */
    @Volatile
    var recallLastRequestTime: Long = 0

    /**
     * Spacing timestamp for extractIntention only.
     */
    @Volatile
    var extractLastRequestTime: Long = 0

    /**
     * Becomes the last segment of every uniqueID. init resets it to 0, and each request method
     * raises it once per call that passes the init check, so the third such call after init gets
     * the suffix /3.
     */
    @Volatile
    var intentionOptIndex : Int = 0

    companion object {
        const val TAG = "IntentionImpl"
        /**
         * Destination name set on the template and again on every request built in
         * sendTaskRequest.
         */
        const val to = "Intent"
        /**
         * Companion singleton shared by every instance; each call sends a copy with its own
         * uniqueID, op and body. The protocol header is computed once, when the companion is first
         * touched, so KitContext must already hold a context by then.
         */
        private var taskRequest: TaskRequest = TaskRequest.Builder()
            .addHeadParams("kitProtocolVersion",
                Utils.getCurGptKitProtocolVersion(KitContext.getContext()).toString())
            .to(to).build()
    }

    /**
     * GptKit内部初始化入口方法
     *
     * @param taskClient 通用的taskClient
     */
    override fun init(kitParams: HashMap<String, String>, taskClient: ITaskClient, listener: InitListener?) {
        // kitParams is not read here. The listener's onSuccess fires even when the agent check
        // fails, so callers must use isInit to learn whether requests will be sent.
        KitLogUtils.i(TAG, "init IntentionImpl")
        this.taskClient = taskClient
        // Writes the sender into the shared companion template, so the latest init across all
        // instances decides the from value copied into every request.
        taskRequest.from = KitContext.getContext().packageName
        // Same as mIsInit = isAgentEnable(). A too-old agent leaves the instance uninitialised,
        // but the client stays stored.
        mIsInit = if (isAgentEnable()) {
            true
        } else {
            false
        }
        listener?.onSuccess()
        // Resets the counter, so uniqueID suffixes start again at 1 after each init.
        intentionOptIndex = 0;
    }

    /**
     * Same steps as the listener overload, without a listener or kit parameters.
     */
    override fun init(taskClient: ITaskClient) {
        KitLogUtils.i(TAG, "init IntentionImpl")
        this.taskClient = taskClient
        taskRequest.from = KitContext.getContext().packageName
        mIsInit = if (isAgentEnable()) {
            true
        } else {
            false
        }
        intentionOptIndex = 0
    }

    /**
     * Reads the agent protocol meta version, a second time only for the log message. Version 4
     * gives false and version 5 gives true.
     */
    private fun isAgentEnable(): Boolean {
        if (Utils.getAgentProtocolMetaVersion(KitContext.getContext()) < 5) {
            KitLogUtils.e(TAG,
                "Intent Call Fail! GptAgent is low," + "curAgentVersion = ${
                    Utils.getAgentProtocolMetaVersion(
                        KitContext.getContext()
                    )
                } , minAgentVersion = 5")
            return false
        }
        return true
    }

    /**
     * Sends requestJson to the agent as op extractSlots and reports the outcome under the name
     * extract. The spacing Thread.sleep runs on the caller's thread, which is why
     * InterruptedException is declared.
     */
    @Throws(InterruptedException::class)
    override fun extractIntention(
        requestJson: String, bundle: Bundle?,
        callback: IIntentCallback,
    ) {
        // Without a usable agent, the rid comes from the request and the callback gets
        // GptKit_Agent_Error's status with a serialized IntentResult. The failure is reported and
        // nothing is sent.
        if (!mIsInit) {
            val rid: String = parseRId(requestJson)
            val intentResult = IntentResult()
            intentResult.code =
                TaskConstant.StatusCode.GptKit_Agent_Error.status
            intentResult.rid = rid
            intentResult.message = "GptAgent isLow! GptAgent need update"
            val failResultMsg: String = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, failResultMsg)
            ReportUtils.report(
                rid, "extract",
                false, intentResult.code.toString(), failResultMsg
            )
            KitLogUtils.e(
                TAG, "extractIntention Call Fail! GptAgent is low")
            return
        }
        intentionOptIndex++;
        // Spacing check: if the last extract was stamped at t=1000 and now is t=1004, the gap of 4
        // lies in 0..9, so the thread sleeps 10 ms. A gap of 10 or more, or a negative gap from a
        // clock step back, sends at once.
        val timeSinceLastRequest: Long = System.currentTimeMillis() - this.extractLastRequestTime
        if (timeSinceLastRequest in 0..9) {
            KitLogUtils.i(TAG, "extractIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms")
            Thread.sleep(10)
        }
        // Stamped after any sleep, so the next gap is measured from just before this send.
        this.extractLastRequestTime = System.currentTimeMillis();

        val time = System.currentTimeMillis()
        // With counter 3 this gives random-UUID/current-ms/3, and the random UUID makes ids differ
        // even when two calls share the same millisecond and counter.
        val uniqueID = "${UUID.randomUUID()}/$time/${intentionOptIndex}"
        sendTaskRequest(uniqueID, "extractSlots", requestJson, bundle, object : ITaskClientCallback {
            override fun onSuccess(taskResponse: TaskResponse) {
                val cmdJson: String = taskResponse.body
                // On success the rid is parsed from the agent's reply body, not from the request.
                // parseRId yields an empty string when the body is not JSON or has no rid.
                val rid: String = parseRId(cmdJson)
                KitLogUtils.i(TAG, "extractIntention onSuccess rid=${rid}")
                KitLogUtils.d(TAG, "recallIntention onSuccess res=" + taskResponse.body)
                val msg = taskResponse.body
                var code = 200
                // The code for the callback comes from the reply's code field. 200 stays only when
                // the body is not valid JSON, and a JSON body without code gives 0 from optInt.
                try {
                    // code === 200 success 非200 失败
                    code = JSONObject(msg).optInt("code")
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }

                // A successful reply passes the raw body through unchanged and is always reported
                // as a success, whatever code the body holds.
                callback.onResult(code, msg)
                ReportUtils.report(rid, "extract", true , "")
            }

            // On failure the rid comes from the original requestJson. The callback receives a
            // serialized IntentResult that wraps the reply body, not the body itself.
            override fun onFail(error: String, response: TaskResponse) {
                KitLogUtils.d(TAG, "recallIntention onFail res=" + response.body)
                val msg = response.body
                // The transport code is only the fallback. It is replaced by the body's code field
                // whenever the body parses as JSON, and that includes 0 when the field is missing.
                var code = response.code
                val rid = parseRId(requestJson)
                try {
                    // code === 200 success 非200 失败
                    code = JSONObject(msg).optInt("code")
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                KitLogUtils.e(TAG, "recallIntention onFail code=" + code)
                val intentResult = IntentResult()
                intentResult.code = code
                intentResult.rid = rid
                intentResult.message = msg
                val intentResultJson: String = GsonUtils.toJson(intentResult)

                callback.onResult(code, intentResultJson)
                ReportUtils.report(rid, "extract", false, code.toString(), intentResultJson)
            }
        })
    }


    /**
     * Same flow as extractIntention, with op recall, its own spacing timestamp and the report name
     * recall.
     */
    @Throws(InterruptedException::class)
    override fun recallIntention(
        recallJson: String, bundle: Bundle?,
        callback: IIntentCallback,
    ) {
        // Same agent-error short path as extractIntention, reported under recall.
        if (!mIsInit) {
            val rid: String = parseRId(recallJson)
            val intentResult = IntentResult()
            intentResult.code = TaskConstant.StatusCode.GptKit_Agent_Error.status
            intentResult.rid = rid
            intentResult.message = "GptAgent isLow! GptAgent need update"
            val failResultMsg = GsonUtils.toJson(intentResult)
            callback.onResult(intentResult.code, failResultMsg)
            ReportUtils.report(rid, "recall", false, intentResult.code.toString(), failResultMsg)
            KitLogUtils.e(
                TAG, "recallIntention Call Fail! GptAgent is low"
            )
            return
        }
        // 在sdk侧请求生成指令流程中记录调用端请求序号
        intentionOptIndex++;
        val timeSinceLastRequest: Long = System.currentTimeMillis() - this.recallLastRequestTime
        if (timeSinceLastRequest in 0..9) {
            KitLogUtils.i(
                TAG,
                "recallIntention timeSinceLastRequest = $timeSinceLastRequest,delay 10ms"
            )
            Thread.sleep(10)
        }
        this.recallLastRequestTime = System.currentTimeMillis();
        val time = System.currentTimeMillis()
        val uniqueID = "${UUID.randomUUID()}/$time/${intentionOptIndex}"
        // Unlike the other two request methods, the send is skipped when no client is stored, and
        // then the callback is never called.
        if (taskClient != null) {
            sendTaskRequest(uniqueID, "recall", recallJson, bundle, object : ITaskClientCallback {
                override fun onSuccess(taskResponse: TaskResponse) {
                    val cmdJson= taskResponse.body
                    val rid: String = parseRId(cmdJson)
                    KitLogUtils.i(TAG, "recallIntention onSuccess rid=${rid}")
                    KitLogUtils.d(TAG, "recallIntention onSuccess res=" + taskResponse.body)

                    val msg = taskResponse.body
                    // Same code rule as extract: 200 survives only a JSON parse failure.
                    var resCode: Int = 200
                    try {
                        // code === 200 success 非200 失败
                        resCode = JSONObject(msg).optInt("code")
                    } catch (e: JSONException) {
                        KitLogUtils.e(TAG, "recallIntention error is ", e)
                    }
                    callback.onResult(resCode, msg)
                    ReportUtils.report(rid, "recall", true , "")
                }

                override fun onFail(error: String, response: TaskResponse) {
                    KitLogUtils.d(TAG, "recallIntention onFail res=" + response.body)
                    val msg = response.body
                    var code = response.code
                    // The rid is taken from recallJson, so it matches what the caller sent.
                    val rid = parseRId(recallJson)
                    try {
                        // code === 200 success 非200 失败
                        code = JSONObject(msg).optInt("code")
                    } catch (e: JSONException) {
                        KitLogUtils.e(TAG, "recallIntention error is ", e)
                    }
                    KitLogUtils.e(TAG, "recallIntention onFail code=" + code)
                    val intentResult = IntentResult()
                    intentResult.code = code
                    intentResult.rid = rid
                    intentResult.message = msg
                    val intentResultJson: String = GsonUtils.toJson(intentResult)

                    callback.onResult(code, intentResultJson)
                    ReportUtils.report(rid, "recall", false, code.toString(), intentResultJson)
                }
            })
        }
    }


    /**
     * 先经agent提取槽位，再交由skillClient执行得到的指令
     */
    @Throws(InterruptedException::class)
    override fun intentionSkillOpt(
        requestJson: String,
        extra: Bundle?, callback: ISkillCallback,
    ) {
        // Agent-error short path. The SkillResult object itself goes to the callback, and its
        // message is reported.
        if (!mIsInit) {
            val rid: String = parseRId(requestJson)
            val skillResult = SkillResult()
            skillResult.code = TaskConstant.StatusCode.GptKit_Agent_Error.status
            skillResult.rid = rid
            skillResult.message = "GptAgent isLow! GptAgent need update"
            callback.onResult(skillResult.code, skillResult)
            ReportUtils.report(rid, "intentionSkill",
                false, skillResult.code.toString(), skillResult.message)
            KitLogUtils.e(TAG, "intentionSkillOpt Call Fail! GptAgent is low")
            return
        }
        // 在sdk侧请求生成指令流程中记录调用端请求序号
        intentionOptIndex++;
        // Spaced against lastRequestTime, which only this method uses.
        val timeSinceLastRequest: Long = System.currentTimeMillis() - this.lastRequestTime
        if (timeSinceLastRequest in 0..9) {
            KitLogUtils.i(
                TAG,
                "intentionSkillOpt timeSinceLastRequest = $timeSinceLastRequest,delay 10ms"
            )
            Thread.sleep(10)
        }
        this.lastRequestTime = System.currentTimeMillis();
        val time = System.currentTimeMillis();
        val uniqueID = "${UUID.randomUUID()}/$time/${intentionOptIndex}"
        // The SkillClient is fetched with the application context before the extract request is
        // sent, and the reply callback captures it.
        val skillClient = SkillClient.getInstance(KitContext.getContext().applicationContext)
        KitLogUtils.i(TAG, "intentionSkillOpt begin")

        // The extract request carries no bundle, because extra is kept for the skill call.
        sendTaskRequest(uniqueID, "extractSlots", requestJson, null, object : ITaskClientCallback {
            override fun onSuccess(taskResponse: TaskResponse) {
                val cmdJson = taskResponse.body
                val rid: String = parseRId(cmdJson)
                KitLogUtils.i(TAG, "intentionSkillOpt onSuccess rid=${rid}")
                KitLogUtils.d(TAG, "intentionSkillOpt onSuccess res=" + taskResponse.body)
                // The rid from the extract reply is written into the caller's extra as request_id
                // before that same bundle goes to asyncCall. A null extra skips this.
                extra?.putString("request_id", rid)
                KitLogUtils.d(TAG, "intentionSkillOpt skillClient asyncCall cmdJson=" + cmdJson)
                // asyncCall runs in a GlobalScope coroutine on the IO dispatcher, so the task
                // callback returns without waiting for the skill call.
                GlobalScope.launch(Dispatchers.IO) {
                    skillClient.asyncCall(cmdJson, extra, object : SkillCallback() {
                        // Every status update produces one onResult call, so if SkillClient
                        // reports intermediate statuses the caller sees each of them before the
                        // final one.
                        override fun onStatusUpdate(
                            request: SkillRequest?,
                            statusCode: StatusCode,
                            bundle: Bundle?,
                        ) {
                            KitLogUtils.i(TAG, "intentionSkillOpt onStatusUpdate code=code")
                            when (statusCode) {
                                StatusCode.SUCCESS -> {
                                    KitLogUtils.i(TAG, "intentionSkillOpt skillClient SUCCESS")
                                    val skillResult = SkillResult()
                                    skillResult.code = 200
                                    // The skill request's own id is preferred, with the rid from
                                    // the extract reply as the fallback.
                                    skillResult.rid = request?.requestId ?: rid
                                    skillResult.message = ""
                                    skillResult.resultBundle = bundle ?: Bundle()
                                    KitLogUtils.d(TAG,
                                        "intentionSkillOpt skillClient SUCCESS skillResult=" + skillResult)
                                    callback.onResult(200, skillResult)
                                    ReportUtils.report(rid, "intentionSkill",
                                       true, "")
                                }

                                // FAILED and UNKNOWN share one path. The code is retCode from the
                                // bundle, or 10003 when there is no bundle, and the message is
                                // log, or SKILL FAIL when log is absent.
                                StatusCode.FAILED, StatusCode.UNKNOWN -> {
                                    val msg = bundle?.getString("log")
                                    val code: Int = bundle?.getInt("retCode")
                                        ?: 10003
                                    KitLogUtils.i(TAG, "intentionSkillOpt skillClient FAIL")
                                    KitLogUtils.e(
                                        TAG,
                                        "recallIntention onFail resCode=$code"
                                    )
                                    val skillResult = SkillResult()
                                    skillResult.code = code
                                    skillResult.rid = request?.requestId ?: rid
                                    skillResult.message = msg ?: "SKILL FAIL"
                                    skillResult.resultBundle = bundle ?: Bundle()
                                    KitLogUtils.d(TAG,
                                        "intentionSkillOpt skillClient FAIL skillResult=" + skillResult)
                                    callback.onResult(code, skillResult)
                                    ReportUtils.report(rid, "intentionSkill",
                                        false, skillResult.code.toString(), skillResult.message)
                                }

                                else -> {
                                    // Any other status is forwarded with its numeric value as the
                                    // code and is not reported.
                                    KitLogUtils.i(
                                        TAG,
                                        "intentionSkillOpt skillClient ${statusCode.value}"
                                    )
                                    KitLogUtils.d(TAG,
                                        "intentionSkillOpt skillClient $bundle")
                                    val skillResult = SkillResult()
                                    skillResult.code = statusCode.value
                                    skillResult.rid = request?.requestId ?: rid
                                    skillResult.message = ""
                                    skillResult.resultBundle = bundle ?: Bundle()
                                    callback.onResult(statusCode.value, skillResult)
                                }
                            }
                        }

                        // Only logs, so results reach the caller solely through onStatusUpdate.
                        override fun onCompleted(request: SkillRequest, bundle: Bundle?) {
                            KitLogUtils.i(TAG, "intentionSkillOpt skillClient onCompleted")
                            KitLogUtils.d(TAG, "intentionSkillOpt skillClient $bundle")
                        }
                    })
                }
            }

            // When extraction fails, no skill call is made. The rid comes from requestJson, and
            // the code follows the same JSON override as the other failure paths.
            override fun onFail(error: String, response: TaskResponse) {
                val rid: String = parseRId(requestJson)
                KitLogUtils.i(TAG, "intentionSkillOpt onFail rid=${rid}")
                KitLogUtils.d(TAG, "intentionSkillOpt onFail res=" + response.body)
                val msg = response.body
                var code = response.code
                try {
                    // code === 200 success 非200 失败
                    code = JSONObject(msg).optInt("code")
                } catch (e: JSONException) {
                    KitLogUtils.e(TAG, "recallIntention error is ", e)
                }
                KitLogUtils.e(TAG, "recallIntention onFail code=" + code)
                val intentResult = SkillResult()
                intentResult.code = code
                intentResult.rid = rid
                intentResult.message = msg
                // Unlike the agent-error path, the message reported here is the raw reply body.
                callback.onResult(code, intentResult)
                ReportUtils.report(rid, "intentionSkill",
                   false, code.toString(), msg)
            }
        })
    }

    /**
     * Reflects only the agent version check of the last init and any later unInit.
     */
    override fun isInit(): Boolean {
        return mIsInit;
    }

    override fun unInit() {
        // Cleared before delegating to super, so the request methods take the agent-error path
        // until init runs again.
        mIsInit = false
        super.unInit()
    }

    /**
     * Merges the op, body, uniqueID and bundle of this call with the template's header params and
     * sender. A null bundle leaves extendBundleParams null.
     */
    private fun sendTaskRequest(
        uniqueID: String, op: String, body: String, bundle: Bundle?,
        callback: ITaskClientCallback,
    ) {
        // A request of its own per call: TaskClient keeps the object queued until the agent binds.
        val request = TaskRequest.Builder().to(to).op(op).body(body).build()
        // This carries the kitProtocolVersion header, which the companion computed once.
        request.extendHeadParams.putAll(taskRequest.extendHeadParams)
        // from holds whatever the latest init wrote into the template.
        request.from = taskRequest.from
        request.uniqueID = uniqueID
        request.extendBundleParams = bundle
        // !! throws NullPointerException if no client was stored. Each caller reaches this only
        // after its mIsInit check, which requires a prior init.
        taskClient!!.send(request, callback)
    }

    /**
     * Returns the rid field of a JSON string. It gives an empty string when the text is not a JSON
     * object or has no rid, and it logs parse errors instead of throwing them.
     */
    private fun parseRId(cmdJson: String): String {
        var rid = ""
        try {
            rid = JSONObject(cmdJson).optString("rid")
        } catch (e: JSONException) {
            KitLogUtils.e(TAG, "parseRId error is ", e)
        }
        return rid
    }


}
