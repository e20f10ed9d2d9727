/*
 * Shared values for the live-text code, grouped by topic into nested objects: error, result,
 * cancel and request-type codes, string keys for preferences, JSON results and menus, language
 * codes, layout sizes and ratios, and package names. Nearly every member is a compile-time const,
 * which Kotlin inlines where it is used, so reading one never runs this object's initializer. Only
 * DEFAULT_CONTACT_NAME and META_DATA_FAVORITE_SUPPORT_GET_LABEL, plus the NetWorkType values in
 * their own object, are plain properties. Reading either of the first two runs the init block,
 * which fills DEFAULT_CONTACT_NAME from a string resource.
 */
package com.vivo.livetextsdk.utils

import com.vivo.livetextsdk.R

/**
 * Constants class record all static value.
 */
object Constants {
    /**
     * Starts empty and is mutable. The init block overwrites it with a resource string during
     * object initialization, so readers see the resource value unless something reassigns it
     * later.
     */
    var DEFAULT_CONTACT_NAME: String = ""
    /**
     * This is not const, so reading it from Kotlin goes through the object instance and forces the
     * init block to run first.
     */
    val META_DATA_FAVORITE_SUPPORT_GET_LABEL: String = "com.vivo.favorite.support.obtain.appLabel"

    /**
     * Runs once, when the object is first initialized. Because const members are inlined, only the
     * non-const members trigger it, and ResourceUtils must be able to resolve resources at that
     * moment.
     */
    init {
        DEFAULT_CONTACT_NAME = ResourceUtils.getString(R.string.livetext_vision_phone_number)
    }

    //内部错误，ner&&ocr
    const val INNER_ERROR_OCR: Int = -100
    /**
     * The internal error codes are distinct multiples of -100, and none of them equals any other
     * code in this object, such as REQUEST_FAIL (-1) or CV_NOTSUPPORT (-111).
     */
    const val INNER_ERROR_NER: Int = -300
    const val INNER_ERROR_TRANSLATE: Int = -400
    const val INNER_ERROR_QRCODE: Int = -500
    const val INNER_ERROR_CUTOUT: Int = -600
    const val INNER_ERROR_QUERY_ALGORITHM_INFO: Int = -700

    //请求错误
    const val REQUEST_FAIL: Int = -1
    //请求成功
    const val REQUEST_SUCCESS: Int = 1
    //ner&&ocr请求成功
    const val REQUEST_OCR_SUCCESS: Int = 0
    const val REQUEST_XSPACE_MOVE: Int = 100
    const val XSPACE_LIVETEXT: String = "12"
    const val SELECT_VIEW_BORDER: Int = 2
    //和边界的起始距离
    const val DIS_BORDER: Int = 24
    /**
     * Lies outside both the latitude range (-90..90) and the longitude range (-180..180), so it
     * cannot be mistaken for a real coordinate.
     */
    const val DEFAULT_LNG_LAT_VALUE: Double = -255.0
    //ocr ner promotion
    const val OCR_NER_PROMOTION: Int = 2020
    const val TRANSLATE_ORIGINAL: String = "translate_orignal"
    const val PROCESS_JSON_DATA: String = "processJsonData"
    /**
     * Android names an app's extra processes as the package name plus a colon suffix, so this and
     * OCR_PROCESSNAME must match that full form exactly.
     */
    const val NER_PROCESSNAME: String = "com.vivo.aiservice:nlp"
    const val OCR_PROCESSNAME: String = "com.vivo.aiservice:ir"
    const val FROM_BROWER: String = "from_browser"
    const val SOURCE_DOCUMENT: String = "document"
    const val SOURCE_BROWER: String = "browser"
    const val SPACE: String = " "
    const val ERROR_AREA: Float =0.0125f

