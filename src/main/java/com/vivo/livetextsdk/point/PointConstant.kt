/*
 * Holds the string values used when recording tracking points for the live-text SDK. These are a
 * module ID plus groups of source IDs, recognition sub-modes, button names, source languages, card
 * click targets, ability keys, QR result types and card types. Each group is a nested object, so
 * values are read as PointConstant.SourceId.CAMERA without creating an instance.
 * PointInfo.updateType compares the current source against SourceId and turns it into a short
 * numeric string. Every value is a String, including the numeric-looking ones, so they must be
 * compared as text.
 */
package com.vivo.livetextsdk.point

/**
 * The class has no instance state; only its companion and nested objects are used.
 */
class PointConstant {

    // 模块对应ID
    companion object {
        /**
         * Kept as a string rather than a number, like the other IDs here.
         */
        const val MODULE_ID = "244"
    }

    //==============================================================
    // 来源常量值
    object SourceId {
        // 相机
        const val CAMERA = "camera"

        // 视觉中枢
        const val INTELLIGENT_VISION = "vtouch"

        //相册
        const val ALBUM = "picture"

        // 侧边栏
        const val SIDE_BAR = "sidebar"

        //截屏
        const val SCREEN_SHOT = "screenshot"

        //浏览器
        const val BROWSER = "browser"

        //输入框
        const val INPUT_BOX = "inputbox"

        //输入法
        const val TYPE_WRITING = "input_method"

        //翻译
        const val TRANSLATOR = "translator"
    }

    // 识别子模式
    object SUB_MODE {
        const val SUB_MODE_TEXT = "text"
        const val SUB_MODE_DOC = "doc"
        const val SUB_MODE_PIC = "rec_pic"
        const val SUB_MODE_CODE_SCAN = "code_scan"
        const val SUB_MODE_NER = "ner"
    }

    // 按钮
    object BTN_NAME {
        // 功能按钮点击事件
        const val VALUE_BTN_COPY = "copy"
        const val VALUE_BTN_MAGIC_MOVE = "magic_move"
        const val VALUE_BTN_FOCUS = "focus"
        const val VALUE_BTN_CLOSE = "close"

        // 智能翻译
        const val VALUE_BTN_TRANSLATE = "translate"
        const val VALUE_BTN_SEND_MSG = "send_message"

        // 识别全部点击事件
        const val VALUE_BTN_COPY_ORIGINAL = "copy_original"

        // 实体识别点击事件
        const val VALUE_BTN_VISIT = "visit"
        const val VALUE_BTN_SAVE = "save"
        const val VALUE_BTN_CREATE = "create_contact"
        const val VALUE_BTN_INSERT = "insert"
        const val VALUE_BTN_DETAILS = "details"
        const val VALUE_BTN_MAKE_CALL = "make_call"
        const val VALUE_BTN_SEND_MAIL = "send_mail"
        const val VALUE_BTN_QR_CODE = "qr_code"
        const val VALUE_BTN_SEARCH_FOR = "search_for"

        // 扫码点击事件 （微信/支付宝）
        const val VALUE_BTN_WEIXIN = "weixin"
        const val VALUE_BTN_ALIPAY = "alipay"

        // 扫码点击事件 （搜索）
        const val VALUE_SEARCH_BY_QRCODE = "search_for_by_qrcode"
        const val VALUE_BTN_SHARE = "share"

        const val VALUE_BTN_OPEN_LIVETEXT = "open_livetext"
        const val VALUE_BTN_CLOSE_LIVETEXT = "close_livetext"
        // 跳转浏览器，卡片，微信公众号
        const val VALUE_BTN_OPEN_WEB = "open_web"

        const val VALUE_BTN_CONNECTION = "connection"

        const val VALUE_BTN_SELECT_ALL = "select_all"

        /**
         * The constant name says translation while its value begins with copy; callers match on
         * the value, not the name.
         */
        const val VALUE_BTN_TRANSLATION = "copy_translation"

        const val VALUE_BTN_CHANGEL_LANG = "change_lang"

        const val VALUE_BTN_TRIGGER = "trigger_cursor"

        const val VALUE_BTN_COPY_PIC = "copy_pic"
    }

    /**
     * 用户源语种
     */
    object SRC_LANG {
        const val Chinese = "Chinese"
        const val English = "English"
        const val Spanish = "Spanish"
        const val French = "French"
        const val Japanese = "Japanese"
        const val Korean = "Korean"
        const val Russian = "Russian"
        /**
         * detection sits among the language names as a value of its own, so code reading SRC_LANG
         * has to handle it alongside the languages.
         */
        const val detection = "detection"
    }

    /**
     * 数字卡片点击去向
     */
    object PULL_TARGET {
        /**
         * Case differs between entries: H5 and CARD are upper case while app and quick_app are
         * lower case, and values must be matched exactly.
         */
        const val H5 = "H5"
        const val APP = "app"
        const val CARD = "CARD"
        const val QUICK_APP = "quick_app"
    }

    /**
     * 具体能力Key值
     */
    object ABILITY_NAME {
        const val MARK = "&"
        const val NER = "ner"

        const val OCR_DETECT = "ocr_detect"
        const val OCR_RECTIFY = "ocr_rectify"
        /**
         * This value mixes upper and lower case, unlike the snake-case keys around it, so it must
         * be written exactly as ocr_QrCodeRectify.
         */
        const val OCR_QRCODE = "ocr_QrCodeRectify"

        //第一次使用
        const val FIRST_TIME = "first_time"

        //检测
        const val DETECT_SUCCESS_DUR = "detect_success_dur"
        /**
         * Duration keys come in success and failed pairs for detect, rectify, ner and qr, so each
         * outcome picks one key of its pair.
         */
        const val DETECT_FAILED_DUR = "detect_failed_dur"
        const val DETECT_SUCCESS_ROTATION = "detect_success_rotation"

        //识别
        const val RECTIFY_SUCCESS_DUR = "ocrRectify_success_dur"
        const val RECTIFY_FAILED_DUR = "ocrRectify_failed_dur"
        /**
         * Word-count keys exist only for the rectify success case.
         */
        const val RECTIFY_SUCCESS_WORD_NUM = "ocrRectify_success_word_num"
        const val RECTIFY_SUCCESS_RARE_WORD_NUM = "ocrRectify_success_rare_word_num"

        //实体
        const val NER_SUCCESS_DUR = "ner_success_dur"
        const val NER_FAILED_DUR = "ner_failed_dur"

        //条码
        const val QRCODE_SUCCESS_DUR = "qr_success_dur"
        const val QRCODE_FAILED_DUR = "qr_failed_dur"
    }

    /**
     * 二维码识别结果类型
     */
    object QRCODE_RESULT {
        /**
         * Result type codes are strings of digits, so comparing them with an Int never matches
         * without conversion.
         */
        const val QRCODE_WEBSITE = "8019"
        const val QRCODE_SCAN_WIFI = "8001"
        const val QRCODE_SCAN_EXPRESS = "8002"
        const val QRCODE_SHOW_TEXT = "8013"
    }

    /**
     * 卡片常量类型
     */
    object CARD_TYPE {
        /**
         * Card types are the strings 1 to 4 and, like every value here, are compared as text.
         */
        const val CARD_TYPE_TEXT = "1"
        const val CARD_TYPE_PHONENUM = "2"
        const val CARD_TYPE_WEBSITE = "3"
        const val CARD_TYPE_EMAIL = "4"
    }
}
