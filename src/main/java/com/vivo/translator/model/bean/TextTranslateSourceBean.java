/*
 * Holds the input side of a text translation: the source word, its phonetic list, source and
 * target language codes, a tts id, a language-detect click flag and an int passed in as isOffline.
 * It implements Serializable, so for Java serialization of the bean to succeed, every object it
 * refers to must be serializable as well. Each of the seven fields has a setter.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * @Description:存储输入内容相关信息bean。
 */
public class TextTranslateSourceBean extends BaseTextTranslateBean implements Serializable {
    private String sourceWord;  //输入的原文
    private List<NewTranslateBean.PhoneticBean> phoneticBeans;  //音标
    private String fromLanCode;
    private String toLanCode;
    private boolean langDetectClick;
    private String ttsId;
    private int isOffline;

    /**
     * Arguments map one to one onto fields with no validation, so null codes or an empty word are
     * stored as they are.
     */
    public TextTranslateSourceBean(String sourceWord, String ttsId, String fromLanCode, String toLanCode, List<NewTranslateBean.PhoneticBean> phoneticBeans,
                               boolean langDetectClick, int isOffline) {
        // Passes 0 to the base class, unlike the 7, 1 and 5 passed by the error, word and phrase
        // beans.
        super(0);
        this.sourceWord = sourceWord;
        this.ttsId = ttsId;
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
        // The phonetic list is stored by reference, not copied.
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

    public void setIsOnline(int isOnline) {
        this.isOffline = isOnline;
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
