/*
 * Serializable holder of three language codes: detected, source, and target. Only the detected
 * code has a setter, so it can be replaced after construction while from and to stay as given to
 * the constructor.
 */
package com.vivo.translator.common.databean;

import java.io.Serializable;

public class DetectBean implements Serializable {
    private String detectLanCode;
    private String fromLanCode;
    private String toLanCode;

    public DetectBean(String detectLanCode, String fromLanCode, String toLanCode) {
        this.detectLanCode = detectLanCode;
        this.fromLanCode = fromLanCode;
        this.toLanCode = toLanCode;
    }

    public String getDetectLanCode() {
        return detectLanCode;
    }

    public String getFromLanCode() {
        return fromLanCode;
    }

    public String getToLanCode() {
        return toLanCode;
    }

    public void setDetectLanCode(String detectLanCode) {
        this.detectLanCode = detectLanCode;
    }

    @Override
    public String toString() {
        return "DetectBean{" + "detectLanCode='" + detectLanCode + '\'' + ", fromLanCode='" + fromLanCode + '\'' + ", toLanCode='" + toLanCode + '\'' + '}';
    }
}
