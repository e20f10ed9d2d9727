/*
 * Holds the identifiers for analytics reporting through DataTracker.upload. Each event id is the
 * module id "S33", the same as DataTracker.MODULE_ID, then "|" and a five-digit number. The KEY_
 * strings are parameter names in the map sent with an event. The VALUE_ constants are what those
 * parameters hold: ints for engine type, request type and error type, and strings for stop and end
 * reasons. Because upload takes a Map of String to String, the int values have to be turned into
 * strings before they are sent.
 */
package com.vivo.aisdk.nmt.speech.core.internal.datatrack;

/**
 * Numeric values repeat across groups, so a value means something only together with its key. For
 * example, 1 is the ASR request type under KEY_TYPE, and 1 is also an engine type under
 * KEY_ENGINE_TYPE and an error kind under KEY_ERROR_TYPE. Likewise, 0 is both an engine type and
 * an error kind. The reason strings go under KEY_STOP_REASON or KEY_END_REASON, and the two sets
 * do not share any value.
 */
public class DataTrackConstants {

    /**
     * sdk初始化成功
     */
    public final static String EVENT_SDK_INIT_SUCCESS = "S33|10001";

    /**
     * sdk初始化失败
     */
    public final static String EVENT_SDK_INIT_FAILED = "S33|10002";

    /**
     * ASR初始化成功
     */
    public final static String EVENT_ASR_INIT_SUCCESS = "S33|10003";

    /**
     * ASR初始化失败
     */
    public final static String EVENT_ASR_INIT_FAILED = "S33|10004";

    /**
     * ASR结果全部返回成功
     */
    public final static String EVENT_ASR_RESULT_ALL = "S33|10005";

    /**
     * ASR部分结果返回成功
     */
    public final static String EVENT_ASR_RESULT_PART = "S33|10006";

    /**
     * ASR返回完整结果（以及部分）
     */
    public final static String EVENT_ASR_RESULT = "S33|10007";

    /**
     * ASR fail
     */
    public final static String EVENT_ASR_FAILED = "S33|10008";

    /**
     * TTS初始化成功
     */
    public final static String EVENT_TTS_INIT_SUCCESS = "S33|10009";

    /**
     * TTS初始化失败
     */
    public final static String EVENT_TTS_INIT_FAILED = "S33|10010";

    /**
     * TTS结果返回成功
     */
    public final static String EVENT_TTS_RESULT_SUCCESS = "S33|10011";

    /**
     * TTS结果返回失败
     */
    public final static String EVENT_TTS_RESULT_FAILED = "S33|10012";

    /**
     * nlu请求成功
     */
    public final static String EVENT_NLU_SUCCESS = "S33|10013";

    /**
     * nlu请求失败
     */
    public final static String EVENT_NLU_FAILED = "S33|10014";

    /**
     * websocket成功
     */
    public final static String EVENT_WS_SUCCESS = "S33|10015";

    /**
     * websocket失败
     */
    public final static String EVENT_WS_FAILED = "S33|10016";

    /**
     * 开始使用讯飞语音识别
     */
    public final static String EVENT_ASR_XUNFEI = "S33|10017";
    /**
     * 开始使用讯飞语音识别成功
     */
    public final static String EVENT_ASR_XUNFEI_SUCCESS = "S33|10018";
    /**
     * 开始使用讯飞语音合成
     */
    public final static String EVENT_TTS_XUNFEI = "S33|10019";
    /**
     * 开始使用讯飞语音合成成功
     */
    public final static String EVENT_TTS_XUNFEI_SUCCESS = "S33|10020";
    /**
     * TTS失败
     */
    public final static String EVENT_TTS_FAILED = "S33|10021";


    /**
     * 开始识别
     */
    public final static String EVENT_ASR_START_RECOGNIZE = "S33|10022";

    /**
     * 停止识别
     */
    public final static String EVENT_ASR_STOP_RECOGNIZE = "S33|10023";

    /**
     * 过程结束
     */
    public final static String EVENT_ASR_END_RECOGNIZE = "S33|10024";

    /**
     * TTS发起请求
     */
    public final static String EVENT_TTS_START_SYNTHESIZE = "S33|10025";

