/*
 * Reads the integer meta-data entry under META_DATA_KEY_VERSION from META_DATA_NAMESPACE through
 * Utils.getIntMetaData, passing 0 as its default argument, and logs the value.
 */
package com.vivo.ai.gpt.kit.core.utils

import android.content.Context

import com.vivo.ai.gptagent.taskmanager.util.Utils

object KitUtils {

    const val META_DATA_NAMESPACE = "com.vivo.ai.gptagent"
    const val META_DATA_KEY_VERSION = "com.vivo.ai.gptagent.agent.version"

    fun getGptAgentProVersion(context: Context): Int {
        val metaData = Utils.getIntMetaData(
            context.applicationContext,
            META_DATA_NAMESPACE,
            META_DATA_KEY_VERSION,
            0
        )
        KitLogUtils.d("KitUtils", "GPT Agent Pro Version = $metaData")
        return metaData
    }

}
