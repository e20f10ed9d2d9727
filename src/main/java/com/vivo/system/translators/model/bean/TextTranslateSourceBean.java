/*
 * Holds the source-side data of a translation: the source word, its TTS id, source and target
 * language codes, phonetic entries, a language-detect flag and an int stored in isOffline. It
 * passes 0 to the base constructor, while sibling beans pass other fixed values. Every field has
 * both a getter and a setter.
 */
package com.vivo.system.translators.model.bean;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * 原文文本单独处理的类型 (包括查询语言索引)
 */

public class TextTranslateSourceBean extends BaseTextTranslateBean implements Serializable {
    private String fromLanCode;
    private String toLanCode;
    private String sourceWord;
    /**
     * Element type is NewTranslateBean.PhoneticBean, the same type as NewTranslateBean's phonetic
     * list.
     */
    private List<NewTranslateBean.PhoneticBean> phoneticBeans;
    private boolean langDetectClick;
    private String ttsId;
    /**
     * isOffline is read and written only through getIsOnline and setIsOnline; the int passes
     * through without any check, so its meaning is whatever the caller that builds the bean uses.
     */
    private int isOffline;

    /**
     * Parameter order (sourceWord, ttsId, fromLanCode, toLanCode, ...) differs from the field
     * order; the first four are all Strings, so swapping two of them compiles without warning.
     */
    public TextTranslateSourceBean(String sourceWord, String ttsId, String fromLanCode, String toLanCode, List<NewTranslateBean.PhoneticBean> phoneticBeans, boolean langDetectClick, int isOffline) {
        super(0);
        this.sourceWord = sourceWord;
        this.ttsId = ttsId;
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
        this.phoneticBeans = phoneticBeans;
        this.langDetectClick = langDetectClick;
        this.isOffline = isOffline;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public int getIsOnline() {
        return isOffline;
    }

    public List<NewTranslateBean.PhoneticBean> getPhoneticBeans() {
        return phoneticBeans;
    }

    public String getSourceWord() {
        return sourceWord;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public String getTtsId() {
        return ttsId;
    }

    public boolean isLangDetectClick() {
        return langDetectClick;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setIsOnline(int isOffline) {
        this.isOffline = isOffline;
    }

    public void setLangDetectClick(boolean langDetectClick) {
        this.langDetectClick = langDetectClick;
    }

    public void setPhoneticBeans(List<NewTranslateBean.PhoneticBean> phoneticBeans) {
        this.phoneticBeans = phoneticBeans;
    }

    public void setSourceWord(String sourceWord) {
        this.sourceWord = sourceWord;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    @Override
    public String toString() {
        return "TextTranslateSourceBean{" +
                "fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", sourceWord='" + sourceWord + '\'' +
                ", phoneticBeans=" + phoneticBeans +
                ", langDetectClick=" + langDetectClick +
                ", ttsId='" + ttsId + '\'' +
                ", isOffline=" + isOffline +
                '}';
    }
}
