package com.vivo.upgradelibrary.upmode.appdialog;

import org.json.JSONObject;

/**
 * The update server's answer to a query: whether a newer version exists and, if so, which one and
 * where to get it.
 */
public class AppUpdateInfo {
    public boolean needUpdate;
    public int vercode;
    public String vername;
    /** Size of the package in bytes; 0 when there is nothing to download. */
    public long size;
    public String url;
    public String md;
    public String description;
    /** Upgrade level: 1 normal, 2 forced, 3 silent. */
    public int level;
    public int modeFlag;
    public boolean isInstallOptimal;

    /**
     * Reads the server's JSON answer; missing fields keep their defaults.
     */
    public static AppUpdateInfo fromJson(JSONObject json) {
        AppUpdateInfo info = new AppUpdateInfo();
        info.needUpdate = json.optBoolean("needUpdate", false);
        info.vercode = json.optInt("vercode", 0);
        info.vername = json.optString("vername", null);
        info.size = json.optLong("size", 0L);
        info.url = json.optString("url", null);
        info.md = json.optString("md5", null);
        info.description = json.optString("description", null);
        info.level = json.optInt("level", 1);
        return info;
    }

    @Override
    public String toString() {
        return "AppUpdateInfo{needUpdate=" + needUpdate + ", vercode=" + vercode + ", vername=" + vername
                + ", size=" + size + ", level=" + level + "}";
    }
}
