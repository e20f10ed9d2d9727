/*
 * Recognition error codes, each made of BASE 30000 plus an offset whose hundreds digit marks the
 * group. Engine state is below 100, and the ifly engine errors sit at 30 to 33. Request parameter
 * checks start at 100, failures during recognition at 200, and hot word config at 300. VAD init is
 * at 401 and network at 501. The 30000 base keeps every code here apart from the synthesis (40000)
 * and NLU (50000) sets.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

public final class RecognizeErrorCode {

    /**
     * Private constructor, so the class serves only as a holder of constants.
     */
    private RecognizeErrorCode() {
    }

    /**
     * Example: ERROR_PARAMS_SAMPLE_RATE_HZ is 30000 + 103 = 30103, and
     * ERROR_RECOGNIZE_TOTAL_TIME_OUT is 30205. Offset 204 has no constant, so the 200 group is not
     * contiguous.
     */
    public static final int BASE = 30000;

    /*****引擎状态****/
    /**
     * 语音识别引擎未初始化
     */
    public static final int ERROR_RECOGNIZE_ENGINE_NOT_INIT = BASE + 1;

    /**
     * 语音识别引擎初始失败
     */
    public static final int ERROR_RECOGNIZE_ENGINE_INIT_FAILED = BASE + 2;

    /**
     * 语音识别引擎初始参数为空
     */
    public static final int ERROR_RECOGNIZE_ENGINE_INIT_BUNDLE_NULL = BASE + 3;

    /**
     * 语音识别引擎已经销毁
     */
    public static final int ERROR_RECOGNIZE_ENGINE_HAVE_BEEN_DESTROY = BASE + 4;

    /*******IFLY 错误********/

    /**
     * ifly sdk 内部未知错误
     */
    public static final int ERROR_RECOGNIZE_IFLY_INTERNAL_UNKNOWN_ERROR = BASE + 30;

    /**
     * Ifly engine init failure, 30031, which is a separate code from the generic
     * ERROR_RECOGNIZE_ENGINE_INIT_FAILED at 30002.
     */
    public static final int ERROR_IFLY_RECOGNIZE_ENGINE_INIT_FAILED = BASE + 31;

    /**
     * Value 30032, the next code in the ifly group.
     */
    public static final int ERROR_IFLY_RECOGNIZE_INIT_SPEECHRECOGNIZEEXT_NULL = BASE + 32;

    /**
     * Value 30033, the last ifly code; the request group starts at 30100.
     */
    public static final int ERROR_IFLY_INIT_PARAMS_KEY_VAD_FILE_PATH_NULL = BASE + 33;

    /*******语音识别请求错误********/

    /**
     * 语音请求参数为空
     */
    public static final int ERROR_RECOGNIZE_REQUEST_NULL = BASE + 100;

    /**
     * sessionId非法
     */
    public static final int ERROR_PARAMS_SESSION_ID = BASE + 101;

    /**
     * 音源参数非法
     */
    public static final int ERROR_PARAMS_AUDIO_SOURCE = BASE + 102;

    /**
     * 音频采样率非法
     */
    public static final int ERROR_PARAMS_SAMPLE_RATE_HZ = BASE + 103;

    /**
     * 录音通道非法
     */
    public static final int ERROR_PARAMS_CHANNEL_CONFIG = BASE + 104;

    /**
     * 录音格式非法
     */
    public static final int ERROR_PARAMS_AUDIO_FORMAT = BASE + 105;

    /**
     * TTS超时参数非法
     */
    public static final int ERROR_PARAMS_TTS_TIME_OUT = BASE + 106;

    /**
     * NLU超时参数非法
     */
    public static final int ERROR_PARAMS_NLU_TIME_OUT = BASE + 107;

    /**
     * ASR超时参数非法
     */
    public static final int ERROR_PARAMS_ASR_TIME_OUT = BASE + 108;

    /**
     * VAD 前置时长参数非法
     */
    public static final int ERROR_PARAMS_VAD_FRONT_TIME = BASE + 109;

    /**
     * VAD 后置时长参数非法
     */
    public static final int ERROR_PARAMS_VAD_END_TIME = BASE + 110;

    /**
     * request mode 参数非法
     */
    public static final int ERROR_PARAMS_REQUEST_MODE = BASE + 111;

    /**
     * 业务通道名称非法
     */
    public static final int ERROR_PARAMS_BUSINESS_NAME = BASE + 112;

    /**
     * RecognizeProxy 为空
     */
    public static final int ERROR_RECOGNIZER_NULL = BASE + 113;

    /**
     * websocket 超时参数非法
     */
    public static final int ERROR_PARAMS_WS_TIME_OUT = BASE + 114;

    /**
     * 翻译来源参数非法
     */
    public static final int ERROR_PARAMS_LANG_FROM = BASE + 115;

    /**
     * 翻译目的参数非法
     */
    public static final int ERROR_PARAMS_LANG_TO = BASE + 116;

    /**
     * Declared among the request checks, but its value 30211 falls in the 200 group, between the
     * poll thread error 30210 and the parse error 30212. A code's group follows its value, not its
     * position in the class.
     */
    public static final int ERROR_ALREADY_HAVE_A_RECONIZE_JOB_RUNNING = BASE + 211;
    /*******语音识别中间错误***********/

    /**
     * VAD起点检测超时
     */
    public static final int ERROR_RECOGNIZING_VAD_BEGINE_CHECK = BASE + 200;

    /**
     * 获取ASR结果超时
     */
    public static final int ERROR_RECOGNIZING_GET_LAST_ASR_RESULT_TIME_OUT = BASE + 201;

    /**
     * 获取TTS结果超时
     */
    public static final int ERROR_RECOGNIZING_GET_TTS_RESULT_TIME_OUT = BASE + 202;

    /**
     * 获取NLU结果超时
     */
    public static final int ERROR_RECOGNIZING_GET_NLU_RESULT_TIME_OUT = BASE + 203;

    /**
     * 识别总时间超时
     */
    public static final int ERROR_RECOGNIZE_TOTAL_TIME_OUT = BASE + 205;

    /**
     * 没有取到ASR结果，可能因为整个过程没有说话
     */
    public static final int ERROR_RECOGNIZING_NO_SPEAK = BASE + 206;

    /**
     * 识别过程被打断
     */
    public static final int ERROR_RECOGNIZING_INTERRUPTED = BASE + 207;

    /**
     * 调用MSP超时
     */
    public static final int ERROR_RECOTNIZING_MSP_TIMEOUT = BASE + 208;

    /**
     * VAD后置时间检测超时
     */
    public static final int ERROR_RECOGNIZING_VAD_END_CHECK = BASE + 209;

    /**
     * pcm数据轮训线程异常
     */
    public static final int ERROR_RECOGNIZING_PCM_POLL_THREAD_EXCEPTION = BASE + 210;

    /**
     * 解析识别结果异常
     */
    public static final int ERROR_RECOGNIZING_PARSE_RESULT_EXCEPTION = BASE + 212;

    /**
     * 识别结果为空
     */
    public static final int ERROR_RECOGNIZE_NO_RESULT_DATA = BASE + 213;

    /*****网络类错误*******/

    /**
     * 网络 - websocket 建连握手参数错误
     */
    public static final int ERROR_NET_WS_HANDSHARK_PARAMS_ENCODE_ERROR = BASE + 501;

    /*****配置类错误*******/

    /**
     * 热词更新失败
     */
    public static final int ERROR_HOT_WORD_UPDATE_FAILED = BASE + 300;

    /**
     * 热词传入参数错误
     */
    public static final int ERROR_HOT_WORD_PARAMS_INVAILD = BASE + 301;

    /**
     * VAD init error
     */
    public static final int ERROR_RECOGNIZE_VAD_INIT_ERROR = BASE + 401;
}
