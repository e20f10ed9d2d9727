/*
 * Implements SkillClient by forwarding skill calls to GPTLinkManager. As a ContentObserver on a
 * Handler for the given Looper, it also passes change notifications on to SkillChangeListener
 * instances. asyncCall sets the request ID on the callback first, then rewrites the JSON and
 * extends the Bundle before the call. Any exception is reported to the callback instead of being
 * thrown.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.ArraySet
import android.util.Log
import com.vivo.ai.gptlinksdk.FuncAddr
import com.vivo.ai.gptlinksdk.GPTLinkManager
import com.vivo.ai.gptlinksdk.IGptLinkRequest
import com.vivo.ai.gptlinksdk.LogUtils
import com.vivo.ai.gptlinksdk.tracker.SkillTrackerParamsUtils
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject

class SkillClientImpl(
    private val appContext: Context,
    private val looper: Looper = Looper.getMainLooper()
) : ContentObserver(Handler(looper)), SkillClient {

    companion object SkillClientImplCompanion {
    }

    private val listeners = ArraySet<SkillChangeListener>()

    private val registered = AtomicBoolean(false)

    /**
     * Returns null for null or empty JSON. Otherwise it adds the caller's package name and version
     * code inside the params object, and leaves the JSON content unchanged when params is absent.
     * Invalid JSON throws JSONException, which asyncCall catches.
     */
    private fun injectCallingInfo(json: String?) = json?.takeIf { it.isNotEmpty() }?.let {
        JSONObject(it).apply {
            optJSONObject("params")?.put("__callingPkgName", appContext.packageName)
        }
            .also {
                it.optJSONObject("params")
                    ?.put("__callingPkgVersionCode", SdkUtils.getAppVersionCode(appContext))
            }
            .toString()
    }

    private fun buildParamsBundle(bundle: Bundle?, requestId: String): Bundle? {
        // 调用方为copilot时不操作bundle
        val finalBundle = if ("com.vivo.ai.copilot" != appContext.packageName) {
            SkillTrackerParamsUtils.buildParamsToBundle(
                bundle,
                SkillTrackerParamsUtils.buildParams(appContext, requestId, "", ""),
            )
        } else {
            bundle
        }
        LogUtils.d("SkillCallClient", "buildParamsBundle finalBundle=$finalBundle")
        return finalBundle
    }

    /**
     * Reuses a non-empty request_id from the bundle; otherwise it makes one from skl- followed by
     * a random UUID.
     */
    private fun ensureRequestId(bundle: Bundle?): String = bundle?.getString("request_id", "")
        ?.takeIf { it.isNotEmpty() }
        ?: ("skl-" + UUID.randomUUID().toString())

    override fun asyncCall(
        json: String?,
        bundle: Bundle?,
        callback: SkillCallback,
        sync: Boolean
    ): SkillRequest {
        var request: IGptLinkRequest? = null
        try {
            // Set before the call so that results arriving on the callback are tagged with this
            // ID.
            callback.requestId = ensureRequestId(bundle)
            request = GPTLinkManager.getInstance(appContext).call(
                FuncAddr.getFunctionId(JSONObject(json)),
                injectCallingInfo(json),
                buildParamsBundle(bundle, callback.requestId),
                callback,
                sync
            )
        } catch (e: Exception) {
            LogUtils.e("SkillCallClient", "failed to call", e)
            // request is still null here when the call itself threw. The bundle carries the
            // exception message and retCode 1.
            callback.onStatusUpdate(
                SkillRequest(request, callback.requestId),
                StatusCode.FAILED,
                Bundle().apply {
                    putString("log", e.message)
                    putInt("retCode", 1)
                }
            )
        }

        return SkillRequest(request, callback.requestId);
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        val changedIds = uri?.getQueryParameter("changedIds")
        val synForAll = uri?.getQueryParameter("synForAll")
        // Listeners get null when changedIds is missing or empty, or when synForAll parses as
        // true, ignoring case. For example, changedIds=a,b with no synForAll gives [a, b].
        val changedIdsList = changedIds?.takeIf { it.isNotEmpty() }?.takeIf {
            synForAll == null || !synForAll.isNotEmpty() || !synForAll.toBoolean()
        }?.split(",")

        // runBlocking holds the observer's thread, which is the main thread by default, until
        // every listener has returned on the IO dispatcher.
        runBlocking {
            withContext(Dispatchers.IO) {
                listeners.forEach { listener ->
                    listener.onIdsChanged(changedIdsList)
                }
            }
        }

        Log.d(
            "SkillCallClient",
            "onSkillChanged: selfChange = $selfChange, changedIds=$changedIds, synForAll=$synForAll"
        )
    }
}
