/*
 * Holds one word's translation entry: the translated word, source and target codes, speaker URL,
 * tts id, basic-meaning and pronunciation objects, a data-source code and an online flag. It
 * passes 1 to the BaseTextTranslateBean constructor and is Serializable. Each of its nine fields
 * has a getter and a setter. getDataSource is the only getter that changes what it returns,
 * turning a known source code into display text.
 */
package com.vivo.translator.model.bean;

import com.vivo.system.translators.model.bean.NewTranslateBean;

import android.text.TextUtils;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;

import app.util.ResourceUtils2;
import com.vivo.translator.R;

/**
 * @Description: 单词释义bean。
 */
public class TranslateWordBean extends BaseTextTranslateBean implements Serializable {
    private String fromLanCode;
    private String translateWord;
    private String speakerUrl;
    private String ttsId;
    private String toLanCode;
    private NewTranslateBean.TransBasicBean transBasic;
    /**
     * Holds the raw code; toString prints this code, while getDataSource returns display text.
     */
    private String dataSource;
    private NewTranslateBean.TextTranslatePronun textTranslatePronun;
    private int isOnline;

    /**
     * Arguments are stored as given with no checks, and dataSource keeps its raw code.
     */
    public TranslateWordBean(String fromLanCode, String translateWord,String speakerUrl,
                             String ttsId, String toLanCode, NewTranslateBean.TransBasicBean transBasic, String dataSource,
                             NewTranslateBean.TextTranslatePronun textTranslatePronun, int isOnline) {
        // Passes 1 to the base class, unlike the 0, 5 and 7 passed by the other subclasses shown.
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
        // Null or empty input skips the switch and is returned unchanged, since a switch on a null
        // String would throw a NullPointerException.
        if (!TextUtils.isEmpty(dataSource)) {
            // 数据来源代码映射为显示文本
            switch (dataSource) {
                // The codes "0", "1" and "2" each map to a different string resource, which is
                // looked up on every call.
                case "0":
                    return ResourceUtils2.getStringById(R.string.data_source_vivo_and_you_dao);
                case "1":
                    return ResourceUtils2.getStringById(R.string.data_source_vivo);
                case "2":
                    return ResourceUtils2.getStringById(R.string.data_source_you_dao);
                // Any other code, for example "3", is returned as the raw code rather than as
                // text.
                default:
                    return dataSource;
            }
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
