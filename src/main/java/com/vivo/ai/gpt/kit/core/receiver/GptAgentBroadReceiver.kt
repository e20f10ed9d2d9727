/*
 * Takes broadcasts that carry ACTION and are addressed explicitly to this app's own package, and
 * passes their "data" Bundle to GPTKit.onMsgReceive with 2 as the first argument. Anything else is
 * dropped.
 */
package com.vivo.ai.gpt.kit.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.vivo.ai.gpt.kit.core.GPTKit
import com.vivo.ai.gptagent.taskmanager.util.LogUtils

class GptAgentBroadReceiver: BroadcastReceiver() {
    companion object {
        const val TAG = "GptAgentBroadReceiver"

        const val ACTION = "com.vivo.ai.gptagent.intent.action.CONNECTION"
        const val PERMISSION = "com.vivo.ai.gptagent.intent.action.permission"
        const val BUNDLE_DATA = "data"
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.i(TAG, "onReceive")
        if (intent == null) {
            LogUtils.w(TAG, "intent = null")
            return
        }
        val targetPackage: String? = intent.getPackage()
        LogUtils.i(TAG, "intent.package = $targetPackage")
        // A matching action with no explicit package is ignored.
        if (targetPackage != null && ACTION == intent.action) {
            // A null context makes this false, so the intent is dropped without a log line.
            if (targetPackage == context?.getPackageName()) {
                val bundle: Bundle? = intent.getBundleExtra(BUNDLE_DATA)
                bundle?.let {
                    GPTKit.onMsgReceive(2, it)
                } ?: run {
                    LogUtils.w(TAG, "bundle data = null")
                }
            }
        }
    }
}
