package com.vivo.ai.gpt.kit.locallm.bean;

import java.util.HashMap;

/**
 * A request to the on-device model: its first intention (e.g. "direct_llm") and extra data
 * (business, model, ability ...).
 */
public class BaseIntentionRequestLocal {
    private String firstIntention;
    private HashMap<String, String> extraData = new HashMap<>();

    public String getFirstIntention() {
        return firstIntention;
    }

    public void setFirstIntention(String firstIntention) {
        this.firstIntention = firstIntention;
    }

    public HashMap<String, String> getExtraData() {
        return extraData;
    }

    public void setExtraData(HashMap<String, String> extraData) {
        this.extraData = extraData;
    }
}
