/*
 * Holds the SDK's process-wide start-up. Builder collects settings and calls init(), which writes
 * them into SdkGlobalHolder, sets the certify code (from AuthUtils.verifySdk when verification is
 * on) and then starts the NMT, CV and NLP routers of RouterManager. The use* methods ask
 * RouterManager for a frame of one module, and release() stops the three routers and resets the
 * certify code to not-initialised. The init callback is told the final code in every case,
 * including a missing context.
 */
package com.vivo.aisdk;

import android.app.Application;
import android.content.Context;

import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.router.RouterManager;
import com.vivo.aisdk.support.AuthUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import java.util.Map;

/**
 * The SDK's entry point. The app sets it up once with the Builder (context, app id, user id...),
 * then takes a module's frame with useNmt(), useNLP() or useCV(). With verification on (the
 * default) the app must pass the SDK's own check (AuthUtils.verifySdk, native); until the SDK is
 * certified every request answers the certify code. The init callback gets api type 0.
 */
public class AISdkManager {
    public static final int API_TYPE_INIT = 0;

    /**
     * volatile so the double-checked getInstance never hands out a partly built instance.
     */
    private static volatile AISdkManager sInstance;

    private AISdkManager() {
    }

    public static AISdkManager getInstance() {
        if (sInstance == null) {
            synchronized (AISdkManager.class) {
                if (sInstance == null) {
                    sInstance = new AISdkManager();
                }
            }
        }
        return sInstance;
    }

    public static IFrame useNmt() {
        return RouterManager.getInstance().createFrame(RouterManager.NMT_PREFIX);
    }

    public static IFrame useNLP() {
        return RouterManager.getInstance().createFrame(RouterManager.NLP_PREFIX);
    }

    public static IFrame useCV() {
        return RouterManager.getInstance().createFrame(RouterManager.CV_PREFIX);
    }

    /**
     * Which device identifiers may go into requests, e.g. {"imei": false}.
     */
    public void setIdentifierParams(Map<String, Boolean> identifierParams) {
        // Stored as given in SdkGlobalHolder; init does not reset it.
        SdkGlobalHolder.getInstance().setIdentifierParams(identifierParams);
    }

    public boolean isCertified() {
        return SdkGlobalHolder.getInstance().isCertified();
    }

    /**
     * Releases the modules; frames made before stop working until the next init.
     */
    public void release() {
        RouterManager.getInstance().releaseRouter(RouterManager.NMT_PREFIX);
        RouterManager.getInstance().releaseRouter(RouterManager.CV_PREFIX);
        RouterManager.getInstance().releaseRouter(RouterManager.NLP_PREFIX);
        // Back to CODE_NOT_INIT, so isCertified() is false until the next init.
        SdkGlobalHolder.getInstance().setCertifyCode(SdkGlobalHolder.CODE_NOT_INIT);
    }

    private void init(Builder builder) {
        SdkGlobalHolder holder = SdkGlobalHolder.getInstance();
        Context context = builder.context;
        // The application stands in for a missing context; with neither, nothing is stored and the
        // callback gets CODE_NOT_INIT.
        if (context == null && builder.application != null) {
            context = builder.application;
        }
        if (context == null) {
            LogUtils.e("AISdkManager", "init error, context is null");
            notifyInit(builder.callback, SdkGlobalHolder.CODE_NOT_INIT);
            return;
        }
        holder.setContext(context);
        holder.setApplication(builder.application);
        holder.setAppId(builder.appId);
        holder.setAppKey(builder.appKey);
        holder.setUserId(builder.userId);
        holder.setBroadcastEnable(builder.broadcastEnable);
        holder.setLocationEnable(builder.locationEnable);
        holder.setApiStatEnable(builder.apiStatEnable);

        int code = SdkGlobalHolder.CODE_SUCCESS;
        if (builder.verifyEnable) {
            int ret = AuthUtils.verifySdk(context);
            // A verifySdk return of 1 means certified and is mapped to CODE_SUCCESS (200). Any
            // other return is kept as the certify code, e.g. 0 stays 0 and isCertified() is false.
            // With verification off the code is 200 at once.
            code = ret == 1 ? SdkGlobalHolder.CODE_SUCCESS : ret;
        }
        // Stored before the routers start and before the callback runs, so a callback reading
        // isCertified() sees this init's result.
        holder.setCertifyCode(code);
        LogUtils.i("AISdkManager", "init certifyCode = " + code);
        RouterManager.getInstance().initRouter(RouterManager.NMT_PREFIX);
        RouterManager.getInstance().initRouter(RouterManager.CV_PREFIX);
        RouterManager.getInstance().initRouter(RouterManager.NLP_PREFIX);
        notifyInit(builder.callback, code);
    }

    private static void notifyInit(AISdkApiCallback callback, int code) {
        if (callback != null) {
            // No ApiStat goes with an init result; the message text comes from
            // Utils.getInitResultMsg for the code.
            callback.onAiResult(code, Utils.getInitResultMsg(code), API_TYPE_INIT, null);
        }
    }

    /**
     * Settings for one init; verification, broadcast and location default to on, and api
     * statistics to off. Nothing is checked until init(), and an init() with a context overwrites
     * the holder values an earlier one set.
     */
    public static class Builder {
        private Context context;
        private Application application;
        private String appId;
        private String appKey;
        private String userId;
        private boolean verifyEnable = true;
        private boolean broadcastEnable = true;
        private boolean locationEnable = true;
        private boolean apiStatEnable;
        private AISdkApiCallback callback;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder verifyEnable(boolean enable) {
            this.verifyEnable = enable;
            return this;
        }

        public Builder broadcastEnable(boolean enable) {
            this.broadcastEnable = enable;
            return this;
        }

        public Builder locationEnable(boolean enable) {
            this.locationEnable = enable;
            return this;
        }

        public Builder apiStatEnable(boolean enable) {
            this.apiStatEnable = enable;
            return this;
        }

        public Builder callback(AISdkApiCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Runs synchronously on the caller's thread, including the verification and router
         * start-up, and calls the callback there.
         */
        public void init() {
            AISdkManager.getInstance().init(this);
        }
    }
}
