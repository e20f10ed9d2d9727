/*
 * Reports a source/target language event. It clears old parameters and records static or dynamic
 * recognition plus app and trace data from TraceManager. It also stores the selected text count
 * and both languages mapped by PointUtils.getTranslateDirection, then queues the map with
 * onTraceDelayEvent.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.point.data.Point_004_001_02_244;
import com.vivo.livetextsdk.utils.PointUtils;

public class Point_004_001_02_244Impl extends Point_004_001_02_244 {

    /**
     * @param srcLangText 源语言
     * @param tarLangText 目标语言
     * @param inputText 选中的文字数量
     */
    public void  report(String srcLangText, String tarLangText, String inputText) {
        mPointParams.clear();

        TraceManager.Companion companion = TraceManager.Companion;
        // rec_type follows isStatic; the type written in these branches is later replaced by the
        // second type put.
        if (companion.getInstance().getPointInfo().isStatic()) {
            put("rec_type", "static");
            if (companion.getInstance().getPointInfo().isMantleViewVisible() == 0) {
                put("type", "2");
            } else {
                put("type", "1");
            }
        } else {
            put("rec_type", "dynamic");
            put("type", "2");
        }

        put("app_name", companion.getInstance().getPackageName());
        put("app_activity", companion.getInstance().getActivityName());
        put("trace_id",  companion.getInstance().getPointInfo().getTraceId());
        // inputText is stored as given, so the caller supplies the count already as a string, and
        // it must not be null.
        put("selected_word_num", inputText);
        put("src_lang", PointUtils.getTranslateDirection(srcLangText));
        put("tar_lang", PointUtils.getTranslateDirection(tarLangText));
        put("type",  companion.getInstance().getPointInfo().getType());
        put("livetext_stat", companion.getInstance().isClickLiveTextButton() ? "1" : "0");//用来判断什么时候触发LiveText
        onTraceDelayEvent();
    }
}