    /**
     * 上传热词
     */
    public final static String EVENT_ASR_UPLOAD_HOTWORDS = "S33|10026";

    /**
     * 上传热词成功
     */
    public final static String EVENT_ASR_UPLOAD_HOTWORDS_SUCCESS = "S33|10027";

    /**
     * 上传热词失败
     */
    public final static String EVENT_ASR_UPLOAD_HOTWORDS_FAILED = "S33|10028";

    /**
     * NLU请求
     */
    public final static String EVENT_NLU_START_NLU = "S33|10029";

    /**
     * websocket启动
     */
    public final static String EVENT_WEBSOCKET_START = "S33|10030";

    /**
     * websocket结束
     */
    public final static String EVENT_WEBSOCKET_END = "S33|10031";


    /**
     * ASR引擎
     */
    public final static String KEY_ASR_STYLE = "asrStyle";
    /**
     * 讯飞
     */
    public final static int VALUE_ENGINE_TYPE_IFLY = 0;
    /**
     * vivo
     */
    public final static int VALUE_ENGINE_TYPE_VIVO = 1;

    /**
     * 业务名称
     */
    public final static String KEY_BUSINESS_NAME = "businessName";

    /**
     * websocket 建立连接开始请求到连接回调后时间数据
     */
    public final static String KEY_WS_HADN_SHAKE_DURATION = "handShakeDuration";

    /**
     * websocket 第一次结果耗时
     */
    public final static String KEY_WS_FIRST_RESULT_DURATION = "fitstResultDuration";

    /**
     * ASR第一次文本耗时
     */
    public final static String KEY_ASR_FIRST_TEXT_DURATION = "asrFirstTextDuration";

    /**
     * ASR最后文本耗时
     */
    public final static String KEY_ASR_LAST_TEXT_DURATION = "asrLastTextDuration";

    /**
     * VAD检测到开始说话耗时
     */
    public final static String KEY_VAD_CHECK_SPEAK_START_DURATION = "vadCheckSpeakStartDuration";

    /**
     * 总耗时
     */
    public final static String KEY_TOTAL_DURATION = "totalDuration";

    /**
     * 讯飞
     * sid
     */
    public final static String KEY_SID = "sid";




    /**
     * engineType
     * <p>
     * 引擎 0 讯飞 1 vivo
     */
    public final static String KEY_ENGINE_TYPE = "engineType";

    /**
     * type
     * <p>
     * 请求内容，1, 表示ASR 2, NLU 3, TTS
     * {@link #VALUE_TYPE_ASR}
     * {@link #VALUE_TYPE_NLU}
     * {@link #VALUE_TYPE_TTS}
     */
    public final static String KEY_TYPE = "type";

    /**
     * 请求内容
     * ASR
     */
    public final static int VALUE_TYPE_ASR = 1;

    /**
     * 请求内容
     * NLU
     */
    public final static int VALUE_TYPE_NLU = 2;

    /**
     * vivo远程异常
     */
    public final static int VALUE_VIVO_REMOTE_EXCEPTION = 1;
    /**
     * vivo sdk异常
     */
    public final static int VALUE_VIVO_SDK_EXCEPTION = 0;

    /**
     * 请求内容
     * TTS
     */
    public final static int VALUE_TYPE_TTS = 3;


    /**
     * errorType
     * <p>
     * 错误类型
     */
    public final static String KEY_ERROR_TYPE = "errorType";


    /**
     * errorCode
     * <p>
     * 错误码
     */
    public final static String KEY_ERROR_CODE = "errorCode";

    /**
     * requestId
     * <p>
     * 请求ID
     */
    public final static String KEY_REQUEST_ID = "requestId";


    /**
     * stopReason
     * <p>
     * 停止识别的原因
     *
     * @see #VALUE_RECOGNIZE_STOP_REASON_VAD_END_CHECK_ACTIVE
     * @see #VALUE_RECOGNIZE_STOP_REASON_VAD_CHECK_TEXT_OVER_TIME
     * @see #VALUE_RECOGNIZE_STOP_REASON_USER_STOP
     */
    public final static String KEY_STOP_REASON = "stopReason";

