package com.vivo.aisdk.aigc.model;

/**
 * An AI painting result that the caller can take as JSON text.
 */
public interface IAIPBean {
    String toJsonString();

    /**
     * Takes the task state from a server answer.
     */
    void decorateWithJSON(org.json.JSONObject json) throws org.json.JSONException;
}
