/*
 * Process-wide static holder for device and app details, the websocket pool setup and TTS cache
 * paths, filled once by init from a SpeechContext. VivoTtsEngine.init refuses to start until
 * isInit is true, and the engine's pre-connection reads getVaid for its header. Before init, the
 * string getters return "" except getAnVer, which returns null.
 */
package com.vivo.speechsdk.core.vivospeech.tts;

import android.content.Context;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.portinglayer.context.SpeechContext;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.OkHttpWsUtils;

import java.io.File;

/**
 * TTS SDK 全局初始化状态与设备信息
 */
public final class VivoTtsSpeechCore {

    private static final String TAG = "VivoTtsSpeechCore";

    private static Context mContext;

    private VivoTtsSpeechCore() {

    }

    public static String getModel() {
        return model;
    }

    public static String getSysVer() {
        return sysVer;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getProduct() {
        return product;
    }

    public static String getPkg() {
        return pkg;
    }

    public static String getAnVer() {
        return anVer;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * SDK version values returned by getVersionCode and getVersionName, separate from
     * SdkBuildConfig's values.
     */
    private static final int VERSION_CODE = 1122;

    private static final String VERSION_NAME = "1.1.2.2";

    private static String model = "";
    private static String sysVer = "";
    private static String appVer = "";
    private static String product = "";
    private static String pkg = "";
    private static String anVer;
    private static String userId = "";
    private static String vaid = "";

    /**
     * 获取音频合成缓存目录
     */
    public static String getAudioFileCacheDir() {
        // Paths are SDK_LOG_DIR plus a name. For example, base dir "/files/" gives SDK_LOG_DIR
        // "/files/tts/", and this returns "/files/tts/audio".
        return SDK_LOG_DIR + "audio";
    }

    /**
     * 获取pcm合成缓存目录
     */
    public static String getPcmFileCacheDir() {
        return SDK_LOG_DIR + "pcm";
    }

    /**
     * 获取pcm预合成缓存目录
     */
    public static String getPrePcmFileCacheDir() {
        return SDK_LOG_DIR + "pre_pcm";
    }

    /**
     * volatile so other threads calling isInit see the flag once init sets it.
     */
    private static volatile boolean hasInit = false;

    public static boolean isInit() {
        return hasInit;
    }

    /**
     * Returns 0 on success or when already initialized; later calls never replace stored values.
     * Returns 20101 when the SpeechContext or its Context is null, leaving everything unset.
     */
    public static int init(SpeechContext speechContext) {
        if (hasInit) {
            return 0;
        }
        if (null != speechContext && null != speechContext.getContext()) {
            mContext = speechContext.getContext();
            vaid = speechContext.getVaid();
            model = speechContext.getModel();
            sysVer = speechContext.getSysVer();
            appVer = speechContext.getAppVer();
            product = speechContext.getProduct();
            anVer = speechContext.getAndroidVer();
            pkg = speechContext.getPkg();
            userId = speechContext.getUserId();

            long keepTime = speechContext.getConnPoolKeepTime();
            // A non-zero keep time enables the connection pool with that time. Zero disables the
            // pool and still stores 0 as the keep time.
            if (keepTime != 0) {
                OkHttpWsUtils.getInstance().setConnPoolEnable(true);
                OkHttpWsUtils.getInstance().setConnPoolConnKeepTime(keepTime);
            } else {
                OkHttpWsUtils.getInstance().setConnPoolEnable(false);
                OkHttpWsUtils.getInstance().setConnPoolConnKeepTime(keepTime);
            }

            // A separator is added only after "tts", so the base dir must end with its own
            // separator.
            SDK_LOG_DIR = new StringBuilder(speechContext.getBaseFileDir()).append("tts").append(File.separator).toString();
            // Set after all fields are written, so a thread that reads true through the volatile
            // flag also sees them.
            hasInit = true;
            LogUtil.d(TAG, "VivoTtsSpeechCore 初始化成功");
            return 0;
        }
        return 20101;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getVaid() {
        return vaid;
    }

    /**
     * Null until init succeeds.
     */
    public static String SDK_LOG_DIR;

}
