/*
 * Wraps the NmtLocalFrame local translation SDK behind a lazily created process-wide singleton.
 * Each operation gets the frame through NmtLocalFrame.getInstance with parameters from
 * buildParams. Detect, preload and translate requests become JSON strings sent asynchronously with
 * a 10-second timeout, and results come back through CommApiCallBack instances. Preload results go
 * to one shared PreloadCallBack that only logs them. connectService binds when the frame reports
 * no connection, and disconnectService unbinds and drops the connection listener.
 */
package com.vivo.translator.framework.nmtlocal

import app.AppTranslator
import app.util.LogUtil2
import app.util.PackageUtil
import com.vivo.aisdk.nmt.local.LocalNmtContext
import com.vivo.aisdk.nmt.local.NmtLocalFrame
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack
import com.vivo.aisdk.nmt.local.internal.ResponseResult
import com.vivo.aisdk.nmt.local.ipc.NmtIpcConnListener
import org.json.JSONObject

class OfflineTranslateImpl private constructor() {

    companion object {

        /**
         * Double-checked lazy creation: the volatile read lets callers skip locking once the
         * instance exists. The second null check inside synchronized keeps two racing threads from
         * each building an instance.
         */
        @Volatile
        var instance: OfflineTranslateImpl? = null
            get() = if (field == null) synchronized(this) {
                if (field == null) OfflineTranslateImpl().also { instance = it } else field
            } else field
            private set
    }

    val tag = "OfflineTranslateImpl"

    /**
     * Timeout in milliseconds passed to every async SDK call here.
     */
    private var timeoutMs = 10000

    /**
     * Only logs connection changes. connectService registers it only on the already-connected
     * path, and disconnectService removes it.
     */
    private val connListener = object : NmtIpcConnListener {

        override fun onServiceConnected(packageName: String, cls: String) {
            LogUtil2.logDebug(tag, "onServiceConnected!")
        }

        override fun onServiceDisconnected(packageName: String, cls: String) {
            LogUtil2.logError(tag, "onServiceDisconnected!")
        }
    }

    private var params: LocalNmtContext.Params? = null

    private val preloadCommApiCallBack: PreloadCallBack by lazy {
        PreloadCallBack(this@OfflineTranslateImpl)
    }

    /**
     * Only zh-CHS is rewritten, to zh. Null, zh-CHT and every other code pass through unchanged.
     * Only preloadTranslate applies this mapping.
     */
    private fun mapLanguageCode(lang: String?): String? {
        if (lang == "zh-CHS") { return "zh" }
        return lang
    }

    /**
     * Returns the stored params when present. Otherwise it builds them from the application's base
     * context, package name, version name and version code. The builder itself is wrapped by the
     * LocalNmtContext.Params constructor.
     */
    private fun buildParams(): LocalNmtContext.Params = params ?: LocalNmtContext.Params.Builder()
        .also { builder ->
            builder.withAppId("YOUR_APP_ID")
            builder.withAppKey("YOUR_APP_KEY")
            builder.withContext(AppTranslator.application.baseContext)
            builder.withPkgName(AppTranslator.application.packageName)
            builder.withPkgVer(PackageUtil.getVersionName(AppTranslator.application.packageName))
            builder.withPkgVerCode(PackageUtil.getVersionCode(AppTranslator.application.packageName)).build()
        }
        .let { LocalNmtContext.Params(it) }

    private fun getPreloadCallBack(): PreloadCallBack = preloadCommApiCallBack

    /**
     * When not connected it binds and logs that at error level. When already connected it adds
     * connListener instead.
     */
    fun connectService() {
        if (!NmtLocalFrame.getInstance(buildParams()).isServiceConnected) {
            NmtLocalFrame.getInstance(buildParams()).bindService()
            LogUtil2.logError(tag, "isConnected false!")
        } else {
            NmtLocalFrame.getInstance(buildParams()).addServiceConnListener(connListener)
        }
    }

    /**
     * Sends {"text": text} for language detection. Exceptions from put are swallowed, so the
     * request string is built and sent regardless.
     */
    fun detectLanguage(text: String?, back: CommApiCallBack<ResponseResult>?) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("text", text)
        } catch (e: Exception) {
        }
        val jsonText = jsonObject.toString()
        NmtLocalFrame.getInstance(buildParams()).langDetectAsync(jsonText, back, timeoutMs)
    }

    /**
     * Sends a one-character dummy translation for the mapped pair. For example, zh-CHS to en
     * becomes {"from":"zh","to":"en","text":"1"}, and its result only reaches the shared
     * PreloadCallBack.
     */
    fun preloadTranslate(from: String?, to: String?) = kotlin.run {
        val json = JSONObject()
            .apply {
                put("from", mapLanguageCode(from))
                put("to", mapLanguageCode(to))
                put("text", "1")
            }
            .toString()
        NmtLocalFrame.getInstance(buildParams()).translateAsync(json, getPreloadCallBack(), timeoutMs)
    }

    /**
     * Unlike preloadTranslate, codes go to the SDK without mapLanguageCode, so zh-CHS is sent as
     * is. Exceptions from put are ignored and the request is still sent.
     */
    fun translate(
        from: String?,
        to: String?,
        text: String?,
        back: CommApiCallBack<ResponseResult>?
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("from", from)
            jsonObject.put("to", to)
            jsonObject.put("text", text)
        } catch (e: Exception) {
        }
        val jsonStr = jsonObject.toString()
        NmtLocalFrame.getInstance(buildParams()).translateAsync(jsonStr, back, timeoutMs)
    }

    /**
     * Unbinds first, then removes the listener that connectService may have added.
     */
    fun disconnectService() {
        LogUtil2.logDebug(tag, "unbindService")
        NmtLocalFrame.getInstance(buildParams()).unbindService()
        NmtLocalFrame.getInstance(buildParams()).removeServiceConnListener(connListener)
    }
}
