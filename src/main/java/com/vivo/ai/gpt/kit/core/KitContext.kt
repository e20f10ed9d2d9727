/*
 * Process-wide holder for the application Context and the current session id.
 */
package com.vivo.ai.gpt.kit.core

import android.content.Context
import java.util.UUID

object KitContext {
    /**
     * Calling getContext before setApp throws UninitializedPropertyAccessException, as with any
     * unset lateinit property.
     */
    private lateinit var mContext: Context

    /**
     * Stays null until setSessionId or updateSessionId runs; updateSessionId replaces it with a
     * fresh random UUID.
     */
    private var sessionId: String? = null

    fun setApp(context: Context) {
        mContext = context
    }

    fun getContext(): Context {
        return mContext
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun setSessionId(sid: String) {
        sessionId = sid
    }

    fun updateSessionId() {
        sessionId = UUID.randomUUID().toString()
    }
}
