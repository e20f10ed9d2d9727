package com.vivo.ai.gpt.kit.websocket.bean.base;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * Envelope of a message to the model: its main and sub type, a trace id (new per message) and the
 * payload.
 */
public class BaseGptParams {
    @SerializedName("main_type")
    private String mainType;
    @SerializedName("subs_type")
    private String subsType;
    @SerializedName("trace_id")
    private String traceId = UUID.randomUUID().toString();
    private Object data;

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public void setSubsType(String subsType) {
        this.subsType = subsType;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
