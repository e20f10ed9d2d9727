/*
 * Builds a local vision frame and, when LiveTextConfig allows it, starts the AI SDK, keeping the
 * frames for other code to read through the getters. Callers should run init first, because the
 * getters return null until the frames are set.
 */
package com.vivo.livetextsdk.manager

import android.app.Application
import android.content.Context
import com.vivo.aisdk.AISdkManager
import com.vivo.aisdk.cv.local.LocalVisionContext
import com.vivo.aisdk.cv.local.LocalVisionFrame
import com.vivo.aisdk.model.ApiStat
import com.vivo.aisdk.nlp.local.LocalNlpFrame
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.PackageUtils

class AiSdkManager {
    companion object{
        private const val TAG = "AiSdkManager"
        var instance = AiSdkManager()
    }
    private var mIR: LocalVisionFrame? = null
    private var mNLP: LocalNlpFrame? = null
    /**
     * Counts failed init callbacks in a row; a 200 result resets it to zero.
     */
    private var retryTime = 0

    fun getLocalVisionFrame(): LocalVisionFrame?{
        return mIR
    }

    fun getLocalNlpFrame(): LocalNlpFrame?{
        return mNLP
    }

    private fun initCVLocal(context: Context, application: Application) {
        val params = LocalVisionContext.Params.Builder()
                .withAppId("YOUR_APP_ID")
                .withContext(context)
                .withPkgName(context.packageName)
                .withPkgVer(PackageUtils.getVersionName(context))
                .withPkgVerCode(PackageUtils.getVersionCode(context))
                .witLogLevel(2)
                .build()
        mIR = LocalVisionFrame.getInstance(params)
    }

    fun init(context: Context?, application: Application) {
        // A null context only logs, so the frames stay as they were.
        if(context == null){
            Log.e(TAG, "initAiSdk: context is null")
            return
        }
        try {
            // The vision frame is built before the config check, so it exists even when the AI SDK
            // setup is skipped.
            initCVLocal(context, application)
            Log.d(TAG, "source = " + LiveTextConfig.source_id)
            if (!LiveTextConfig.needInitLocalAisdk) {
                Log.d(TAG, "needInitLocalAisdk=false")
                return
            }
            AISdkManager.Builder()
                    .context(context)
                    .application(application)
                    .appId("YOUR_APP_ID")
                    .userId("vision")
                    .verifyEnable(false)
                    .broadcastEnable(false)
                    .callback { code: Int, message: String?, type: Int, stat: ApiStat?, args: Array<Any?>? ->
                        // 初始化失败时最多重试 3 次
                        if (type == 0) {
                            if (code == 200) {
                                retryTime = 0
                            } else {
                                // Post-increment compares the old value: failures seen at counts
                                // 0, 1 and 2 retry, the fourth sees 3 and stops, and later
                                // failures only raise the count until a 200 arrives.
                                if (retryTime++ < 3)
                                    // A retry reruns all of init, so the vision frame is built
                                    // again too.
                                    init(context, application);
                            }
                        }
                    }
                    .init()
        } catch (e: java.lang.Exception) {
            // Exceptions from either step are logged and swallowed, and they trigger no retry.
            Log.e(TAG, "init: init AiSdk error: ${e.message}")
        }
    }
}
