package com.vivo.ai.gpt.kit.websocket.cloud

import android.content.Context
import okhttp3.Dns
import java.net.InetAddress

/**
 * Name lookup of the socket's client: the system resolver, one instance per process.
 */
class OkHttpDns private constructor() : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)

    companion object {
        @Volatile
        private var instance: OkHttpDns? = null

        fun getInstance(context: Context): OkHttpDns {
            return instance ?: synchronized(this) {
                instance ?: OkHttpDns().also { instance = it }
            }
        }
    }
}
