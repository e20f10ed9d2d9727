/*
 * Serializable holder of three language codes, one detected, one source and one target, all set in
 * the constructor. Only the detected code can be replaced later, and toString prints all three
 * quoted.
 */
package com.vivo.system.translators.common.databean;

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

    /**
     * This is the only setter; the source and target codes keep their constructor values.
     */
    public void setDetectLanCode(String detectLanCode) {
        this.detectLanCode = detectLanCode;
    }

    @Override
    public String toString() {
        return "DetectBean{" +
                "detectLanCode='" + detectLanCode + '\'' +
                ", fromLanCode='" + fromLanCode + '\'' +
                ", toLanCode='" + toLanCode + '\'' +
                '}';
    }
}
