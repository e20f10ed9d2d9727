/*
 * Holds one translation record: source and target language names and codes, original and
 * translated text, an auto flag and an int mode. The five-argument constructor fills the codes,
 * the texts and the flag. The names start as null and mode as 0 until their setters are called,
 * while the no-argument constructor leaves every field at its default.
 */
package com.vivo.translator.model.bean;

import java.io.Serializable;

public class TranslateBean implements Serializable {
    /**
     * Neither fromLan nor toLan is set by a constructor; both stay null until setFromLan and
     * setToLan are called.
     */
    private String fromLan;
    private String toLan;
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    private String translateText;
    private boolean isAutoOn;
    /**
     * Defaults to 0, is changed only through setMode, and is not included in toString.
     */
    private int mode;

    public TranslateBean(String fromLanCode, String toLanCode, String originText,
                         String translateText,boolean isAutoOn) {
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
        this.originText = originText;
        this.translateText = translateText;
        this.isAutoOn = isAutoOn;
    }

    public String getFromLan() {
        return fromLan;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public int getMode() {
        return mode;
    }

    public String getOriginText() {
        return originText;
    }

    public String getToLan() {
        return toLan;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public String getTranslateText() {
        return translateText;
    }

    public boolean isAutoOn() {
        return isAutoOn;
    }

    public void setAutoOn(boolean autoOn) {
        isAutoOn = autoOn;
    }

    public void setFromLan(String fromLan) {
        this.fromLan = fromLan;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public void setToLan(String toLan) {
        this.toLan = toLan;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }

    public void setTranslateText(String translateText) {
        this.translateText = translateText;
    }

    @Override
    public String toString() {
        return "TranslateBean{" +
                "fromLan='" + fromLan + '\'' +
                ", toLan='" + toLan + '\'' +
                ", fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", originText='" + originText + '\'' +
                ", translateText='" + translateText + '\'' +
                ", isAutoOn=" + isAutoOn +
                '}';
    }

    /**
     * Leaves every field null, false or 0, for callers that fill the bean through its setters.
     */
    public TranslateBean() {
    }
}
