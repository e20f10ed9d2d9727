package com.vivo.ai.gptagent.taskmanager.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * What the installed GPT agent app (com.vivo.ai.gptagent) supports, read from its manifest
 * meta-data, and the protocol versions of this kit.
 */
object Utils {
    const val AGENT_PACKAGE = "com.vivo.ai.gptagent"
    const val META_AGENT_PROTOCOL_VERSION = "com.vivo.ai.gptagent.protocol.version"

    /** Protocol version the kit speaks: its newest agent function (KitConst.AgentFunction.LOCAL_LM_V1). */
    private const val GPT_KIT_PROTOCOL_VERSION = 5

    /** Oldest agent protocol the kit works with. */
    private const val MIN_GPT_AGENT_PROTOCOL_VERSION = 1

    /**
     * The Int meta-data [key] of package [pkg]; [def] when the package, its meta-data or the key is
     * missing.
     */
    fun getIntMetaData(context: Context, pkg: String, key: String, def: Int): Int {
        return try {
            val info = context.packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
            info.metaData?.getInt(key, def) ?: def
        } catch (e: Exception) {
            def
        }
    }

    /** The agent's protocol version, -1 when the agent is not installed or does not say. */
    fun getAgentProtocolMetaVersion(context: Context): Int {
        return getIntMetaData(context, AGENT_PACKAGE, META_AGENT_PROTOCOL_VERSION, -1)
    }

    fun getMinGptAgentProtocolVersion(context: Context): Int {
        return MIN_GPT_AGENT_PROTOCOL_VERSION
    }

    fun getCurGptKitProtocolVersion(context: Context): Int {
        return GPT_KIT_PROTOCOL_VERSION
    }

    /** True when the agent's protocol version is below the kit's minimum. */
    fun isLowMinGptAgentProtocolVersion(context: Context): Boolean {
        return getAgentProtocolMetaVersion(context) < getMinGptAgentProtocolVersion(context)
    }

    /** An agent function (its id is the protocol version that brought it) is there from that version on. */
    fun isAgentSupport(context: Context, functionVersion: Int): Boolean {
        return getAgentProtocolMetaVersion(context) >= functionVersion
    }
}
