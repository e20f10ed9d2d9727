/*
 * Keeps process-wide SDK settings in static fields. init records the application context, device
 * and app identifiers and credentials, settles a persistent user id, optionally enables the
 * websocket connection pool, and sets the log root. The static getters then hand these values to
 * the rest of the SDK. The directory getters build their paths from SDK_LOG_DIR and the package
 * name, so init must run before them. The class also offers a shared thread pool and reports
 * failures to DataTracker.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.utils.SharedPrefsUtil;
import com.vivo.aisdk.nmt.speech.core.internal.datatrack.DataTracker;
import com.vivo.aisdk.nmt.speech.core.internal.exception.SpeechCoreErrorCode;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * @Description   识别SDK全局参数与初始化
 */
public final class VivoAsrSpeechCore {

    private static final String TAG = "VivoAsrSpeechCore";
    private static Context applicationContext;

    private static String anVer;
    private static String imei = "";
    private static String userId = "";
    private static String model = "";
    private static String sysVer = "";
    private static String appVer = "";
    private static String product = "";
    private static String pkg = "";
    private static String appId = "";
    private static String apiKey = "";
    /**
     * Set only at the end of a successful init and never cleared here, so the body of init runs at
     * most once per process.
     */
    private static volatile boolean hasInit = false;
    /**
     * Shared cached thread pool, fixed at class load and returned by getThreadPoolExecutor.
     */
    private static volatile ThreadPoolExecutor executor = DefaultThreadCachePool.getInstance();

    private VivoAsrSpeechCore() {

    }

    public static int getVersionCode() {
        return 15220;
    }

    public static String getVersionName() {
        return "1.5.2.20";
    }

    /**
     * Root for SDK files, assigned in init as the app's external files dir for vivo/aisdk/nmt plus
     * a trailing slash. Before init it is null, and string concatenation then makes the getters
     * below return paths starting with null.
     */
    public static String SDK_LOG_DIR;

    /**
     * With pkg com.a, the result is SDK_LOG_DIR, a separator, com.a, a separator and log; the pcm,
     * asr and opus getters differ only in the last segment.
     */
    public static String getSdkLogDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "log";
    }

    public static String getPcmFileCacheDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "pcm";
    }

    public static String getVivoAsrLogDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "asr";
    }

    public static String getOpusFileCacheDir() {
        return SDK_LOG_DIR + File.separator + getPkg() + File.separator + "opus";
    }

    /**
     * Reports an init failure to DataTracker under a fixed event key, sending the engine type and
     * error code as strings.
     */
    private static void dataTrackSdkFailed(int engineType, int errorCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("enginetype", String.valueOf(engineType));
        params.put("errmsg", String.valueOf(errorCode));
        DataTracker.getInstance().upload("S33|10002", params);
    }

    public static boolean isInit() {
        return hasInit;
    }

    /**
     * Returns 0 on success, and also when already initialized, in which case the new arguments are
     * ignored. When context is null it reports and returns ERROR_SDK_INIT_NO_CONTEXT.
     */
    public static int init(Context context, String imei, String model,
                           String sysVer, String appVer, String product, String anVer, String pkg, String appKey, String appId, String apiKey, String uuid, long connPoolConnKeepTime) {
        if (hasInit) {
            return 0;
        }

        if (context == null) {
            dataTrackSdkFailed(1, SpeechCoreErrorCode.ERROR_SDK_INIT_NO_CONTEXT);
            return SpeechCoreErrorCode.ERROR_SDK_INIT_NO_CONTEXT;
        }

        // Keeps the application context instead of the passed one, so the stored reference is not
        // tied to an activity or service lifetime.
        applicationContext = context.getApplicationContext();
        VivoAsrSpeechCore.imei = imei;
        VivoAsrSpeechCore.model = model;
        VivoAsrSpeechCore.sysVer = sysVer;
        VivoAsrSpeechCore.appVer = appVer;
        VivoAsrSpeechCore.product = product;
        VivoAsrSpeechCore.anVer = anVer;
        VivoAsrSpeechCore.pkg = pkg;
        VivoAsrSpeechCore.appId = appId;
        VivoAsrSpeechCore.apiKey = apiKey;
        VivoAsrSpeechCore.userId = uuid;

        // The user id is resolved in order. A non-empty uuid wins and is saved. Otherwise the
        // saved id is used. If that is empty too, a random UUID is generated and saved, so later
        // runs reuse it.
        if (TextUtils.isEmpty(uuid)) {
            VivoAsrSpeechCore.userId = SharedPrefsUtil.getInstance().getUserId();
        } else {
            SharedPrefsUtil.getInstance().setUserId(userId);
        }

        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            LogUtil.i(TAG, "user uuid: " + userId);
            SharedPrefsUtil.getInstance().setUserId(userId);
        } else {
            LogUtil.i(TAG, "user uuid: " + userId);
        }
        // Zero leaves the connection pool settings untouched; any other value enables the pool and
        // sets its keep time.
        if (connPoolConnKeepTime != 0) {
            OkHttpWsUtils.getInstance().setConnPoolEnable(true);
            OkHttpWsUtils.getInstance().setConnPoolConnKeepTime(connPoolConnKeepTime);
        }

        hasInit = true;
        SDK_LOG_DIR = context.getExternalFilesDir("vivo/aisdk/nmt") + "/";
        LogUtil.d(TAG, "VivoSpeechCore init success");
        return 0;
    }


    /**
     * 获取context
     *
     * @return 上下文context
     */
    public static Context getContext() {
        return applicationContext;
    }

    /**
     * 获取Imei
     *
     * @return 用户IMEI
     */
    public static String getImei() {
        return imei;
    }

    /**
     * 获取用户id
     *
     * @return 用户id
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getModel() {
        return model;
    }

    /**
     * 获取手机系统版本
     *
     * @return 系统版本
     */
    public static String getSysVer() {
        return sysVer;
    }

    /**
     * 获取App版本
     *
     * @return App版本
     */
    public static String getAppVer() {
        return appVer;
    }

    /**
     * 获取App应用
     *
     * @return App应用
     */
    public static String getProduct() {
        return product;
    }

    /**
     * 获取App渠道
     *
     * @return App渠道
     */
    public static String getAnVer() {
        return anVer;
    }

    /**
     * 获取 appId
     *
     * @return appid
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 获取 pkg
     *
     * @return pkg
     */
    public static String getPkg() {
        return pkg;
    }

    /**
     * 获取 apiKey
     *
     * @return apiKey
     */
    public static String getApiKey() {
        return apiKey;
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return executor;
    }

}