    /**
     * The FULL_ and HALF_ constants come in pairs: this one pairs with HALF_HOR_LINE, and the
     * full-angle parentheses pair with HALF_ANGLE_LEFT and HALF_ANGLE_RIGHT.
     */
    const val FULL_HOR_LINE: String = "\u2014"
    const val HALF_HOR_LINE: String = "-"
    const val FULL_ANGLE_LEFT: String = "（"
    const val FULL_ANGLE_RIGHT: String = "）"
    const val HALF_ANGLE_LEFT: String = "("
    const val HALF_ANGLE_RIGHT: String = ")"
    const val AREA_OVER_HOR_VALUE: Double = 0.8
    /**
     * The cutout variant below allows three times this offset (30 against 10).
     */
    const val ERROR_VALUE_OFF: Float = 10.0f
    const val ERROR_VALUE_OFF_CUT_OUT: Float = 30.0f
    const val CONTOURRS_POINTS: Int = 0
    const val CONTOURRS_POINTS_MIN: Int = 0
    const val CLICK_INSERT_IN_DYNAMIC: String = "clickInsertInDynamic"
    /**
     * These has_... keys are matched by their string values, and several values are spelled
     * differently from the constant names. Changing a value would make any flag stored under the
     * old key read as unset.
     */
    const val HAS_CLICK_INSERT_TEXT_IN_STATIC: String = "has_click_insert_text_in_static"
    const val HAS_SHOW_GUIDENCE: String = "has_show_guidence"
    const val HAS_SHOW_SCAN_GUIDENCE_TEXT: String = "has_show_scan_guidece_text"
    const val HAS_SHOW_SCAN_GUIDENCE_TEXT_PICTURE: String = "has_show_scan_guidece_text_picture"
    const val HAS_SHOW_PIC_GUIDENCE: String = "has_show_pic_guidence"
    const val HAS_SHOW_INPUT_GUIDENCE_CARD: String = "has_show_intput_guidence_card"
    //页面热区范围参数
    const val HOT_ZONE_RANGE: Int = 16
    /**
     * A smaller alternative to HOT_ZONE_RANGE (10 against 16). No unit is attached here, so each
     * caller decides how to convert it.
     */
    const val HOT_ZONE_RANGE_SMALL: Int = 10
    const val CURSOR_DIS_TEXT: Int = 2
    const val sMaxLength: Int = 1280
    const val sExtremeLength: Int = 20000

    /**
     * Has the same value as SupportLanConts.LAN_ZH_2, while SupportLanConts.LAN_ZH is "zh-CHS", so
     * a Chinese check that compares against only one of these strings misses the other form.
     */
    const val LANGUAGE_CHINESE: String = "zh"

    const val TAG_TRANS_SRC_LANGUAGE: String = "trans_src_language"
    const val TAG_TRANS_TGT_LANGUAGE: String = "trans_tgt_language"
    //结果码
    const val CV_NOTSUPPORT: Int = -111
    /**
     * The input-check codes share the -2xx block: -210 to -212 for bitmap and photo checks, and
     * -220 for exported.
     */
    const val PHOTO_INVAILD: Int = -212
    const val BITMAP_INVAILD: Int = -211
    const val BITMAP_ERROR: Int = -210
    const val EXPORTED_INVAILD: Int = -220
    const val DRAG_CUTOUT_SIZE: Float = 88.0f
    const val DRAG_SYSTEM_SIZE: Float = 108.0f
    const val DRAG_CUTOUT_MAX_SIZE: Float = 360.0f
    /**
     * The cutout label and its local-state tag share one value. DRAG_TEXT_LOCALSTATE differs from
     * both, so a drop handler that compares the local state can tell a cutout drag from a text
     * drag.
     */
    const val DRAG_CUTOUT_LABEL: String = "livecutout"
    const val DRAG_CUTOUT_LOCALSTATE: String = "livecutout"
    const val LINEAR_MOTER_VIBRATE_EFFETID_DRAG: Int = 134
    const val DRAG_TEXT_LOCALSTATE: String = "livedragText"
    const val KEY_TASK_BAR_SHOW_FOR_OTHERS: String = "pref_task_bar_show_for_others"
    const val KEY_TASK_BAR_HEIGHT: String = "pref_task_bar_height"
    const val KEY_REQUEST_ID: String = "key_request_id"
    /**
     * Together with the MAX value below, this bounds the round-rect corner to the range 2 through
     * 24.
     */
    const val MANTLE_VIEW_ROUND_RECT_MIN: Int = 2
    const val MANTLE_VIEW_ROUND_RECT_MAX: Int = 24
    //提示震动类型
    const val LINEAR_MOTER_VIBRATE_EFFETID_LIGHT: Int = 2
    /**
     * Begins with '/', so it is appended to a base directory path. The leading dot in
     * .TempDragFile hides the directory on Unix-like file systems.
     */
    const val DOWNLOAD_FILE_DIR: String = "/.TempDragFile/com.vivo.vtouch"
    const val COM_VIVO_BROWSER: String = "com.vivo.browser"
    const val COM_VIVO_EMAIL: String = "com.vivo.email"
    const val COM_VIVO_TRANSLATOR: String = "com.vivo.translator"
    const val COM_VIVO_GALLERY: String = "com.vivo.gallery"
    const val COM_VIVO_VTOUCH: String = "com.vivo.vtouch"
    /**
     * Written with Unicode escapes. The backslash and dollar sign are escaped because Kotlin would
     * otherwise read them as the start of an escape and of a string template.
     */
    const val SYMBOL: String = "\uff0c\u3001.\u3002\uff1a-\u201c()\u201d,%/?\u300a\u300b\uff1b:!'\u2014\uff08\uff09\u00b7\u2026]@+[_\"\u2605;\u3011>\u00d7\u3010\u2019=\u2018~*\u300c\u300d\u2022\u00a5&|\$# \u00ae\uff5e\u2460\u25a1\u2461<\u3007\u00a3\u2462\uff0f\u00b0\u2103\u3000\u2606\uff1d\u2463\u25cb\u00f7\u2192\\\uff0e\u25aa\u2013\uff0d\u00b1\uffe1\u2464\uff3d\uff3b\u25ce\uff3f\u00b4\u20ac\u2465\u25a0\u2032\u25c6\u2500\u31cf`^{\u2265\u306e\u300f\u300e\u2264\u25b2}\u3014\u2236\u3015\u00a9\uff02\ufffd\uff06\u00b2"

