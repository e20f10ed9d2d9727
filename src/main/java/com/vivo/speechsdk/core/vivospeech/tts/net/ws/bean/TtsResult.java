/*
 * Bean for one text-to-speech result message, built on AbsWsMsgResult and made Serializable. A
 * result carries a version string, an error message and code, a session id, a pre-synthesis flag,
 * and one nested TtsData payload. TtsData holds a chunk of audio bytes with its length and the
 * status, slice, offset and total counters. All fields are public, so callers read and write them
 * directly. The getters and setters are private, so only the class itself can reach them.
 */
package com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean;

import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;

import java.io.Serializable;

public class TtsResult extends AbsWsMsgResult implements Serializable {

    /**
     * Sets only four of the fields, so ver stays null and preSynthesis stays false until a caller
     * assigns them. data may be null.
     */
    public TtsResult(String errorMsg, int errorCode, String sid, TtsData data) {
        this.errorMsg = errorMsg;
        this.errorCode = errorCode;
        this.sid = sid;
        this.data = data;
    }

    public String ver;
    public String errorMsg;
    public int errorCode;
    public String sid;
    public boolean preSynthesis;

    public TtsData data;

    /**
     * Private accessors like this one are not callable from outside, so other code uses the public
     * fields.
     */
    private String getVer() {
        return ver;
    }

    private boolean isPreSynthesis() {
        return preSynthesis;
    }

    private String getErrorMsg() {
        return errorMsg;
    }

    private int getErrorCode() {
        return errorCode;
    }

    private String getSid() {
        return sid;
    }

    private TtsData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Leaves out ver, so two results that differ only in version print the same.
        return "TtsResult{" +
                "errorMsg='" + errorMsg + '\'' +
                ", errorCode=" + errorCode +
                ", sid='" + sid + '\'' +
                ", data=" + data +
                ", preSynthesis=" + preSynthesis +
                '}';
    }
    private void setVer(String ver) {
        this.ver = ver;
    }

    private void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    private void setSid(String sid) {
        this.sid = sid;
    }

    private void setPreSynthesis(boolean preSynthesis) {
        this.preSynthesis = preSynthesis;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setData(TtsData data) {
        this.data = data;
    }

    /**
     * Declared static, so it can be built and serialized without an enclosing TtsResult.
     * Implementing Serializable lets a TtsResult that holds one serialize as a whole.
     */
    public static class TtsData implements Serializable {

        public int status;
        public byte[] audio;
        public int audioLength;
        public int slice;
        public int offset;
        public int total;

        private byte[] getAudio() {
            return audio;
        }

        private int getAudioLength() {
            return audioLength;
        }

        private int getStatus() {
            return status;
        }

        private int getSlice() {
            return slice;
        }

        private int getOffset() {
            return offset;
        }

        private int getTotal() {
            return total;
        }

        @Override
        public String toString() {
            // Prints audioLength but not the audio array, so logging a result never dumps the raw
            // bytes.
            return "TtsData{" +
                    ", length =" + audioLength +
                    ", status=" + status +
                    ", slice=" + slice +
                    ", offset=" + offset +
                    ", total=" + total +
                    '}';
        }
        private void setAudio(byte[] audio) {
            this.audio = audio;
        }

        private void setStatus(int status) {
            this.status = status;
        }

        private void setSlice(int slice) {
            this.slice = slice;
        }

        private void setOffset(int offset) {
            this.offset = offset;
        }

        private void setTotal(int total) {
            this.total = total;
        }

        private void setAudioLength(int audioLength) {
            this.audioLength = audioLength;
        }
    }

}
