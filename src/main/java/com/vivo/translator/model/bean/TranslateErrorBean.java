/*
 * Records a failed translation: the source and target codes, the original text and an int error
 * code. It passes 7 to the BaseTextTranslateBean constructor. Both code getters rewrite a plain
 * Chinese code when it is read.
 */
package com.vivo.translator.model.bean;

import android.text.TextUtils;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;

public class TranslateErrorBean extends BaseTextTranslateBean implements Serializable {
    private String fromLanCode;
    private String toLanCode;
    private String originText;
    private int errorCode;

    public TranslateErrorBean(String fromLanCode, String toLanCode, String originText, int errorCode) {
        super(7);
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
        this.originText = originText;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Only the returned value is rewritten, and the field stays as it was, so toString still shows
     * the raw code. For example, a stored "zh" is returned as "zh-CHS", while "zh-TW", null and an
     * empty string are returned unchanged.
     */
    public String getFromLanCode() {
        // zh统一返回为zh-CHS。
        if (!TextUtils.isEmpty(fromLanCode) && TextUtils.equals("zh", fromLanCode)) {
            return "zh-CHS";
        }
        return fromLanCode;
    }

    public String getOriginText() {
        return originText;
    }

    /**
     * Applies the same rule as getFromLanCode, here to the target code.
     */
    public String getToLanCode() {
        // zh统一返回为zh-CHS。
        if (!TextUtils.isEmpty(toLanCode) && TextUtils.equals("zh", toLanCode)) {
            return "zh-CHS";
        }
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

    @Override
    public String toString() {
        return "TranslateErrorBean{" +
                "fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                ", originText='" + originText + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
