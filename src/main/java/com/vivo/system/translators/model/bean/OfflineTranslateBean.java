/*
 * Carries source and target language codes, the original text and an int error code, passing 6 to
 * the base constructor. Language codes are stored as given and normalized only when read.
 */
package com.vivo.system.translators.model.bean;

import android.text.TextUtils;

import com.vivo.system.translators.lib.common.databean.BaseTextTranslateBean;

import java.io.Serializable;

public class OfflineTranslateBean extends BaseTextTranslateBean implements Serializable {
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    private int errorCode;

    public OfflineTranslateBean(String fromLanCode, String toLanCode, String originText, int errorCode) {
        super(6);
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
        this.originText = originText;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getFromLanCode() {
        // Reading maps the code "zh" to "zh-CHS" without changing the stored field: stored "zh"
        // returns "zh-CHS", "en" returns "en", and null or "" return as stored. Only an exact "zh"
        // is mapped; "ZH" or "zh-TW" pass through unchanged.
        if(!TextUtils.isEmpty(fromLanCode) && TextUtils.equals("zh", fromLanCode)) return "zh-CHS";
        return fromLanCode;
    }

    public String getOriginText() {
        return originText;
    }

    public String getToLanCode() {
        // Same mapping as getFromLanCode, applied to the target code.
        if(!TextUtils.isEmpty(toLanCode) && TextUtils.equals("zh", toLanCode)) return "zh-CHS";
        return toLanCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFromLanCode(String fromLanCode) {
        this.fromLanCode = fromLanCode;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public void setToLanCode(String toLanCode) {
        this.toLanCode = toLanCode;
    }
}
