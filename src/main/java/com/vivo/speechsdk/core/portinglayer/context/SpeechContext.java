/*
 * A plain mutable holder of settings: each field has one getter and one setter, and nothing is
 * checked, copied or derived on the way in or out. Strings and the Context read as null until set,
 * the three long timings as 0 and the debug flag as false. No member is synchronized, so a value
 * set on one thread after the object is shared carries no visibility guarantee to other threads.
 */
package com.vivo.speechsdk.core.portinglayer.context;

import android.content.Context;

/**
 * What SpeechSdk.init hands to every speech module's static init: the device, app and user
 * description, network timings and the folder for the SDK's files.
 */
public class SpeechContext {

    /**
     * Kept exactly as passed; the holder does not swap it for the application context, so whatever
     * Context is given stays referenced for as long as this object lives.
     */
    private Context context;
    private String appVer;
    private String androidVer;
    private String bizName;
    private String vaid;
    private String model;
    private String pkg;
    private String userId;
    /**
     * A free-form string, not an enum; any value, including null, is stored unchecked.
     */
    private String vadMode;
    private String product;
    private String sysVer;
    /**
     * The timings are raw longs with no unit or range check; negative values are stored as given.
     */
    private long connTimeOut;
    private long intervalTime;
    private boolean debugEnable;
    private long connPoolKeepTime;
    /**
     * Only a path string; the holder neither creates the folder nor checks that it exists.
     */
    private String baseFileDir;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getAndroidVer() {
        return androidVer;
    }

    public void setAndroidVer(String androidVer) {
        this.androidVer = androidVer;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVadMode() {
        return vadMode;
    }

    public void setVadMode(String vadMode) {
        this.vadMode = vadMode;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public long getConnPoolKeepTime() {
        return connPoolKeepTime;
    }

    public void setConnPoolKeepTime(long connPoolKeepTime) {
        this.connPoolKeepTime = connPoolKeepTime;
    }

    public String getBaseFileDir() {
        return baseFileDir;
    }

    public void setBaseFileDir(String baseFileDir) {
        this.baseFileDir = baseFileDir;
    }
}
