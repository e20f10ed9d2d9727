/*
 * Defines the language choices for each translation mode and remembers one extra common source
 * language per mode. Each constant builds its own source and target lists on first access through
 * getFromOptions or getToOptions. inflateLanOptions picks the mode's LanModel arrays, and
 * convertFormatLan groups them by section into sorted lists, with or without header items. The
 * lists and commonLanIndex are fields of the enum constant, so every caller of the same mode
 * shares them until a reload rebuilds them. saveCommonLanguage writes a code to SharedPreferences,
 * and getCommonLanguage reads it back, finds it in the source list and sets commonLanIndex to
 * where a caller should insert it.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.AppTranslator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum LanOptions {
    TEXT,
    PICTURE, /* 拍照模式选项 */
    VOICE, /* 语音模式选项 */
    GLOBAL,
    FLOAT,  /* 悬浮球选项 */
    REAL_TIME; /* 实时语音选项*/

    /**
     * SharedPreferences file that holds the saved common languages. The four keys below are
     * per-mode entries in it: TEXT and FLOAT share COMMON_LANGUAGE_TEXT, and REAL_TIME has no key.
     */
    private static final String COMMON_LANGUAGE_SP = "COMMON_LANGUAGE_SP";
    private static final String COMMON_LANGUAGE_TEXT = "COMMON_LANGUAGE_TEXT";
    private static final String COMMON_LANGUAGE_PIC = "COMMON_LANGUAGE_PIC";
    private static final String COMMON_LANGUAGE_VOICE = "COMMON_LANGUAGE_VOICE";
    private static final String COMMON_LANGUAGE_GLOBAL = "COMMON_LANGUAGE_GLOBAL";
    /**
     * Insert position for the common language in the source list, set by getCommonLanguage to one
     * past the ko entry. It keeps its last value (0 at first) when ko is absent, and as a field of
     * the constant it is shared by every user of that mode.
     */
    public int commonLanIndex = 0;

    /**
     * Built by inflateLanOptions on first access and cached on the constant; null means not built
     * yet. Both lists are rebuilt together, so a reload replaces both list objects.
     */
    private List<LanItem> fromOptions;
    private List<LanItem> toOptions;

    /**
     * Groups the models by their section, emits the sections in ascending String order and keeps
     * the input order inside each section. When showCommonLan is true, each group is preceded by a
     * header item with no model and the section as its text. For example, models in sections B, A,
     * B give [A-header, A1, B-header, B1, B2] with headers, or [A1, B1, B2] without. An empty
     * array gives an empty list.
     */
    private static List<LanItem> convertFormatLan(LanModel[] items, boolean showCommonLan) {
        final List<LanItem> options = new ArrayList<>();

        /* 归入 map 格式化一遍 */
        final Map<String, List<LanItem>> sectionMap = new HashMap<>();
        for (LanModel lanModel : items) {
            List<LanItem> sectionOptions = sectionMap.get(lanModel.section);
            // The first model of a section creates its bucket, and later ones append to it, which
            // keeps their input order.
            if (sectionOptions == null) {
                sectionOptions = new ArrayList<>();
                sectionMap.put(lanModel.section, sectionOptions);
            }
            LanItem item = new LanItem(lanModel, null);
            sectionOptions.add(item);
        }
        /* 按Section 排序输出 */
        Set<String> keys = sectionMap.keySet();
        List<String> sections = new ArrayList<>(keys);
        // HashMap keys come back in no set order, so this sort is what fixes the section order in
        // the output.
        Collections.sort(sections);
        for (String section : sections) {
            final List<LanItem> subItems = sectionMap.get(section);
            if (subItems != null) {
                if (showCommonLan) {
                    /* 添加 Section 项 */
                    LanItem sectionItem = new LanItem(null, section);
                    options.add(sectionItem);
                }

                /* 添加 Section 下的语种项 */
                options.addAll(subItems);
            }
        }

        return options;
    }

    /*构造选项*/
    private void inflateLanOptions() {
        final LanModel[] fromLanModels;
        final LanModel[] toLanModels;
        final boolean showSection;
        // Each mode gets fixed source and target arrays; TEXT and FLOAT share one set, and GLOBAL
        // and PICTURE share another. Only the source arrays of those four modes start with AUTO,
        // so VOICE and REAL_TIME offer no automatic detection.
        switch (this) {
            case TEXT:
            case FLOAT:
                fromLanModels = new LanModel[] {
                        LanModel.AUTO,
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.ar,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.yue,
                        LanModel.my,
                        LanModel.mn,
                        LanModel.lo,
                        LanModel.ur,
                        LanModel.km,
                        LanModel.zh_CHT,
                };
                toLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.ar,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.yue,
                        LanModel.my,
                        LanModel.mn,
                        LanModel.lo,
                        LanModel.ur,
                        LanModel.km,
                        LanModel.zh_CHT,
                };
                showSection = true;
                break;
            case GLOBAL:
            case PICTURE:
                fromLanModels = new LanModel[] {
                        LanModel.AUTO,
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.zh_CHT
                };
                toLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.zh_CHT
                };
                showSection = true;
                break;
            case VOICE:
                fromLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.ar,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.yue,
                        LanModel.zh_CHT
                };
                toLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.fr,
                        LanModel.es,
                        LanModel.ru,
                        LanModel.th,
                        LanModel.id,
                        LanModel.hi,
                        LanModel.vi,
                        LanModel.de,
                        LanModel.ar,
                        LanModel.it,
                        LanModel.pt,
                        LanModel.yue,
                        LanModel.zh_CHT
                };
                showSection = true;
                break;
            case REAL_TIME:
                fromLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.th,
                };
                toLanModels = new LanModel[] {
                        LanModel.zh_CHS,
                        LanModel.en,
                        LanModel.ja,
                        LanModel.ko,
                        LanModel.th,
                };
                // REAL_TIME's five languages are listed flat, without section headers.
                showSection = false;
                break;
            // All six constants are handled above. This branch keeps the three final locals
            // definitely assigned and would give empty lists.
            default:
                fromLanModels = new LanModel[] {};
                toLanModels = new LanModel[] {};
                showSection = true;
                break;
        }

        // Both lists are replaced on every call, which is how the reload overloads rebuild them.
        fromOptions = convertFormatLan(fromLanModels, showSection);
        toOptions = convertFormatLan(toLanModels, showSection);
    }

    /**
     * 获取常用语种项
     */
    public LanItem getCommonLanguage() {
        SharedPreferences sharedPreferences = AppTranslator.application.getSharedPreferences(COMMON_LANGUAGE_SP, Context.MODE_PRIVATE);
        String lanCode;
        // TEXT and FLOAT read the same key that saveCommonLanguage writes for them. REAL_TIME
        // reads none, so it always gets null.
        switch (this) {
            case TEXT:
            case FLOAT:
                lanCode = sharedPreferences.getString(COMMON_LANGUAGE_TEXT, null);
                break;
            case PICTURE:
                lanCode = sharedPreferences.getString(COMMON_LANGUAGE_PIC, null);
                break;
            case GLOBAL:
                lanCode = sharedPreferences.getString(COMMON_LANGUAGE_GLOBAL, null);
                break;
            case VOICE:
                lanCode = sharedPreferences.getString(COMMON_LANGUAGE_VOICE, null);
                break;
            default:
                lanCode = null;
                break;
        }

        // This runs before the lookup and whether or not a code was saved, so commonLanIndex is
        // updated even when null is returned. It places the common item right after ko: if ko sits
        // at index 5 of the source list, commonLanIndex becomes 6. Header items are skipped
        // because their model is null.
        for(int i = 0; i < getFromOptions().size(); i++) {
            if(getFromOptions().get(i).model != null && LanModel.ko.lanCode.equals(getFromOptions().get(i).model.lanCode)) {
                this.commonLanIndex = i + 1;
                break;
            }
        }

        // Returns the item from the cached source list itself, so a caller that inserts it lists
        // that language both at its own place and at commonLanIndex. A saved code that is not in
        // this mode's list gives null.
        if (!TextUtils.isEmpty(lanCode)) {
            for (LanItem item : getFromOptions()) {
                if (item.model != null && lanCode.equals(item.model.lanCode)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Builds both lists on first use. Later calls return the same cached list object, so a change
     * one caller makes to it is seen by every other caller of this mode.
     */
    public List<LanItem> getFromOptions() {
        if (fromOptions == null) {
            inflateLanOptions();
        }
        return fromOptions;
    }

    /**
     * Same rule as getFromOptions; either getter builds both lists.
     */
    public List<LanItem> getToOptions() {
        if (toOptions == null) {
            inflateLanOptions();
        }
        return toOptions;
    }

    /**
     * As getFromOptions(), but with reload true the lists are built again first (the panels pass
     * true when they are made anew, the fragment when it is restored from a saved state).
     */
    public List<LanItem> getFromOptions(boolean reload) {
        // inflateLanOptions also rebuilds the target list, so a caller still holding an earlier
        // getToOptions result keeps the old object.
        if (reload) {
            inflateLanOptions();
        }
        return getFromOptions();
    }

    /** As getToOptions(), with the same reload rule as getFromOptions(boolean). */
    public List<LanItem> getToOptions(boolean reload) {
        if (reload) {
            inflateLanOptions();
        }
        return getToOptions();
    }

    /**
     * 保存常用语种
     *
     * @param lanCode 保存的语种
     */
    public void saveCommonLanguage(String lanCode) {
        // Codes for AUTO, zh_CHS, en, ja and ko are never stored. The saved common language is
        // therefore always outside that set, and picking one of these leaves the earlier saved
        // value in place.
        if (TextUtils.equals(lanCode, LanModel.AUTO.lanCode)
                || TextUtils.equals(lanCode, LanModel.zh_CHS.lanCode)
                || TextUtils.equals(lanCode, LanModel.en.lanCode)
                || TextUtils.equals(lanCode, LanModel.ja.lanCode)
                || TextUtils.equals(lanCode, LanModel.ko.lanCode)) {
            return;
        }

        SharedPreferences.Editor editor = AppTranslator.application.getSharedPreferences(COMMON_LANGUAGE_SP, Context.MODE_PRIVATE).edit();
        // TEXT and FLOAT write the same key, matching getCommonLanguage. REAL_TIME writes nothing,
        // so apply commits an empty edit.
        switch (this) {
            case TEXT:
            case FLOAT:
                editor.putString(COMMON_LANGUAGE_TEXT, lanCode);
                break;
            case PICTURE:
                editor.putString(COMMON_LANGUAGE_PIC, lanCode);
                break;
            case GLOBAL:
                editor.putString(COMMON_LANGUAGE_GLOBAL, lanCode);
                break;
            case VOICE:
                editor.putString(COMMON_LANGUAGE_VOICE, lanCode);
                break;
            default:
                break;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later getCommonLanguage in this process already sees the value.
        editor.apply();
    }

}
