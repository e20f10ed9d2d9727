/*
 * Serializable holder for a detected language code together with the from and to language codes it
 * was detected for.
 */
package com.vivo.translator.model.bean;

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
        return this.detectLanCode;
    }

    public String getFromLanCode() {
        return this.fromLanCode;
    }

    public String getToLanCode() {
        return this.toLanCode;
    }

    /**
     * Only the detected code can change after construction; the from and to codes stay as the
     * constructor set them.
     */
    public void setDetectLanCode(String detectLanCode) {
        this.detectLanCode = detectLanCode;
    }
}
