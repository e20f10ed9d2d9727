/*
 * Forwards chat tracking strings over an IPC channel, but only when the system property
 * sys.copilot_test reads "open". Each public method launches a coroutine on the IO dispatcher, and
 * invokeIfOpen gets the IPCInvokerManager for the kit context, runs the given action and logs any
 * throwable. Results and messages share the "chat_send" key and differ only by their prefix.
 */
package com.vivo.ai.gpt.kit.websocket.track

import android.content.Context
import android.util.Log
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.ipc.IPCInvokerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat as SystemPropertyReader

/**
 * 用于埋点回传的消息分发ipc通道
 */
object TrackBus : ITrack {
    private const val TAG = "TrackBus"
    /**
     * Read once when the object is initialized, so a later property change has no effect within
     * the same process.
     */
    private val isOpen: Boolean = SystemPropertyReader.get("sys.copilot_test") == "open"
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later sends.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private fun invokeIfOpen(function: (IPCInvokerManager) -> Unit) {
        val context: Context = KitContext.getContext()
        if (isOpen) {
            try {
                val ipcInvokerManager: IPCInvokerManager = IPCInvokerManager.getInstance(context)
                function(ipcInvokerManager)
            } catch (e: Throwable) {
                Log.e(TAG, "Error invoking IPC method.", e)
            }
        }
    }

    override fun returnResult(message: String) {
        scope.launch {
            invokeIfOpen { manager: IPCInvokerManager ->
                try {
                    // The "S:" prefix marks a result, while sendMessage writes "C:" under the same
                    // key.
                    manager.addString("chat_send", "S:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat result.", e)
                }
            }
        }
    }


    override fun sendMessage(message: String) {
        scope.launch {
            invokeIfOpen { manager: IPCInvokerManager ->
                try {
                    manager.addString("chat_send", "C:$message")
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat message.", e)
                }
            }
        }
    }

    override fun sendUrl(message: String) {
        scope.launch {
            invokeIfOpen { manager: IPCInvokerManager ->
                try {
                    // The URL is sent through putString under its own "chat_url" key, not through
                    // addString.
                    manager.putString("chat_url", message)
                } catch (e: Throwable) {
                    Log.e(TAG, "Error sending chat URL.", e)
                }
            }
        }
    }
}
