/*
 * Holds the immutable header of a message: the action, a status code and desc, sid, requestId and
 * vadCode. Every field is final and set once in the constructor, so an instance never changes
 * after it is built. It is Serializable with a fixed version id, and toString renders all six
 * fields for logs.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean;

import java.io.Serializable;

public class WsResult extends AbsWsMsgResult implements Serializable {

    private static final long serialVersionUID = -74936186078317440L;

    private final String action;
    private final int code;
    private final String desc;
    private final String sid;
    private final String requestId;
    private final int vadCode;

    /**
     * Does no validation; null strings are stored as given and printed as 'null' by toString.
     */
    public WsResult(String action, int code, String desc, String sid, String requestId, int vadCode) {
        this.action = action;
        this.code = code;
        this.desc = desc;
        this.sid = sid;
        this.requestId = requestId;
        this.vadCode = vadCode;
    }

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSid() {
        return sid;
    }

    public int getVadCode() {
        return vadCode;
    }


    @Override
    public String toString() {
        // Wraps the String fields in single quotes and leaves the int fields bare, so an empty
        // string shows as '' and stays distinct from null.
        return "WsResult{" +
                "action='" + action + '\'' +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", sid='" + sid + '\'' +
                ", requestId='" + requestId + '\'' +
                ", vadCode=" + vadCode +
                '}';
    }
}