    /**
     * SOURCE retention means the compiler drops the annotation, so it has no runtime effect. The
     * allowed values live in its companion object.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ShowType {
        companion object {
            const val BUTTON_CLICKED: Int = 100
            const val BUTTON_NOLIMITED: Int = 120
            const val BUTTON_LIMITED: Int = 130
        }
    }

    //智能识别功能号
    object RequestType {
        /**
         * The non-zero values are distinct powers of two (2, 4, 8, 16), so several can be OR-ed
         * into one Int and tested with and. For example, REQUEST_OCR_NER or REQUEST_CODE gives 6.
         */
        const val NOT_REQUEST: Int = 0
        //ner ocr
        const val REQUEST_OCR_NER: Int = 2
        const val REQUEST_CODE: Int = 4

        const val REQUEST_CUTOUT: Int = 8

        const val REQUEST_NER: Int = 16
    }

    /**
     * Only the two vertical directions are defined here, numbered 2 and 3. Values 0 and 1 are not
     * defined in this object.
     */
    object VERTICAL_ROW {
        //竖向正向
        const val DIRECT_VERTICAL_FORWARD: Int = 2
        //竖向反向
        const val DIRECT_VERTICAL_REVERSE: Int = 3
    }

    //取消状态码
    object CancelCode {
        //取消成功
        const val CANCEL_SUCCESS: Int = 300
        //未取消成功
        const val CANCEL_FAIL_NO_TASK_FIND: Int = 320
        /**
         * Both failure codes differ from CANCEL_SUCCESS (300), so a single equality test against
         * it separates success from either failure.
         */
        const val CANCEL_FAIL_TASK_IS_PROCESSING: Int = 410
    }

    //结果状态码
    object ResultCode {
        /**
         * The same Int can mean different things in different groups. For example, 120 is both
         * RESULT_NULL here and ShowType.BUTTON_NOLIMITED, so compare a value only against
         * constants from the group it came from.
         */
        const val RESULT_NULL: Int = 120
        const val RESULT_SUCCESS: Int = 200
        const val RESULT_FAIL: Int = 110
    }

    /**
     * 夜间模式
     */
    object NightModelSettings {
        /**
         * 0 follows the system setting; only 1 and 2 force a fixed mode.
         */
        const val FOLLOW_SYSTEM: Int = 0
        const val DAY_MODEL: Int = 1
        const val NIGHT_MODEL: Int = 2
    }

    //判断网络状态
    object NetWorkType {
        @JvmStatic
        val NULL: Int = -1
        @JvmStatic
        val MOBILE: Int = 1
        @JvmStatic
        val WIFI: Int = 0
        @JvmStatic
        val BLUETOOTH: Int = 2
    }

    /**
     * Consecutive indices from 0 to 14: five primary entries followed by ten neutral entries. So
     * primaryN is N-1 and neutralN is N+4; for example, neutral3 is 7.
     */
    object DyeAbsorption {
        const val primary1: Int = 0
        const val primary2: Int = 1
        const val primary3: Int = 2
        const val primary4: Int = 3
        const val primary5: Int = 4
        const val neutral1: Int = 5
        const val neutral2: Int = 6
        const val neutral3: Int = 7
        const val neutral4: Int = 8
        const val neutral5: Int = 9
        const val neutral6: Int = 10
        const val neutral7: Int = 11
        const val neutral8: Int = 12
        const val neutral9: Int = 13
        const val neutral10: Int = 14
    }

    /**
     * The magnifier is 300 wide and 144 high, a ratio of about 2.08, with corner radius 6.
     */
    object MagniferValues {
        const val WIDTH: Int = 300
        const val HEIGHT: Int = 144
        const val RADIUS: Int = 6
    }

    object WindowPos {
        const val WINDOW_BOTTOM: String = "WINDOW_BOTTOM"
        const val WINDOW_TOP: String = "WINDOW_TOP"
        const val WINDOW_LEFT: String = "WINDOW_LEFT"
        const val WINDOW_RIGHT: String = "WINDOW_RIGHT"
        const val WINDOW_LEFT_OR_RIGHT: String = "WINDOW_RIGHT"
    }

    /**
     * Each value equals its constant name, so a stored string maps straight back to the constant.
     */
    object WindowType {
        const val ALL_SCREEN: String = "ALL_SCREEN"
        const val HEIGHT_HALF: String = "HEIGHT_HALF"
        const val HEIGHT_THIRD: String = "HEIGHT_THIRD"
        const val WIDTH_HALF: String = "WIDTH_HALF"
        const val WIDTH_THIRD: String = "WIDTH_THIRD"
    }

    /**
     * JSON数据存储数据
     */
    object JsonObjectKey {
        /**
         * Like the other keys in this object, each value equals its constant name.
         */
        const val CURRENT_OCR_VERSION: String = "CURRENT_OCR_VERSION"
        const val CURRENT_NER_VERSION: String = "CURRENT_NER_VERSION"
        const val CURRENT_QR_DETECT_VERSION: String = "CURRENT_QR_DETECT_VERSION"
        const val CURRENT_CUTOUT_VERSION: String = "CURRENT_CUTOUT_VERSION"

        //存储的JSON字符串
        const val PROCESS_OCR_JSONDATA: String = "PROCESS_OCR_JSONDATA"
        const val PROCESS_NER_JSONDATA: String = "PROCESS_NER_JSONDATA"
        const val PROCESS_CUTOUT_JSONDATA: String = "PROCESS_CUTOUT_JSONDATA"

        const val DETECT_QRCODE_JSONDATA: String = "DETECT_QRCODE_JSONDATA"
        const val OCR_RUNTIME: String = "OCR_RUNTIME"
        const val NER_RUNTIME: String = "NER_RUNTIME"
        //OCR识别结果码
        const val RESULT_OCR_CODE: String = "RESULT_OCR_CODE"
        //NER结果码
        const val RESULT_NER_CODE: String = "RESULT_NER_CODE"
        //扫码结果码
        const val RESULT_QRCODE_CODE: String = "RESULT_QRCODE_CODE"
        const val RESULT_CUTOUT_CODE: String = "RESULT_CUTOUT_CODE"
        const val RESULT_CUTOUT_SUBJECT_SIZE: String = "RESULT_CUTOUT_SUBJECT_SIZE"
    }

    /**
     * The START and END labels come in pairs that mark the span of each AI SDK stage.
     */
    object TimeConts {
        const val UI: String = "ui"
        const val START_AISDK: String = "start aisdk"
        const val PROCESS_AISDK: String = "process aisdk"
        const val DETECT_AISDK: String = "detect aisdk"
        const val END_AISDK: String = "end aisdk"
        //启动ner
        const val START_NER_AISDK: String = "start ner aisdk"
        const val END_NER_AISDK: String = "end ner aisdk"
        const val START: String = "start"
        const val END: String = "end"
        const val DEAL: String = "deal data"
        const val NER_DEAL: String = "NER deal data"
    }

    /**
     * LAN_AUTO is not a language code, so it must be handled separately from the others.
     */
    object SupportLanConts {
        const val LAN_ZH: String = "zh-CHS"
        const val LAN_ZH_2: String = "zh"
        const val LAN_EN: String = "en"
        const val LAN_FR: String = "fr"
        const val LAN_KO: String = "ko"
        const val LAN_JA: String = "ja"
        const val LAN_VI: String = "vi"
        const val LAN_TH: String = "th"
        const val LAN_RU: String = "ru"
        const val LAN_ES: String = "es"
        const val LAN_IT: String = "it"
        const val LAN_DE: String = "de"
        const val LAN_AUTO: String = "auto"
        const val LAN_HI: String = "hi"
        const val LAN_ID: String = "id"
        const val LAN_PT: String = "pt"
    }

    object REQUEST_VERSION {
        const val NER: String = "NER"
        const val OCR: String = "OCR"
        /**
         * The default versions are four-part dotted strings. Plain string comparison does not
         * order them numerically, because "10" sorts before "9".
         */
        const val QR_DEF_VERSION: String = "1.0.0.5"
        const val OCR_DEF_VERSION: String = "6.2.0.0"
        const val NER_DEF_VERSION: String = "1.0.0.0"
        //算法请求参数
        const val REQUEST_TYPE_NAME: String = "algorithmName"
        const val RESULT_VER_NAME: String = "algorithmVerName"
        const val RESULT_RUN_TIME: String = "runtime"
        const val PARAMS_NAME: String = "cnName"
        const val PARAMS_LANG: String = "lang"
        const val MATTING: String = "matting"
    }

    object QRCodeInfo {
        const val QRCODE_JUMP_SUCCESS: String = "1"
        const val QRCODE_JUMP_FAIL: String = "0"
    }

    object SortLimit {
        const val CAMERA_VERTICAL: Double = 1.3
        const val CAMERA_HORIZON: Double = 0.8
        const val HORIZON: Double = 0.2
        const val INPUT_HORIZON: Double = 1.0
        const val INPUT_VERTICAL: Double = 1.4
        const val PHOTO_VERTICAL: Double = 1.55
    }

    object OFFLINE_NER_TAG {
        const val PERNAME: String = "nr"
        const val LOCNAME: String = "ns"
        const val PHONENAME: String = "phoneNumLiveText"
        const val LINKNUM: String = "linkNumLiveText"
        const val EMAILNAME: String = "emailNumLiveText"
        const val TEXT: String = "TEXT"
    }

    object LIVETEXT_CODE_LABEL {
        /**
         * BAR_CODE is 0, so an Int left at its default value reads as a bar code.
         */
        const val QR_CODE: Int = 1
        const val BAR_CODE: Int = 0
        const val WEIXIN_CODE: Int = 2
    }

    /**
     * The static values omit the word "static" while the dynamic ones keep it, so match on the
     * value rather than building it from the name.
     */
    object DataSource {
        const val PHOTO: String = "photo"
        const val DYNAMIC_CAMERA: String = "dynamic camera"
        const val DYNAMIC_INPUT: String = "dynamic input"
        const val STATIC_CAMERA: String = "camera"
        const val STATIC_INPUT: String = "input"
    }

    /**
     * The double values are fractions: 0.4 is 40%, 0.1 is 10% and 0.02 is 2%.
     */
    object ShowLiveButtonRegular {
        const val SINGLE_LINE: Int = 1
        const val THREE_LINE: Int = 3
        const val FOURTY_PERSENT: Double = 0.4
        const val TEN_PERSENT: Double = 0.1
        const val TWO_PERSENT: Double = 0.02
    }

    object MENU {
        const val TRANSLATE: String = "translate"
        const val CALL: String = "make_call"
        const val SHARE: String = "share"
        const val EMAIL: String = "send_email"
        const val MESSAGE: String = "send_msg"
        const val SEARCH: String = "search"
        const val CONTACT: String = "new_contact"
        const val OCR_MENU: String = "ocr"
        const val NER_MENU: String = "ner"
    }

    object CutoutPicLimit {
        /**
         * With MAX_RATIO at 3.0, an image whose long side is at the 8000 limit needs a short side
         * of at least about 2667 to stay within the ratio.
         */
        const val MAX_LENGTH: Int = 8000
        //发送抠图数据所允许的最大长宽比
        const val MAX_RATIO: Float = 3.0f
    }
}
