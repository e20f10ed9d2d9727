package com.vivo.aisdk.nmt.local.internal;

/**
 * One on-device translation request as the local NMT module hands it to the system service: id,
 * api, request type and its JSON payload (data) and extras (msg). The service's DataConverter
 * puts the payload under "data" and the msg under "extras".
 */
public class ApiRequest {
    private int reqId;
    private int api;
    private String type;
    private String ver;
    private String data;
    private String extras;
    private int code;

    public int getReqId() {
        return reqId;
    }

    public void setReqId(int reqId) {
        this.reqId = reqId;
    }

    public int getApi() {
        return api;
    }

    public void setApi(int api) {
        this.api = api;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    /**
     * The request's JSON payload: its data.
     */
    public String getPayload() {
        return data;
    }

    /**
     * The request's message to the service: its extras.
     */
    public String getMsg() {
        return extras;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Id, api and type only: the data may be long or private.
     */
    public String toSimpleString() {
        return "ApiRequest{reqId=" + reqId + ", api=" + api + ", type='" + type + "'}";
    }

    @Override
    public String toString() {
        return "ApiRequest{reqId=" + reqId + ", api=" + api + ", type='" + type + "', ver='" + ver
                + "', extras=" + (extras != null ? extras : "") + ", data=" + (data != null ? data : "") + "}";
    }
}
