/*
 * Holds one reply from the agent. uniqueID ties it to its request, code decides success or
 * failure, and body carries the payload. fromBundle rebuilds it from a Messenger message's data.
 */
package com.vivo.ai.gptagent.taskmanager.aidl;

import android.os.Bundle;

/**
 * The GPT agent's answer to a TaskRequest: a status code (0 = success) and a JSON body.
 */
public class TaskResponse {
    private String uniqueID;
    private int code;
    private String body;

    public TaskResponse(String uniqueID, int code, String body) {
        this.uniqueID = uniqueID;
        this.code = code;
        this.body = body;
    }

    public static TaskResponse fromBundle(Bundle bundle) {
        // A bundle with no "code" gives -1, which TaskClient treats as failure. A missing body
        // gives "", but a missing uniqueID stays null.
        return new TaskResponse(bundle.getString("uniqueID"), bundle.getInt("code", -1),
                bundle.getString("body", ""));
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "TaskResponse{uniqueID=" + uniqueID + ", code=" + code + ", body=" + body + "}";
    }
}
