/*
 * Holds SDK-wide settings, most of them in the companion so every caller shares one copy: the
 * current source_id, network and init flags, version and timing strings, components, languages and
 * a mask cache. Instance members mostly read or write that shared state. isSupportNER and
 * isSupportCode gate features by comparing source_id with the source constants. updateSourceId
 * also asks TraceManager's point info to update its type.
 */
package com.vivo.livetextsdk.manager

import android.content.ComponentName
import android.graphics.Bitmap
import android.util.LruCache
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.utils.Log
import com.vivo.livetextsdk.utils.OnlySetSingleVar
import java.util.Locale

@Suppress("KDocUnresolvedReference")
class LiveTextConfig {

    companion object {

        const val BROWSER = "browser"
        const val TYPE_WRITING = "input_method"
        const val INTELLIGENT_VISION = "vtouch"
        const val SCREEN_SHOT = "screenshot"
        const val INPUT_BOX = "inputbox"
        const val ALBUM = "picture"
        const val CAMERA = "camera"
        const val SIDE_BAR = "sidebar"
        const val TRANSLATOR = "translator"

        // 支持的是AiSdk能力
        val POWER_SOURCE_AIS = "ais"

        // 支持的是本地OCR的能力
        val POWER_SOURCE_LOCAL_OCR = "local_ocr"
        /**
         * lateinit, so reading it before LiveTextManager.initSdk(app, config) assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var config: LiveTextConfig
        var identifier = 251
        /**
         * Set through updateSourceId. None of the source constants is empty, so no source
         * comparison matches before that call.
         */
        var source_id = ""

        //是否允许联网
        var isNetworkAccess = true

        //是否由scanner初始化Aisdk,默认true
        var needInitLocalAisdk = true

        //本地OCR版本号
        var ocrVersion = ""

        //本地NER版本号
        var nerVersion = ""

        //本地Cutout版本号
        var cutoutVersion = ""

        //OCR运行耗时（仅限本地）
        var ocrRunTime = ""

        //NER运行耗时（仅限本地）
        var nerRunTime = ""
        var backgroundComponent: ComponentName? = null
        var multiBackgroundComponentList: List<ComponentName> = ArrayList()

        //支持AI翻译的国家代码
        var supportLanguage = HashMap<String, String>()
        /**
         * LruCache's default sizeOf counts each entry as one, so this keeps at most five bitmaps
         * and evicts the least recently used one.
         */
        var maskLruCache = LruCache<String, Bitmap>(5)
        var isPad = false
        var nightModel = 0
    }

    fun isLanguageChinese(): Boolean {
        // Compares only the language part of the default locale, so zh-CN and zh-TW both give
        // true.
        return Locale.getDefault().language == "zh"
    }

    fun isSourceFromAlbum(): Boolean {
        return ALBUM == source_id
    }

    fun setIdentifier(identifier: Int) {
        LiveTextConfig.identifier = identifier
    }

    var showOverSurfaceView: Boolean by OnlySetSingleVar(true)

    var supportMoveDrag: Boolean by OnlySetSingleVar(true)


    var isSupportNER: Boolean = true
        get() = field && if (ALBUM == source_id || INTELLIGENT_VISION == source_id || BROWSER == source_id || SIDE_BAR == source_id) {
            true
        } else false

    fun setNeedInitLocalAisdk(needInitLocalAisdk: Boolean) {
        LiveTextConfig.needInitLocalAisdk = needInitLocalAisdk
    }

    fun setNetworkPermission(networkPermission: Boolean) {
        isNetworkAccess = networkPermission
    }

    //设置能力是否支持来自本地OCR
    var powerSource = POWER_SOURCE_AIS
    /**
     * Unlike most settings, powerSource lives on the instance, so each LiveTextConfig keeps its
     * own value, starting at the AI SDK source.
     */
    fun setSupportLocalOCR(supportLocal: Boolean) {
        powerSource = if (supportLocal) POWER_SOURCE_LOCAL_OCR else POWER_SOURCE_AIS
    }

    fun isSupportCode(): Boolean {
        // True only for the SIDE_BAR and BROWSER sources.
        return if (source_id == SIDE_BAR || source_id == BROWSER) {
            true
        } else {
            false
        }
    }
    fun updateNightModel(isNightModel: Int) {
        Log.d("LiveTextConfig", "updateNightModel isNightModel = $isNightModel")
        LiveTextConfig.nightModel = isNightModel
    }
    fun updateSourceId(id: String) {
        // Writes the shared companion source_id, so every LiveTextConfig instance sees the new
        // source.
        source_id = id
        TraceManager.instance.pointInfo.updateType()
    }
}
