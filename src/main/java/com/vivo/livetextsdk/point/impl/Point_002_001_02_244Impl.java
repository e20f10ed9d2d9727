/*
 * Reports one event built from a selection's sub mode, card type, selected text and OCR lines. It
 * clears earlier parameters and forwards the four arguments to TraceManager's
 * LiveTextButtonClickImpl. It then reads recognition type, app, word counts, trace id and screen
 * state from the TraceManager instance and queues the map with onTraceDelayEvent.
 */
package com.vivo.livetextsdk.point.impl;

import com.vivo.livetextsdk.bean.OfflineOcrResultLineBean;
import com.vivo.livetextsdk.point.TraceManager;
import com.vivo.livetextsdk.point.data.Point_002_001_02_244;
import com.vivo.livetextsdk.utils.PointUtils;

import java.util.List;

public class Point_002_001_02_244Impl extends Point_002_001_02_244 {
    public void  report(String subMode, String cardType, String selectedText, List<OfflineOcrResultLineBean> lines) {
        // Clearing first keeps keys from a previous report on this instance, such as
        // selected_word_num, from being sent again.
        mPointParams.clear();
        TraceManager.Companion companion = TraceManager.Companion;
        companion.getInstance().getLiveTextButtonClickImpl().setPointInfo(subMode, cardType,  selectedText, lines);

        if (companion.getInstance().getPointInfo().isStatic()) {
            put("rec_type", "static");

            if (companion.getInstance().getPointInfo().isMantleViewVisible() == 0) {
                put("type", "2");
            } else {
                put("type", "1");
            }
        } else {
            put("rec_type","dynamic");
            put("type", "2");
        }

        // This put replaces the type chosen above, so the sent type is always the point-info type.
        put("type", companion.getInstance().getPointInfo().getType());
        put("app_name", companion.getInstance().getPackageName());
        put("app_activity", companion.getInstance().getActivityName());
        // subMode and cardType must be non-null here, because the backing ConcurrentHashMap
        // rejects null values.
        put("sub_mode", subMode);
        put("card_type", cardType);
        put("total_word_num", String.valueOf(companion.getInstance().getTotalWordNum()));//识别到的文字总量
        put("total_rareword_num", String.valueOf(companion.getInstance().getTotalRareWordNum()));//识别到的生僻字数量
        put("minor_lang_num", companion.getInstance().getMinorLangNumberJson());
        if (selectedText != null) {
            // Selection counts are added only when selectedText is non-null and subMode equals
            // "text"; any other sub mode omits both keys.
            if ("text".equals(subMode)) {
                put("selected_word_num", String.valueOf(PointUtils.getStringRemoveNull(selectedText).length()));//选中的文字总量
                put("selected_rareword_num", PointUtils.getRareNumber(selectedText));//选中的生僻字数量

            }

        }
        put("trace_id", companion.getInstance().getPointInfo().getTraceId());
        put("livetext_stat", companion.getInstance().isClickLiveTextButton() ? "1" : "0");//用来判断什么时候触发LiveText
        put("sdk_ver", "4.3.0.0");
        put("is_vertical", companion.getInstance().getMIsVerticalRow() ? "1" : "0");
        put("text_angle", companion.getInstance().getMVerticalRow());
        // Window-state keys are sent only for type "2", "3" or "8"; e.g. type "1" omits them.
        switch (companion.getInstance().getPointInfo().getType()) {
            case "2":
            case "3":
            case "8":
                put("split_screen_stat", companion.getInstance().getPointInfo().getMultiScreenState());//分屏状态
                put("small_window_stat", companion.getInstance().getPointInfo().getVivoFreeformTasksInfoInScreen());//小窗口状态
                break;
        }
        onTraceDelayEvent();
    }
}
