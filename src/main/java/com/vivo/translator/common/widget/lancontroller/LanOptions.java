/*
 * Per-screen language lists, plus a remembered common language for each screen. The two lists are
 * built lazily on first access and cached on the enum constant, so each screen shares one pair of
 * lists. Each list is grouped by section, with a header item before each group. The common
 * language is stored in SharedPreferences; FLOAT shares TEXT's key, and it is looked up among the
 * source options.
 */
package com.vivo.translator.common.widget.lancontroller;

import static com.vivo.translator.common.widget.lancontroller.LanModel.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import base.ConfigFlags;

public enum LanOptions {
    TEXT, PICTURE, VOICE, GLOBAL, FLOAT;

    /**
     * Built together by inflateLanOptions; null until the first call to getFromOptions or
     * getToOptions.
     */
    private List<LanListItem> fromOptions;
    private List<LanListItem> toOptions;

    // 记录所在列表位置
    public int commonLanIndex;

    /**
     * Preference file and per-screen keys. TEXT and FLOAT both read and write
     * COMMON_LANGUAGE_TEXT.
     */
    private static final String COMMON_LANGUAGE_SP = "COMMON_LANGUAGE_SP";
    private static final String COMMON_LANGUAGE_TEXT = "COMMON_LANGUAGE_TEXT";
    private static final String COMMON_LANGUAGE_PIC = "COMMON_LANGUAGE_PIC";
    private static final String COMMON_LANGUAGE_VOICE = "COMMON_LANGUAGE_VOICE";
    private static final String COMMON_LANGUAGE_GLOBAL = "COMMON_LANGUAGE_GLOBAL";

    private void inflateLanOptions() {

        LanModel[] from;
        LanModel[] to;

        switch (this) {
            case PICTURE:
            case GLOBAL:
                from = new LanModel[]{zh_CHS, AUTO, en, ja, ko, fr,es, ru, th, id, hi, vi, de, it, pt
                        , zh_CHT
                };

                to = new LanModel[]{en, ja, ko, fr, es, ru,  th, id, hi, vi, de,  it, pt
                        , zh_CHT
                };
                break;
            case VOICE:
                from = new LanModel[]{zh_CHS, en, ja, ko, fr, es, ru, th, id, hi, vi, de, ar, it, pt, yue};

                to = new LanModel[]{en, ja, ko, fr, es, ru, th, id, hi, vi, de, ar, it, pt, yue};
                break;
            case TEXT:
            case FLOAT:
                from = new LanModel[]{AUTO, zh_CHS, en, ja, ko, fr, es, ru, th, id, hi, vi, de, ar, it, pt, yue, my, mn, lo, ur, km, zh_CHT};

                to = new LanModel[]{en, ja, ko, fr, es, ru, th, id, hi, vi, de, ar, it, pt, yue, my, mn, lo, ur, km, zh_CHT};
                break;
            default:
                from = new LanModel[]{};
                to = new LanModel[]{};
                break;
        }

        // Source lists may include AUTO; target lists never do for any constant here.
        fromOptions = convertFormatLan(from);

        toOptions = convertFormatLan(to);
    }

    /**
     * 转换参数语言列表为标准语言列表
     */
    private static List<LanListItem> convertFormatLan(LanModel[] lanModels) {
        // 转换列表为标准语言格式
        List<LanListItem> dataList = new ArrayList<>();
        // 利用HashMap<String,List<LanListItem>>特性分段,(显示分组从小到大)
        Map<String, List<LanListItem>> sectionLan = new HashMap<>();

        // 设置数据并分段
        for (LanModel lanModel : lanModels) {
            // Entries with the same section string share one list and keep their input order.
            List<LanListItem> currentList = sectionLan.get(lanModel.section);
            if (currentList == null) {
                currentList = new ArrayList<>();
                sectionLan.put(lanModel.section, currentList);
            }
            currentList.add(new LanListItem(lanModel, null));
        }
        // 按键组装成有序的列表
        Set<String> keySet = sectionLan.keySet();
        // Keys are sorted by String order, so "0" comes before any letter. For PICTURE the groups
        // run "0", "D", "E", "F", "P", "T", "X", "Y", "Z".
        List<String> keyList = new ArrayList<>(keySet);
        Collections.sort(keyList);
        for (String key : keyList) {
            List<LanListItem> items = sectionLan.get(key);
            if (items != null) {
                // A header item carries only the key and has a null lanModel; callers that skip
                // null models skip the headers.
                dataList.add(new LanListItem(null, key));
                dataList.addAll(items);
            }
        }
        return dataList;
    }

