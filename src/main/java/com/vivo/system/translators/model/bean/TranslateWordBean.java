/*
 * Holds a translated word with its language codes, speaker URL, TTS id, TransBasicBean
 * pronunciation data, source and target pronunciations, a data-source code and an int isOnline
 * value, passing 1 to the base constructor. All fields have setters; getDataSource is the only
 * getter that changes what it returns, turning known codes into display strings.
 */
package com.vivo.system.translators.model.bean;

import android.text.TextUtils;

import com.vivo.system.translators.R;
import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;

import app.translator.util.ResourceUtils2;

/**
 * 原文下的备注信息(包括查询语言索引)
 */
public class TranslateWordBean extends BaseTextTranslateBean implements Serializable {
    private String fromLanCode;
    private String translateWord;
    private String speakerUrl;
    private String ttsId;
    private String toLanCode;
    private String dataSource;
    /**
     * transBasic and textTranslatePronun reuse NewTranslateBean's nested types, so the same
     * objects can be handed over from a NewTranslateBean without conversion.
     */
    private NewTranslateBean.TransBasicBean transBasic;
    private NewTranslateBean.TextTranslatePronun textTranslatePronun;
    /**
     * isOnline is stored and returned as given; nothing here checks its range.
     */
    private int isOnline;

    /**
     * Argument order is fromLanCode, translateWord, speakerUrl, ttsId, toLanCode, then transBasic
     * before dataSource; six of the parameters are Strings, so a misplaced one compiles silently.
     */
    public TranslateWordBean(String fromLanCode, String translateWord, String speakerUrl, String ttsId, String toLanCode, NewTranslateBean.TransBasicBean transBasic, String dataSource, NewTranslateBean.TextTranslatePronun textTranslatePronun, int isOnline) {
        super(1);
        this.fromLanCode = fromLanCode;
        this.translateWord = translateWord;
        this.speakerUrl = speakerUrl;
        this.ttsId = ttsId;
        this.toLanCode = toLanCode;
        this.transBasic = transBasic;
        this.dataSource = dataSource;
        this.textTranslatePronun = textTranslatePronun;
        this.isOnline = isOnline;
    }

    public String getDataSource() {
        // The emptiness check comes first because a switch on a null String throws
        // NullPointerException; null and "" are returned as stored.
        if(!TextUtils.isEmpty(dataSource)){
            // Codes "1", "2" and "0" are replaced by localized text from string resources through
            // ResourceUtils2.getString; any other value, for example "5", falls to default and is
            // returned unchanged.
            switch (dataSource) {
                case "1":
                    return ResourceUtils2.getString(R.string.data_source_vivo);
                case "2":
                    return ResourceUtils2.getString(R.string.data_source_you_dao);
                case "0":
                    return ResourceUtils2.getString(R.string.data_source_vivo_and_you_dao);
                default:
                    break;
            }

            // Reached for unknown non-empty codes. The setter and toString both work with the raw
            // code, so only this getter shows the mapped text.
            return dataSource;
        }
        return dataSource;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getSpeakerUrl() {
        return speakerUrl;
    }

    public NewTranslateBean.TextTranslatePronun getTextTranslatePronun() {
        return textTranslatePronun;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public NewTranslateBean.TransBasicBean getTransBasic() {
        return transBasic;
    }

    public String getTranslateWord() {
        return translateWord;
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setSpeakerUrl(String speakerUrl) {
        this.speakerUrl = speakerUrl;
    }

    public void setTextTranslatePronun(NewTranslateBean.TextTranslatePronun textTranslatePronun) {
        this.textTranslatePronun = textTranslatePronun;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }

    public void setTransBasic(NewTranslateBean.TransBasicBean transBasic) {
        this.transBasic = transBasic;
    }

    public void setTranslateWord(String translateWord) {
        this.translateWord = translateWord;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    @Override
    public String toString() {
        return "TranslateWordBean{" +
                "fromLanCode='" + fromLanCode + '\'' +
                ", translateWord='" + translateWord + '\'' +
                ", speakerUrl='" + speakerUrl + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", transBasic=" + transBasic +
                ", dataSource='" + dataSource + '\'' +
                ", textTranslatePronun=" + textTranslatePronun +
                ", ttsId='" + ttsId + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
