/*
 * Reports live-text failure events through FfpmReport, and turns itself off when that library
 * cannot be used. The constructor builds one throwaway FfpmReport as a probe and stores the
 * outcome in isAble. reportFfpmData checks that flag, then builds a report with the fixed event
 * type 10120 and version string, attaches each extra value as numbered inner data, logs it and
 * sends it. reportDetectError is a preset over reportFfpmData. Error codes and reason codes are
 * plain strings, and each reason code starts with its error code, such as "10120_9_1" under
 * "10120_9".
 */
package com.vivo.livetextsdk.point

import com.vivo.livetextsdk.utils.Log
import ffpm.FfpmReport

/**
 * 可单例
 */
class FfpmManager {

    companion object {

        private const val TAG = "FfpmManager"

        //Ffpm上报
        var instance: FfpmManager = FfpmManager()

        /**
         * Event type passed to every FfpmReport built here, including the probe in init.
         */
        const val FFPM_EX_TYPE_LIVE_TEXT = 10120
        /**
         * Values for the trouble argument of reportFfpmData; reportDetectError passes 1.
         */
        const val FFPM_TROUBLE_EFFECT_FRONT = 1
        const val FFPM_TROUBLE_UNAFFECTED_FRONT = 0
        /**
         * Severity levels run from 1 for the most severe to 5 for the slightest; reportDetectError
         * uses 3.
         */
        const val FFPM_LEVEL_EXTREMELY_SEVERE = 1
        const val FFPM_LEVEL_SEVERE = 2
        const val FFPM_LEVEL_NORMAL = 3
        const val FFPM_LEVEL_SLIGHT = 4
        const val FFPM_LEVEL_EXTREMELY_SLIGHT = 5

        //任务栏生成失败
        const val FFPM_LIVE_TEXT_TASK_BAR_ERROR = "10120_1"

        //状态栏启用失败
        const val FFPM_LIVE_TEXT_TASK_BAR_REASON_STATE = "10120_1_1"

        //语言环境类型获取失败
        const val FFPM_LIVE_TEXT_TASK_BAR_REASON_FILED = "10120_1_2"

        //命名实体识别接口异常
        const val FFPM_LIVE_TEXT_NER_ERROR = "10120_2"

        //实体信息识别接口异常
        const val FFPM_LIVE_TEXT_NER_REASON_INTERFACE_UNUSUAL = "10120_2_1"

        //实体识别数据获取超时
        const val FFPM_LIVE_TEXT_NER_REASON_TIMEOUT = "10120_2_2"

        //实体识别数据异常
        const val FFPM_LIVE_TEXT_NER_REASON_DATA_ERROR = "10120_2_3"

        //文字识别失败
        const val FFPM_LIVE_TEXT_RECOGNIZE_ERROR = "10120_3"

        //回调异常
        const val FFPM_LIVE_TEXT_RECOGNIZE_REASON_CALLBACK_ERROR = "10120_3_1"

        //检测文本框连接失败
        const val FFPM_LIVE_TEXT_RECOGNIZE_REASON_FILED = "10120_3_2"

        //翻译失败
        const val FFPM_LIVE_TEXT_TRANSLATE_ERROR = "10120_4"

        //功能调用失败
        const val FFPM_LIVE_TEXT_TRANSLATE_FAILED = "10120_4_1"

        //复制失败
        const val FFPM_LIVE_TEXT_COPY_ERROR = "10120_5"

        //数据解析异常
        const val FFPM_LIVE_TEXT_COPY_REASON_CLIPBOARD = "10120_5_1"

        //截屏异常
        const val FFPM_LIVE_TEXT_SCREEN_SHOT_ERROR = "10120_6"

        //截屏接口异常
        const val FFPM_LIVE_TEXT_SCREEN_SHOT_REASON_INTERFACE = "10120_6_1"

        //获取图片异常
        const val FFPM_LIVE_TEXT_PIC_GET_FAILED = "10120_7"

        //bitmap生成异常
        const val FFPM_LIVE_TEXT_PIC_REASON_BITMAP = "10120_7_1"

        //十倍镜异常
        const val FFPM_LIVE_TEXT_MAGNIFER_ERROR = "10120_8"

        //复制异常
        const val FFPM_LIVE_TEXT_MAGNIFER_REASON_COPY_FAILED = "10120_8_1"

        //文本框检测异常
        const val FFPM_LIVE_TEXT_DETECT_ERROR = "10120_9"

        //文本框检测接口无响应
        const val FFPM_LIVE_TEXT_DETECT_REASON_INTERFACE_UNUSUAL = "10120_9_1"

        //解析图片异常
        const val FFPM_LIVE_TEXT_DETECT_REASON_PIC_INVAILD = "10120_9_2"

        //文本框数据异常
        const val FFPM_LIVE_TEXT_DETECT_REASON_DATA_ERROR = "10120_9_3"
    }

    /**
     * Set once by init and read by reportFfpmData; while it is false, every report call does
     * nothing.
     */
    var isAble = false

    /**
     * 初始化，检测Ffpm是否可用
     */
    init {
        var able = true
        // Catching Throwable rather than only Exception also turns errors, such as a class that
        // cannot be loaded, into a disabled manager instead of a crash.
        try {
            FfpmReport(
                FFPM_EX_TYPE_LIVE_TEXT, "4.3.0.0", 0,
                0
            )
        } catch (e: Throwable) {
            able = false
            Log.d(TAG, "init error")
        }

        isAble = able
    }

    /**
     * 上报文本框检测异常
     * @param reason 上传原因
     * @param desc 异常描述
     */
    fun reportDetectError(reason: String, desc: String) {
        // Passes desc as the only inner data value, so it is attached at index 1.
        reportFfpmData(
            FFPM_LIVE_TEXT_DETECT_ERROR, reason, FFPM_LEVEL_NORMAL,
            FFPM_TROUBLE_EFFECT_FRONT,
            desc
        )
    }

    /**
     * 上传Ffpm
     * @param subType 子类型，自由命名
     * @param reason 上传原因
     * @param level 上报等级
     * @param trouble 是否影响前台
     * @param data 上传的数据可变，目前暂定String类型，可上传其他类型
     */
    fun reportFfpmData(
        subType: String,
        reason: String,
        level: Int,
        trouble: Int,
        vararg data: Any?
    ) {
        // Nothing is built, logged or sent when the probe in init failed.
        if (isAble) {
            var it = FfpmReport(
                FFPM_EX_TYPE_LIVE_TEXT,
                "4.3.0.0",
                level,
                trouble
            ).subType(subType)
                .reason(reason)
            // Inner data indices start at 1: for data ("a", null) the calls are attachInnerData(1,
            // "a") and attachInnerData(2, "null"), because toString on a null gives "null".
            for (i in data.indices) {
                it = it.attachInnerData(i + 1, data[i].toString())
            }
            // The log text joins the values with no separator, so ("a", "b") is logged as data =
            // ab.
            var datas = StringBuilder()
            for (i in data) {
                datas.append(i)
            }
            Log.d(
                TAG,
                "reason = $reason subType = $subType data = $datas"
            )
            // Sent only after all inner data has been attached to the chained builder.
            it.report()
        }
    }
}
