/*
 * Forwards tracking strings to an IPC manager in the background, each tagged by a prefix that
 * marks its kind. Every public send launches a coroutine on the IO dispatcher and calls
 * invokeIfOpen. That helper gets the manager from the kit context and runs the write only when the
 * test property matched "open". Errors raised while getting the manager or writing are logged
 * rather than rethrown.
 */
package com.vivo.ai.gpt.kit.ipc

import android.content.Context
import android.util.Log

import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.GsonUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat

object KitTrackBus {
    private const val TAG = "TrackBus"
    /**
     * The property is read once, when the object first loads, so changing it later has no effect
     * in a running process.
     */
    private val isOpen = SystemPropertiesCompat.get("sys.copilot_test") == "open"
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later sends still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Runs the block against the IPC manager only when tracking is switched on by the system property.
    private fun invokeIfOpen(block: (IPCInvokerManager) -> Unit) {
        // The context is fetched before the flag check, so this call happens even when tracking is
        // off.
        val context: Context = KitContext.getContext()
        if (!isOpen) return
        try {
            val manager = IPCInvokerManager.getInstance(context)
            block(manager)
        } catch (e: Throwable) {
            Log.e(TAG, "Error invoking IPC method.", e)
        }
    }

    fun sendWsMessage(message: String) {
        scope.launch {
            invokeIfOpen {
                try {
                    // Chat text, init maps and IPCParams all share the "chat_send" key and differ
                    // only by prefix.
                    it.addString("chat_send", "KIT-C:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendKitInit(message: Map<String,String>) {
        scope.launch {
            invokeIfOpen {
                try {
                    it.addString("chat_send", "KIT-I:${GsonUtils.toJson(message)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendUp(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen {
                try {
                    it.addString("chat_send", "UCS:${GsonUtils.toJson(upInfo)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    fun sendSse(upInfo: IPCParams) {
        scope.launch {
            invokeIfOpen {
                try {
                    // SSE records use their own "sse_chat" key.
                    it.addString("sse_chat", "SSE:${GsonUtils.toJson(upInfo)}")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }
}
