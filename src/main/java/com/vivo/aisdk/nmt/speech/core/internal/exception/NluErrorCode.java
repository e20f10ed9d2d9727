/*
 * NLU error codes, each made of BASE 50000 plus an offset grouped by kind: engine state, request
 * checks, result timeouts and network.
 */
package com.vivo.aisdk.nmt.speech.core.internal.exception;

/**
 * nlu 模块错误码
 */
public final class NluErrorCode {

    /**
     * Worked values: engine not initialised is 50001, request checks run from 50100 to 50105, the
     * timeouts are 50110 and 50111, and the websocket handshake is 50501. Offset 501 also appears
     * in other modules, but each module has its own BASE, so the codes stay distinct.
     */
    public static final int BASE = 50000;

    /**
     * 语义引擎未初始化
     */
    public static final int ERROR_NLU_ENGINE_NOT_INIT = BASE + 1;

    /**
     * 语义请求参数为空
     */
    public static final int ERROR_NLU_REQUEST_NULL = BASE + 100;

    /**
     * TTS超时参数非法
     */
    public static final int ERROR_PARAMS_TTS_TIME_OUT_INVAILD = BASE + 101;

    /**
     * 语义超时参数非法
     */
    public static final int ERROR_PARAMS_NLU_TIME_OUT_INVAILD = BASE + 102;

    /**
     * 语义请求code值非法
     */
    public static final int ERROR_PARAMS_REQUEST_CODE_INVAILD = BASE + 103;

    /**
     * 语义请求主要参数text为空
     */
    public static final int ERROR_PARAMS_NLU_TEXT_NOT_NULL = BASE + 104;

    /**
     * 语义请求主要参数 businessName 为空
     */
    public static final int ERROR_PARAMS_NLU_BUSINESS_NAME_NULL = BASE + 105;

    /**
     * 获取语义结果超时
     */
    public static final int ERROR_GET_NLU_TIME_OUT = BASE + 110;

    /**
     * 获取TTS结果超时
     */
    public static final int ERROR_GET_TTST_TIME_OUT = BASE + 111;

    /**
     * 网络 - websocket握手错误
     */
    public static final int ERROR_NET_WS_HANDSHARK__ERROR = BASE + 501;

    /**
     * Private constructor: the class only holds constants and cannot be instantiated.
     */
    private NluErrorCode() {
    }

}
