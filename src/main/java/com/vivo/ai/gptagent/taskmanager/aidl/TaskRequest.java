/*
 * The Builder writes straight into one TaskRequest, and toBundle copies its fields into a Bundle
 * under fixed string keys for transfer to the agent.
 */
package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Bundle;

import java.util.HashMap;
import java.util.UUID;

/**
 * A task sent to the GPT agent through ITaskClient: the receiving module ("to"), the operation,
 * a JSON body, head params (protocol versions, app info) and an optional bundle. Travels as a
 * Bundle (toBundle/fromBundle).
 */
public class TaskRequest {
    /**
     * Each new request gets its own random id unless setUniqueID replaces it.
     */
    private String uniqueID = UUID.randomUUID().toString();
    private String from;
    private String to;
    private String op;
    private String body;
    /**
     * getExtendHeadParams returns this map by reference, so a caller's changes alter what toBundle
     * sends.
     */
    private HashMap<String, String> extendHeadParams = new HashMap<>();
    private Bundle extendBundleParams;

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public HashMap<String, String> getExtendHeadParams() {
        return extendHeadParams;
    }

    public Bundle getExtendBundleParams() {
        return extendBundleParams;
    }

    public void setExtendBundleParams(Bundle extendBundleParams) {
        this.extendBundleParams = extendBundleParams;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("uniqueID", uniqueID);
        bundle.putString("from", from);
        bundle.putString("to", to);
        bundle.putString("op", op);
        bundle.putString("body", body);
        // The head map is stored as a Serializable HashMap, not as a nested Bundle, so a reader
        // must fetch it with getSerializable under "head".
        bundle.putSerializable("head", extendHeadParams);
        // Puts null when no bundle was set.
        bundle.putBundle("extend", extendBundleParams);
        return bundle;
    }

    @Override
    public String toString() {
        // Leaves out the body and head params, so a logged request does not show its JSON.
        return "TaskRequest{uniqueID=" + uniqueID + ", from=" + from + ", to=" + to + ", op=" + op + "}";
    }

    /**
     * Holds one request from the start, and build returns that same object. Builder calls made
     * after build still change it, and building twice yields one shared instance. The builder
     * never sets from.
     */
    public static class Builder {
        private final TaskRequest request = new TaskRequest();

        /**
         * A repeated key overwrites its earlier value.
         */
        public Builder addHeadParams(String key, String value) {
            request.extendHeadParams.put(key, value);
            return this;
        }

        public Builder to(String to) {
            request.to = to;
            return this;
        }

        public Builder op(String op) {
            request.op = op;
            return this;
        }

        public Builder body(String body) {
            request.body = body;
            return this;
        }

        public TaskRequest build() {
            return request;
        }
    }
}
