/*
 * General speech core error codes, given as absolute values rather than BASE offsets. The groups
 * are 0 success, 10001 unknown, 11000 library load, 12101 to 12104 audio recording, 15001 and
 * 15102 to 15106 network, and 20002 to 20005 SDK and core lookup. Then come 20010 VAD, 20101 to
 * 20117 init parameters, and 20200 to 20205 ifly parameters. All of them sit below 30000, the
 * lowest module BASE, so none collide with the recognition, synthesis or NLU codes.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

/**
 * Final class with a private constructor, used as a namespace of int codes.
 */
public final class SpeechCoreErrorCode {

    private SpeechCoreErrorCode() {
    }

    /*****通用的错误码*****/

    /**
     * 错误是未知错误
     */
    public static final int ERROR_UNKNOWN_ERROR = 10001;

    /**
     * SpeechSDK Core SO加载失败
     */
    public static final int ERROR_LIBRARY_LOAD_FAILED = 11000;

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * vivo speech sdk 未初始化
     */
    public static final int ERROR_VIVO_SPEECH_SDK_NOT_INIT = 20002;

    /**
     * ifly speech sdk 未初始化
     */
    public static final int ERROR_IFLY_SPEECH_SDK_NOT_INIT = 20003;

    /**
     * 找不到 vivo speech core
     */
    public static final int ERROR_CANNOT_FIND_VIVO_SPEECH_CORE = 20004;

    /**
     * 找不到讯飞 speech core
     */
    public static final int ERROR_CANNOT_FIND_IFLY_SPEECH_CORE = 20005;

    /**
     * CORE 音频相关的错误码
     */
    public static final int ERROR_AUDIO_RECORD_INIT_FAILED = 12101;

    /**
     * The audio recording group continues from 12101: create failure is 12102, bad buffer size is
     * 12103, and an error while recording is 12104.
     */
    public static final int ERROR_AUDIO_RECORD_CREATE_FAILED = 12102;

    public static final int ERROR_AUDIO_RECORD_BUFFER_SIZE_ERROR = 12103;

    public static final int ERROR_AUDIO_RECORD_RECORDING_OCCUR_ERROR = 12104;

    /*****sdk初始化报参数错误*****/
    public static final int ERROR_SDK_INIT_NO_CONTEXT = 20101;
    /**
     * Each init-parameter code names one missing or invalid setting. They are numbered in a single
     * run from 20101 to 20117 with no gaps.
     */
    public static final int ERROR_SDK_INIT_NO_IMEI = 20102;
    public static final int ERROR_SDK_INIT_NO_MODEL = 20103;
    public static final int ERROR_SDK_INIT_NO_SYSVER = 20104;
    public static final int ERROR_SDK_INIT_NO_APPVER = 20105;
    public static final int ERROR_SDK_INIT_NO_PRODUCT = 20106;
    public static final int ERROR_SDK_INIT_NO_ANDROID_VERSION = 20107;
    public static final int ERROR_SDK_INIT_INVALID_ENGINE_MODE = 20108;
    public static final int ERROR_SDK_INIT_INVAILD_PACKAGE_NAME = 20109;
    public static final int ERROR_SDK_INIT_PKG_INVALID = 20110;
    public static final int ERROR_SDK_INIT_NO_APPLICATION = 20111;
    public static final int ERROR_SDK_INTI_NO_PARAMS = 20112;
    public static final int ERROR_SDK_INIT_NO_VAID = 20113;
    public static final int ERROR_SDK_INIT_NO_APPID = 20114;
    public static final int ERROR_SDK_INIT_NO_API_KEY = 20115;
    public static final int ERROR_SDK_INIT_INVALID_CONN_KEEP_TIME = 20116;
    public static final int ERROR_SDK_INIT_INVALID_USER_ID = 20117;

    /*****VAD 相关错误*******/

    /**
     * vad 初始化失败
     */
    public static final int ERROR_VAD_INIT_FAILED = 20010;

    /*****网络相关错误********/

    /**
     * 网络不可用
     */
    public static final int ERROR_NETWORK_UNAVAILABLE = 15001;

    /**
     * ws onFailure
     */
    public static final int ERROR_NETWORK_WS_ON_FAILED = 15102;

    /**
     * ws onClosing
     */
    public static final int ERROR_NETWORK_WS_ON_CLOSING = 15103;

    /**
     * ws remote exception
     */
    public static final int ERROR_NETWORK_WS_REMOTE_EXCEPTION = 15104;

    /**
     * 因DNS问题连接超时
     */
    public static final int ERROR_NETWORK_WS_DNS_TIME_OUT = 15105;

    /**
     * Value 15106 closes the websocket run that starts at 15102; 15101 has no constant.
     */
    public static final int ERROR_NETWORK_WS_VERITY_FAILED = 15106;

    /*****讯飞错误*****/

    public static final int ERROR_IFLY_SDK_MC_CFG_FILE = 20200;

    /**
     * Codes 20201 to 20205 each flag one ifly SDK parameter, and follow the config-file error
     * 20200.
     */
    public static final int ERROR_IFLY_SDK_PARAMS_KEY_LOG_LVL = 20201;

    public static final int ERROR_IFLY_SDK_PARAMS_KEY_WORK_DIR_PATH = 20202;

    public static final int ERROR_IFLY_SDK_PARAMS_KEY_IS_SENSITIVE_LOG_ENABLE = 20203;

    public static final int ERROR_IFLY_SDK_PARAMS_USER_ID_NULL = 20204;

    public static final int ERROR_IFLY_SDK_PARMAS_KEY_AUTH_ID = 20205;

}
