package com.vivo.ai.gpt.kit.websocket.cloud;

/**
 * The account a socket connection was opened with (appId, and the app key as its name).
 */
public class ConnectInfo {
    private String appId;
    private String appName;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
