/*
 * Serializable holder for the raw semantic-understanding result string, built by
 * RecognizeListenerAdapter when the engine reports an NLU result as text.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.bean;

import java.io.Serializable;

public class NluInfo implements Serializable {

    private static final long serialVersionUID = 2381680658851534598L;
    private String nluInfo;

    public NluInfo(String nluInfo) {
        this.nluInfo = nluInfo;
    }

    public String getNluInfo() {
        return nluInfo;
    }

    public void setNluInfo(String nluInfo) {
        this.nluInfo = nluInfo;
    }


    @Override
    public String toString() {
        return "NluInfo{" +
                "nluInfo='" + nluInfo + '\'' +
                '}';
    }
}
