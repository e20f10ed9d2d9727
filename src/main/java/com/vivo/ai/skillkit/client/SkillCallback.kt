/*
 * Adapts the binder callback IGptLinkCallback to skill-level hooks. onResult turns each result
 * bundle into progress, status and completion calls, and destroy forwards to onDestroy. requestId
 * must be set before results arrive, because every SkillRequest built in onResult copies it;
 * SkillClientImpl.asyncCall assigns it before starting the call.
 */
package com.vivo.ai.skillkit.client

import android.os.Bundle
import com.vivo.ai.gptlinksdk.IGptLinkCallback
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.ai.gptlinksdk.LogUtils
import org.json.JSONObject

abstract class SkillCallback : IGptLinkCallback.Stub() {

    var requestId: String = "";
    // SkillCallback 客户实现
    fun onDestroy() {
    }

    open fun onProgress(request: SkillRequest?, progress: Long, total: Long) {
    }

    abstract fun onCompleted(request: SkillRequest, bundle: Bundle? = null)

    open fun onStatusUpdate(
        request: SkillRequest?,
        code: StatusCode,
        bundle: Bundle? = null,
    ) {
    }

    //SDK内部处理
    override fun destroy() {
        onDestroy()
    }

    override fun onResult(request: IGptLinkRequest?, finished: Boolean, bundle: Bundle?) {
        val skillRequest = SkillRequest(request, requestId);
        // Bundles without retCode are ignored entirely, so no hook fires for them, even when
        // finished is true.
        bundle?.takeIf { it.containsKey("retCode") }?.apply {
            var rspReport: String? = null// 上报json
            val output = getString("output", "").trim()
            val rspForUpstream = getString("rspForUpstream", "").trim()
            // rspForUpstream wins over output when both look like a JSON object. The check only
            // looks at the first and last characters, so malformed text can still reach the
            // parser.
            if (rspForUpstream.startsWith("{") && rspForUpstream.endsWith("}")) {
                rspReport = rspForUpstream
            } else if (output.startsWith("{") && output.endsWith("}")) {
                rspReport = output
            }
            if (!rspReport.isNullOrEmpty()) { //只处理 json 进度回调
                try {
                    val json = JSONObject(rspReport)
                    // Example: an output of {"_progress":3,"_total":10} leads to
                    // onProgress(request, 3, 10). JSON that lacks either key is skipped without a
                    // call.
                    if (json.has("_progress") && json.has("_total")) {
                        onProgress(
                            skillRequest,
                            json.getLong("_progress"),
                            json.getLong("_total")
                        )
                    }
                } catch (e: Exception) {
                    // A parse failure prepends the error to log and reports FAILED, but processing
                    // continues, so a second onStatusUpdate with the retCode status follows.
                    LogUtils.e("SkillCallback", "failed to parse output or rspForUpstream", e)
                    val prevLog = getString("log")
                    putString(
                        "log",
                        "failed to parse output: " + e.message + " \n " + prevLog
                    )
                    onStatusUpdate(
                        skillRequest,
                        StatusCode.FAILED,
                        this
                    )
                }
            }
            // retCode 1, or any value not listed, maps to FAILED.
            val statusCode = when (getInt("retCode")) {
                -1 -> StatusCode.UNKNOWN
                0 -> StatusCode.SUCCESS
                3 -> StatusCode.RUNNING
                2 -> StatusCode.CANCELLED
                else -> StatusCode.FAILED
            }
            onStatusUpdate(
                skillRequest,
                statusCode,
                this
            )
            if (finished) {
                onCompleted(
                    skillRequest,
                    bundle
                )
            }
        }
    }

    companion object SkillCallbackCompanion {
        const val TAG = "SkillCallback"
    }
}
