package com.vivo.ai.gpt.kit.ipc

import android.content.Context
import android.net.Uri
import android.os.Bundle

/**
 * Hands trace lines to the kit's test tool (another app, used when "sys.copilot_test" is
 * "open") through its content provider's call(): addString appends to a list, putString sets a
 * value. Throws when the tool is not installed; the trace buses catch it.
 */
class IPCInvokerManager private constructor(private val context: Context) {

    companion object {
        val URI: Uri = Uri.parse("content://com.vivo.ai.copilot.test.ipc")

        @Volatile
        private var instance: IPCInvokerManager? = null

        fun getInstance(context: Context): IPCInvokerManager {
            return instance ?: synchronized(this) {
                instance ?: IPCInvokerManager(context.applicationContext ?: context).also { instance = it }
            }
        }
    }

    private fun call(method: String, key: String, value: String) {
        val extras = Bundle()
        extras.putString("value", value)
        context.contentResolver.call(URI, method, key, extras)
            ?: throw IllegalStateException("test tool not installed")
    }

    fun addString(key: String, value: String) {
        call("addString", key, value)
    }

    fun putString(key: String, value: String) {
        call("putString", key, value)
    }
}