    /**
     * endReason
     * <p>
     * 结束原因
     *
     * @see #VALUE_RECOGNIZE_END_REASON_CLOUD_VAD_GET_ALL_RESULT
     * @see #VALUE_RECOGNIZE_END_REASON_NORMAL_GET_ALL_RESULT
     * @see #VALUE_RECOGNIZE_END_REASON_NET_REMOTE_EXCEPTION
     * @see #VALUE_RECOGNIZE_END_REASON_EXCEPTION
     * @see #VALUE_RECOGNIZE_END_REASON_NO_RESULT_DATA
     * @see #VALUE_RECOGNIZE_END_REASON_USER_NO_SPEAK
     * @see #VALUE_RECOGNIZE_END_REASON_USER_CANCLE
     * @see #VALUE_RECOGNIZE_END_REASON_TOTAL_OVER_TIME
     * @see #VALUE_RECOGNIZE_END_REASON_VAD_BIGIN_CHECK_OVER_TIME
     */
    public final static String KEY_END_REASON = "endReason";

    /**
     * 结束原因
     * 超时
     */
    public final static String VALUE_RECOGNIZE_END_REASON_TOTAL_OVER_TIME = "total_over_time";

    /**
     * 结束原因
     * vad没有檢測到
     */
    public final static String VALUE_RECOGNIZE_END_REASON_VAD_BIGIN_CHECK_OVER_TIME = "vad_begin_chckout_over_time";

    /**
     * 结束原因
     * 获取ASR结果超时
     */
    public final static String VALUE_RECOGNIZE_END_REASON_GET_ASR_RESULT_OVER_TIME = "get_asr_result_over_time";
    /**
     * 结束原因
     * 获取NLU结果超时
     */
    public final static String VALUE_RECOGNIZE_END_REASON_GET_NLU_RESULT_OVER_TIME = "get_nlu_result_over_time";
    /**
     * 结束原因
     * 获取TTS结果超时
     */
    public final static String VALUE_RECOGNIZE_END_REASON_GET_TTS_RESULT_OVER_TIME = "get_tts_result_over_time";

    /**
     * 结束原因
     * 正常结束
     */
    public final static String VALUE_RECOGNIZE_END_REASON_CLOUD_VAD_GET_ALL_RESULT = "cloud_vad_get_all_result";

    /**
     * 结束原因
     * 正常结束
     */
    public final static String VALUE_RECOGNIZE_END_REASON_NORMAL_GET_ALL_RESULT = "normal_get_all_result";

    /**
     * 结束原因
     * websocket等异常
     */
    public final static String VALUE_RECOGNIZE_END_REASON_NET_REMOTE_EXCEPTION = "net_remote_exception";

    /**
     * 结束原因
     * sdk 异常
     */
    public final static String VALUE_RECOGNIZE_END_REASON_EXCEPTION = "exception";

    /**
     * 结束原因
     * 无结果
     */
    public final static String VALUE_RECOGNIZE_END_REASON_NO_RESULT_DATA = "no_result_data";

    /**
     * 结束原因
     * 用户未说话
     */
    public final static String VALUE_RECOGNIZE_END_REASON_USER_NO_SPEAK = "user_no_speak";

    /**
     * 结束原因
     * 用户取消
     */
    public final static String VALUE_RECOGNIZE_END_REASON_USER_CANCLE = "user_cancle";

    /**
     * stopReason
     * <p>
     * 停止识别的原因，VAD活动点检测后会主动停止
     */
    public final static String VALUE_RECOGNIZE_STOP_REASON_VAD_END_CHECK_ACTIVE = "vad_end_check_active";

    /**
     * stopReason
     * <p>
     * 停止识别的原因，VAD活动点检测后无结果超时停止
     */
    public final static String VALUE_RECOGNIZE_STOP_REASON_VAD_CHECK_TEXT_OVER_TIME = "vad_check_text_over_time";

    /**
     * stopReason
     * <p>
     * 停止识别的原因，用户主动停止
     */
    public final static String VALUE_RECOGNIZE_STOP_REASON_USER_STOP = "user_stop";
}
