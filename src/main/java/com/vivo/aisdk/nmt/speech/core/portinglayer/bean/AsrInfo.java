/*
 * Holds one recognition result whose segment id and partial and last flags are fixed at
 * construction. The time span and text can still change: bg and ed are public fields as well as
 * having getters, and text and tranContent have setters, so a holder can rewrite them before
 * passing the object on.
 */
package com.vivo.aisdk.nmt.speech.core.portinglayer.bean;

import java.io.Serializable;

/**
 * One recognition result handed to IRecognizeListener.onAsrResult: the segment, its time span
 * (ms), whether it is partial or the last one, the recognised text and its translation.
 */
public class AsrInfo implements Serializable {

    private final int segId;
    /**
     * Public and non-final, so code outside the class can assign bg and ed directly, and getBg and
     * getEd return whatever was last assigned.
     */
    public int bg;
    public int ed;
    private final boolean partial;
    private String text;
    private String tranContent;
    private final boolean last;

    public AsrInfo(int segId, int bg, int ed, boolean partial, String text, String tranContent, boolean last) {
        this.segId = segId;
        this.bg = bg;
        this.ed = ed;
        this.partial = partial;
        this.text = text;
        this.tranContent = tranContent;
        this.last = last;
    }

    public int getSegId() {
        return segId;
    }

    public int getBg() {
        return bg;
    }

    public int getEd() {
        return ed;
    }

    public boolean isPartial() {
        return partial;
    }

    public String getText() {
        return text;
    }

    public String getTranContent() {
        return tranContent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranContent(String tranContent) {
        this.tranContent = tranContent;
    }

    public boolean isLast() {
        return last;
    }

    @Override
    public String toString() {
        return "AsrInfo{segId=" + segId + ", bg=" + bg + ", ed=" + ed + ", partial=" + partial
                + ", text='" + text + "', tranContent='" + tranContent + "', last=" + last + '}';
    }
}
