package com.vivo.ai.gpt.kit.http.api

import com.vivo.ai.gpt.kit.core.KitConfig
import com.vivo.ai.gpt.kit.core.KitContext
import com.vivo.ai.gpt.kit.core.utils.KitLogUtils
import com.vivo.ai.gpt.kit.core.utils.KitUtils
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_AGENT_NAME
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_ANDROID_VERSION
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_APPID
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_BUSINESS_NAME
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_CLIENT_VERSION
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_DEVICE
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_MODEL
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_NET_TYPE
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_OPENID
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_PRODUCT
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_PROTOCOL_VERSION
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_REQUEST_ID
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_ROM_VERSION
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_SYSTEM_TIME
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_SYSTEM_VERSION
import com.vivo.ai.gpt.kit.http.api.HttpConfig.KEY_VAID
import java.net.URLEncoder
import java.util.HashMap
import okhttp3.Headers
import deviceinfo.DeviceInfoProvider
import app.util.DeviceUtils2
import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat as SystemProperties

object HttpApi {
    private const val TAG = "HttpApi"
    /**
     * Prepended only to hosts from the property-or-default path, so a property value must be a
     * bare host with no scheme.
     */
    private const val HTTP_HEAD_PREFIX = "https://"

    private const val PUB_URL = "copilot-api-auth-prd.example"
    private const val PHOTO_SEGMENT_PUB_URL = "copilot-image-segment-prd.example"
    /**
     * System property names; a non-empty value overrides the matching built-in host.
     */
    private const val KIT_COPILOT_AUTH_HOST = "sys.copilot_auth_http_host"
    private const val KIT_PHOTO_SEGMENT = "sys.photo.segment_http_host"

    const val KEY_TOKEN = "vivoToken"
    const val HTTP_GET_METHOD_NAME = "GET"
    const val HTTP_POST_METHOD_NAME = "POST"

    /**
     * Result codes for callers: 0 is success, and each negative value marks a separate failure
     * kind.
     */
    const val CODE_SUCCESS = 0
    const val CODE_NET_ERROR = -400
    const val CODE_MISS_PARAMS = -500
    const val CODE_UNKNOWN_ERROR = -999

    /**
     * Only getExecuteJoviSkillUrl reads this; the other two URL families are selected through
     * system properties.
     */
    enum class Environment {
        PUB,  //线上
        PRE,  //预发布
        DEV,  //开发
        TEST  //测试
    }

    //圈搜
    private fun createCircleSearchURL(): String {
        // The property is read on every call, so a changed value applies to the next URL built.
        // Both null and "" fall back to PUB_URL.
        val host = SystemProperties.get(KIT_COPILOT_AUTH_HOST)
        if (host.isNullOrEmpty()) {
            KitLogUtils.d(TAG, "CircleSearchEnv=$PUB_URL")
            return PUB_URL
        }
        KitLogUtils.d(TAG, "CircleSearchEnv=$host")
        return host
    }

    fun getCircleSearchMethod(): String {
        return "/common/prepare"
    }

    fun getCircleSearchUrl(params: HashMap<String, String>): String {
        return HTTP_HEAD_PREFIX + createCircleSearchURL() + getCircleSearchMethod() + getParams(
            params
        )
    }

    /**
     * Only systemTime and requestId come from the caller; everything else is read at call time.
     * netType, romVersion and businessVersion are recomputed on each read of HttpConfig, and
     * KitContext must already hold a context.
     */
    fun urlParams(systemTime: String, requestId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        // A missing or null init param becomes "".
        params[KEY_APPID] = KitConfig.appID
        params[KEY_OPENID] = KitConfig.openId
        params[KEY_REQUEST_ID] = requestId
        params[KEY_SYSTEM_VERSION] = HttpConfig.systemVersion
        params[KEY_ANDROID_VERSION] = HttpConfig.androidVersion
        params[KEY_BUSINESS_NAME] =
            KitConfig.initParams["businessName"] ?: ""
        params[KEY_SYSTEM_TIME] = systemTime
        params[KEY_MODEL] = HttpConfig.model
        params[KEY_PRODUCT] = HttpConfig.product
        params[KEY_CLIENT_VERSION] = HttpConfig.businessVersion
        params[KEY_AGENT_NAME] = KitUtils.getGptAgentProVersion(KitContext.getContext()).toString()
        params[KEY_NET_TYPE] = HttpConfig.netType
        params[KEY_VAID] = DeviceUtils2.getVaid(KitContext.getContext())
        params[KEY_ROM_VERSION] = HttpConfig.romVersion
        // When the init params have no protocolVersion entry, "2.0" is sent.
        params[KEY_PROTOCOL_VERSION] =
            KitConfig.initParams["protocolVersion"] ?: "2.0"
        params[KEY_DEVICE] = DeviceInfoProvider.provide()
        return params
    }

    //获取请求参数
    private fun getParams(params: HashMap<String, String>): String {
        // Keys and values are form-encoded with UTF-8, so a space becomes "+" and "&" becomes
        // "%26". Pairs follow HashMap iteration order, which is unspecified. An empty map yields
        // just "?".
        val paramStr = StringBuilder().apply {
            append("?")
            val list = mutableListOf<String>()
            params.forEach { param ->
                list.add("${URLEncoder.encode(param.key, "UTF-8")}=${URLEncoder.encode(param.value, "UTF-8")}")
            }
            append(list.joinToString("&"))
        }
        return paramStr.toString()
    }


    //图片切割
    fun createPhotoSegmentUrl(): String {
        // Uses the same fallback rule as the circle search host, but with its own property and
        // default. It is public, so callers can log or reuse the bare host.
        val host = SystemProperties.get(KIT_PHOTO_SEGMENT)
        if (host.isNullOrEmpty()) {
            KitLogUtils.d(TAG, "PhotoSegmentEnv=$PHOTO_SEGMENT_PUB_URL")
            return PHOTO_SEGMENT_PUB_URL
        }
        KitLogUtils.d(TAG, "PhotoSegmentEnv=$host")
        return host
    }

    fun getPhotoSegmentMethod(): String {
        return "/segment/mask2former"
    }

    fun getPhotoSegmentUrl(params: HashMap<String, String>): String {
        return HTTP_HEAD_PREFIX + createPhotoSegmentUrl() + getPhotoSegmentMethod() + getParams(
            params
        )
    }

    fun getHeaderBuilder(): Headers.Builder {
        // A new builder is made on every call, so headers a caller adds never leak into another
        // request.
        val headersBuilder = Headers.Builder()
        headersBuilder.add("Content-Type", "multipart/form-data")
        return headersBuilder
    }

    // ------------- jovi skill ----------- start ----------
    fun getExecuteJoviSkillUrl(env: Environment): String {
        // The when is exhaustive, so adding an Environment value will not compile until it has a
        // branch here.
        return when (env) {
            Environment.PUB -> {
                "https://skill-platform-prd.example" + getExecuteJoviSkillMethod()
            }

            Environment.PRE -> {
                "https://skill-platform-pre.example" + getExecuteJoviSkillMethod()
            }

            Environment.DEV -> {
                "https://skill-platform-dev.example" + getExecuteJoviSkillMethod()
            }

            Environment.TEST -> {
                "https://skill-platform-test.example" + getExecuteJoviSkillMethod()
            }
        }
    }

    fun getExecuteJoviSkillMethod(): String {
        return "/skill/executeSkill"
    }
    // ------------- jovi skill ----------- end ----------
}
