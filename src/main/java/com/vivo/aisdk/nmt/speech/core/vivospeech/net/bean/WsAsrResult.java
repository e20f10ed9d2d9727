/*
 * Models one speech-recognition reply. WsAsrResult adds an AsrData payload to the header fields it
 * inherits from WsResult. AsrData is a mutable, Serializable holder for the segment fields,
 * recognised text, tranContent and the isLast marker. Its values come from one of two constructors
 * and can be changed later through setters.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean;

import java.io.Serializable;

public class WsAsrResult extends WsResult {

    /**
     * The reference is final but AsrData itself is mutable, so every holder of this result sees
     * later setter changes; the constructor does not check for null.
     */
    private final AsrData data;

    public WsAsrResult(String action, int code, String desc, String sid, String requestId, int vadCode,
                       AsrData data) {
        super(action, code, desc, sid, requestId, vadCode);
        this.data = data;
    }

    public AsrData getData() {
        return data;
    }


    /**
     * A static nested class, so it can be built and serialized without an enclosing WsAsrResult;
     * the fixed serialVersionUID keeps the stream version stable when fields are unchanged.
     */
    public static class AsrData implements Serializable {

        private static final long serialVersionUID = 3428165914637189793L;
        private int segId;
        private int bg;
        private int ed;
        private boolean partial;
        private String text;
        private String tranContent;
        private boolean isLast;


        public AsrData(int segId, int bg, int ed, boolean partial, String text, String tranContent,
                       boolean isLast) {
            this.segId = segId;
            this.bg = bg;
            this.ed = ed;
            this.partial = partial;
            this.text = text;
            this.tranContent = tranContent;
            this.isLast = isLast;
        }

        /**
         * Leaves segId, bg and ed at the int default 0 and partial at false, so a reader cannot
         * tell these apart from real zero values.
         */
        public AsrData(String text, String tranContent, boolean isLast) {
            this.text = text;
            this.tranContent = tranContent;
            this.isLast = isLast;
        }

        public int getBg() {
            return bg;
        }

        public int getEd() {
            return ed;
        }

        public int getSegId() {
            return segId;
        }

        public String getText() {
            return text;
        }

        public String getTranContent() {
            return tranContent;
        }

        public boolean isLast() {
            return isLast;
        }

        public boolean isPartial() {
            return partial;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public void setEd(int ed) {
            this.ed = ed;
        }

        /**
         * Writes the isLast field that isLast() returns; the setter is named setLast.
         */
        public void setLast(boolean last) {
            isLast = last;
        }

        public void setPartial(boolean partial) {
            this.partial = partial;
        }

        public void setSegId(int segId) {
            this.segId = segId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTranContent(String tranContent) {
            this.tranContent = tranContent;
        }

        @Override
        public String toString() {
            // Quotes the two String fields, so a null text prints as 'null' inside quotes rather
            // than failing.
            return "AsrData{" +
                    "segId=" + segId +
                    ", bg=" + bg +
                    ", ed=" + ed +
                    ", partial=" + partial +
                    ", text='" + text + '\'' +
                    ", tranContent='" + tranContent + '\'' +
                    ", isLast=" + isLast +
                    '}';
        }
    }

}
