/*
 * Bound service that exposes a Messenger and forwards each incoming Message's data Bundle to
 * GPTKit.onMsgReceive with 1 as the first argument. Handling runs on the main looper.
 */
package com.vivo.ai.gpt.kit.core.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

import com.vivo.ai.gpt.kit.core.GPTKit
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils

/**
 * 用于GPT Agent和GPT Kit之间的通信
 */
class GptKitService: Service() {
    companion object {
        const val TAG = "GptKitService"
    }

    /**
     * Created lazily on the first bind, so every later bind in the same service instance gets the
     * same binder.
     */
    private val messenger by lazy {
        Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                KitLogUtils.i(TAG, "onReceive agent msg")
                // Message.getData creates an empty Bundle when none was set, so a null is never
                // passed here.
                GPTKit.onMsgReceive(1, msg.data)
            }
        })
    }

    override fun onBind(intent: Intent?): IBinder? {
        KitLogUtils.i(TAG, "onBind")
        return messenger.binder
    }

    override fun onCreate() {
        KitLogUtils.i(TAG, "onCreate")
    }

    override fun onDestroy() {
        KitLogUtils.i(TAG, "onDestroy")
        super.onDestroy()
    }

}
