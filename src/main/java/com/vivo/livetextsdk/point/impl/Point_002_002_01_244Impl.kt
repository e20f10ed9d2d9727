/*
 * Builds and sends a button-click trace event for the recognition view, combining its own fields
 * with page state from TraceManager.instance.pointInfo. Callers fill the fields through
 * setPointInfo or direct assignment, then call report. The fields are not reset after a report, so
 * values carry over into later events until they are replaced. Statistics for the selected text
 * are added only for copy, share, translate and search_for.
 */
package com.vivo.livetextsdk.point.impl

import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean
import com.vivo.livetextsdk.point.TraceManager
import com.vivo.livetextsdk.point.data.Point_002_002_01_244
import com.vivo.livetextsdk.utils.PointUtils

class Point_002_002_01_244Impl : Point_002_002_01_244() {

    var selectWord: String? = null
    var subMode:String? = null
    var cardType: String? = null
    var recResult: Boolean = false
    var isInput: Boolean = false
    var codeType: Int? = null
    var codeValue: String? = null
    var clickTime: Long? = 0
    var lines: List<OfflineOcrResultLineBean>? = null //选中文字所在line对应数据结构

    var pullTarget: String? = null;
    var tarPkg: String? = null;
    var url: String? = null;

    /**
     * Replaces the stored subMode only when a non-null one is given, then delegates to the
     * two-argument report.
     */
    fun report(btn: String, isJump: Boolean, subMode: String? = null) {
        if (subMode != null) {
            this.subMode = subMode
        }
        report(btn, isJump)
    }

    fun setPointInfo(subMode: String, cardType: String, selectWord: String?, lineBeans: List<OfflineOcrResultLineBean>) {
        this.subMode = subMode
        this.cardType = cardType
        this.selectWord = selectWord
        this.lines = lineBeans;
    }

    fun setQrcode(pullTarget: String?, tarPkg: String?, url: String?) {
        this.pullTarget = pullTarget
        this.tarPkg = tarPkg
        this.url = url

    }

    fun report(btn: String, isJump: Boolean) {
        mPointParams.clear()
        // Static results put type "2" when isMantleViewVisible is 0 and "1" otherwise. Dynamic
        // results put "3" when isInput is set and "2" otherwise.
        var recogResultStatic = false
        var recogResultStatic2 = false
        recogResultStatic = TraceManager.instance.pointInfo.isStatic
        recogResultStatic2 = TraceManager.instance.pointInfo.isMantleViewVisible == 0
        if (recogResultStatic) {
            put("rec_type", "static")
            if (recogResultStatic2) {
                put("type", "2")
            } else {
                put("type", "1")
            }
        } else {
            put("rec_type", "dynamic")
            if (isInput) {
                put("type", "3")
            } else {
                put("type", "2")
            }
        }
        // select_all swaps selectWord for TraceManager's totalWord, and the field keeps that text
        // for later reports.
        if (btn == "select_all") {
            selectWord = TraceManager.instance.totalWord
        }
        put("app_name", TraceManager.instance.getPackageName())
        put("app_activity", TraceManager.instance.getActivityName())
        if (this.subMode != null) {
            put("sub_mode", subMode!!);
        }
        if (this.cardType != null) {
            put("card_type", cardType!!);
        }
        put("btn", btn)
        put("trace_id", TraceManager.instance.pointInfo.traceId)
        if (btn == "copy"
            || btn == "share"
            || btn == "translate"
            || btn == "search_for") {
            // A null selectWord counts as "0"; otherwise the length is taken after
            // PointUtils.getStringRemoveNull.
            val selectedWordNum = if (selectWord == null) "0" else PointUtils.getStringRemoveNull(selectWord).length.toString()
            put("selected_word_num", selectedWordNum)
            put("selected_rareword_num", PointUtils.getRareNumber(selectWord))
            put("minor_lang_num", PointUtils.getMinorLangNumJson(selectWord))

            // The lines stored by setPointInfo supply both is_vertical and text_angle.
            val isVerticalText = PointUtils.getIsVerticalRow(lines)
            put("is_vertical", if (isVerticalText) "1" else "0")

            put("text_angle", PointUtils.getTextAngle(lines))
        }
        if (btn == "translate") {
            put("rec_result", if (recResult) "1" else "0")
        }

        put("is_jump", if (isJump) "1" else "0")
        // rec_dur is wall-clock ms since clickTime, sent only for qr_code and translate.
        if ("qr_code" == btn
            || "translate" == btn) {
            if (clickTime != null) {
                put("rec_dur", (System.currentTimeMillis() - clickTime!!).toString())
            }
        }

        // exp_dur is the time since pointInfo.timeEnter, sent for every button except copy and
        // select_all.
        if ("copy" != btn && "select_all" != btn) {
            put("exp_dur", (System.currentTimeMillis() - TraceManager.instance.pointInfo.timeEnter).toString())
        }
        put("type", TraceManager.instance.pointInfo.type)
        if (!TraceManager.instance.isClickLiveTextButton) {
            put("livetext_stat", "0")
        } else {
            put("livetext_stat", "1")
        }
        // The split-screen and small-window states are added only for page types "2", "3" and "8".
        when (TraceManager.instance.pointInfo.type) {
            "2", "3", "8" -> {
                put("split_screen_stat", TraceManager.instance.pointInfo.getMultiScreenState())
                put("small_window_stat", TraceManager.instance.pointInfo.getVivoFreeformTasksInfoInScreen())
            }
        }


        onTraceDelayEvent()
    }
}
