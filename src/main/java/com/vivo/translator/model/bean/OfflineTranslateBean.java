/*
 * Carries an offline translation as one kind of BaseTextTranslateBean: source and target language
 * codes, the original text and an error code. The getters for both language codes rewrite "zh" to
 * "zh-CHS", while the setters store whatever they are given.
 */
package com.vivo.translator.model.bean;

import android.text.TextUtils;

import com.vivo.translator.common.databean.BaseTextTranslateBean;

import java.io.Serializable;

/**
 * 离线翻译封装数据类
 */
public class OfflineTranslateBean extends BaseTextTranslateBean implements Serializable {

    private String fromLanCode;
    private String toLanCode;
    private String originText;
    private int errorCode;

    /**
     * 离线翻译构造方法
     *
     * @param fromLanCode 源语种
     * @param toLanCode   目标语种
     * @param originText  源文
     */
    public OfflineTranslateBean(String fromLanCode, String toLanCode, String originText, int errorCode) {
        // 6 is the value this result kind passes to BaseTextTranslateBean.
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
        // Only an exact "zh" is rewritten: "zh" reads as "zh-CHS", while "en", "zh-CHS" or null
        // come back unchanged.
        if (!TextUtils.isEmpty(fromLanCode) && TextUtils.equals("zh", fromLanCode)) {
            return "zh-CHS";
        } else {
            return fromLanCode;
        }

    }

    public String getOriginText() {
        return originText;
    }

    public String getToLanCode() {
        // Same rule as getFromLanCode, applied to the target code.
        if (!TextUtils.isEmpty(toLanCode) && TextUtils.equals("zh", toLanCode)) {
            return "zh-CHS";
        } else {
            return toLanCode;
        }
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
