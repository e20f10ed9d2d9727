/*
 * Process-wide store that requests and modules read and AISdkManager writes. The setters are
 * package-private, so only code in com.vivo.aisdk changes them, while the getters are public.
 * Values stay as the last init left them; only the certify code is volatile, and isCertified()
 * compares it with CODE_SUCCESS.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.Map;

/**
 * What AISdkManager.init sets up for the whole process: the app's context and ids, whether the
 * SDK is certified (certify code 200) and the main-thread handler that results go to by default.
 */
public class SdkGlobalHolder {
    public static final int CODE_SUCCESS = 200;
    /**
     * Certify code before any init and after release(); also the init callback's code when no
     * context was given.
     */
    public static final int CODE_NOT_INIT = 10100;

    private static volatile SdkGlobalHolder sInstance;

    private Context mContext;
    private Application mApplication;
    private String mAppId;
    private String mAppKey;
    private String mUserId;
    private boolean mBroadcastEnable;
    private boolean mLocationEnable;
    private boolean mApiStatEnable;
    /**
     * Starts at CODE_NOT_INIT, so every request sees itself as uncertified until init stores a
     * code.
     */
    private volatile int mCertifyCode = CODE_NOT_INIT;
    private Map<String, Boolean> mIdentifierParams;
    /**
     * Built with the main looper when the holder is first made, so it exists before init and needs
     * no context.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SdkGlobalHolder() {
    }

    public static SdkGlobalHolder getInstance() {
        if (sInstance == null) {
            synchronized (SdkGlobalHolder.class) {
                if (sInstance == null) {
                    sInstance = new SdkGlobalHolder();
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    void setContext(Context context) {
        // Keeps the application context when there is one, so the holder does not hold an Activity
        // for the life of the process; null clears it.
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Application getApplication() {
        return mApplication;
    }

    void setApplication(Application application) {
        mApplication = application;
    }

    public String getAppId() {
        return mAppId;
    }

    void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public String getUserId() {
        return mUserId;
    }

    void setUserId(String userId) {
        mUserId = userId;
    }

    public String getPackageName() {
        // Null before init sets a context.
        return mContext == null ? null : mContext.getPackageName();
    }

    public int getPid() {
        return Process.myPid();
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public boolean isBroadcastEnable() {
        return mBroadcastEnable;
    }

    void setBroadcastEnable(boolean enable) {
        mBroadcastEnable = enable;
    }

    public boolean isLocationEnable() {
        return mLocationEnable;
    }

    void setLocationEnable(boolean enable) {
        mLocationEnable = enable;
    }

    public boolean isApiStatEnable() {
        return mApiStatEnable;
    }

    void setApiStatEnable(boolean enable) {
        mApiStatEnable = enable;
    }

    public int getCertifyCode() {
        return mCertifyCode;
    }

    void setCertifyCode(int code) {
        mCertifyCode = code;
    }

    /**
     * Only 200 counts; any other stored code, including that of a failed verification, is
     * uncertified.
     */
    public boolean isCertified() {
        return mCertifyCode == CODE_SUCCESS;
    }

    public Map<String, Boolean> getIdentifierParams() {
        return mIdentifierParams;
    }

    void setIdentifierParams(Map<String, Boolean> params) {
        mIdentifierParams = params;
    }
}
