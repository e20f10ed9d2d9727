package com.vivo.ai.gpt.kit.websocket.bean.intention;

/**
 * An intention request to the model: its first intention and extra data.
 */
public class BaseIntentionRequest {
    private String firstIntention;
    private String extraData;

    public void setFirstIntention(String firstIntention) {
        this.firstIntention = firstIntention;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