    /**
     * 取当前选择语言的通用选项
     */
    public LanListItem getCommonLanguage() {
        // Needs ConfigFlags.AppContext to be set before the first call.
        SharedPreferences spf = ConfigFlags.AppContext.getSharedPreferences(COMMON_LANGUAGE_SP, Context.MODE_PRIVATE);
        String lanCode = null;

        switch (this) {
            case FLOAT:
            case TEXT:
                lanCode = spf.getString(COMMON_LANGUAGE_TEXT, null);
                break;
            case PICTURE:
                lanCode = spf.getString(COMMON_LANGUAGE_PIC, null);
                break;
            case VOICE:
                lanCode = spf.getString(COMMON_LANGUAGE_VOICE, null);
                break;
            case GLOBAL:
                lanCode = spf.getString(COMMON_LANGUAGE_GLOBAL, null);
                break;
        }
        // Sets commonLanIndex to the position just after ko in the source list. For TEXT the list
        // begins with header, AUTO, zh_CHS, en, ja, ko, so ko is at 5 and the index becomes 6; for
        // VOICE it becomes 5.
        for (int i = 0; i < getFromOptions().size(); i++) {
            LanModel lanModel = getFromOptions().get(i).lanModel;
            if (lanModel != null && LanModel.ko.lanCode.equals(lanModel.lanCode)) {
                commonLanIndex = i + 1;
                break;
            }
        }
        // The index above is updated even when nothing is stored and null is returned.
        if (TextUtils.isEmpty(lanCode))
            return null;
        // Returns the stored code's item from the source options, or null if that code is absent
        // from this screen's list.
        for (LanListItem listItem : getFromOptions()) {
            LanModel lanModel = listItem.lanModel;
            if (lanModel != null) {
                if (lanCode.equals(lanModel.lanCode))
                    return listItem;
            }
        }
        return null;
    }


    /**
     * Codes in the "0" section (AUTO, zh_CHS, en, ja, ko) are not stored, so the previously saved
     * language stays in place.
     */
    public void saveCommonLanguage(String lanCode) {
        // 常用语言： 指定、中文、英文、日文、韩文，不缓存该选择
        if (TextUtils.equals(lanCode, LanModel.AUTO.lanCode)
                || TextUtils.equals(lanCode, LanModel.zh_CHS.lanCode)
                || TextUtils.equals(lanCode, LanModel.en.lanCode)
                || TextUtils.equals(lanCode, LanModel.ja.lanCode)
                || TextUtils.equals(lanCode, LanModel.ko.lanCode)) {
            return;
        }

        SharedPreferences spf = ConfigFlags.AppContext.getSharedPreferences(COMMON_LANGUAGE_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        switch (this) {
            case TEXT:
            case FLOAT:
                editor.putString(COMMON_LANGUAGE_TEXT, lanCode);
                break;
            case PICTURE:
                editor.putString(COMMON_LANGUAGE_PIC, lanCode);
                break;
            case VOICE:
                editor.putString(COMMON_LANGUAGE_VOICE, lanCode);
                break;
            case GLOBAL:
                editor.putString(COMMON_LANGUAGE_GLOBAL, lanCode);
                break;
        }
        // apply writes asynchronously; a getCommonLanguage call right after it still reads the
        // updated in-memory value.
        editor.apply();
    }

    /**
     * Both getters trigger the same inflate, which fills both lists at once.
     */
    public List<LanListItem> getFromOptions() {
        if (fromOptions == null)
            inflateLanOptions();

        return fromOptions;
    }

    public List<LanListItem> getToOptions() {
        if (toOptions == null)
            inflateLanOptions();

        return toOptions;
    }
}
