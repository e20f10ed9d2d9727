/*
 * Defines the query parameter names sent by HttpApi.urlParams, along with the device and network
 * values filled into them. The Build-based fields are captured once, when the object is first
 * accessed. netType, romVersion and businessVersion are getters that run again on every read, so
 * they reflect current state.
 */
package com.vivo.ai.gpt.kit.http.api

import android.os.Build
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.upload.http.HttpUploadConfig
import com.vivo.ai.gpt.kit.websocket.cloud.getNetworkType
import com.vivo.ai.gpt.kit.websocket.utils.DeviceUtils

object HttpConfig {
    const val KEY_APPID = "appid"
    const val KEY_OPENID = "openid"
    const val KEY_REQUEST_ID = "request_id"
    const val KEY_SYSTEM_VERSION = "system_version"
    const val KEY_ANDROID_VERSION = "android_version"
    const val KEY_BUSINESS_NAME = "business_name"
    const val KEY_SYSTEM_TIME = "system_time"
    const val KEY_MODEL = "model"
    const val KEY_PRODUCT = "product"
    const val KEY_CLIENT_VERSION = "client_version"
    const val KEY_AGENT_NAME = "agent_version"
    const val KEY_NET_TYPE = "net_type"
    const val KEY_VAID = "vaid"
    const val KEY_ROM_VERSION = "rom_ver"
    const val KEY_PROTOCOL_VERSION = "protocol_version"
    const val KEY_DEVICE = "device"

    /**
     * Set at object initialization and fixed for the rest of the process.
     */
    val systemVersion: String = Build.VERSION.BASE_OS
    val androidVersion: String = Build.VERSION.RELEASE

    val model: String = Build.MODEL

    val product: String = Build.PRODUCT

    /**
     * Queries the network type on each access; it needs KitContext to supply a context.
     */
    val netType: String
        get() = getNetworkType(KitContext.getContext()).toString()

    val romVersion: String
        get() = DeviceUtils.getRomVersion().toString()

    val businessVersion: String
        get() = HttpUploadConfig.businessVersion

    const val KEY_TOKEN = "vivoToken"

}
