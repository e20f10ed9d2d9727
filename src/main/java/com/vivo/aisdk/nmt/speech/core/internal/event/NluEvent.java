/*
 * Event ids for the NLU module, built on base 7000: EVENT_VIVO_NLU_SID is 7001 and
 * EVENT_VIVO_ERROR_CODE is 7002.
 */
package com.vivo.aisdk.nmt.speech.core.internal.event;

/**
 * nlu模块事件
 */
public class NluEvent {

    private static final int BASE = 7000;

    public static final int EVENT_VIVO_NLU_SID = BASE + 1;
    public static final int EVENT_VIVO_ERROR_CODE = BASE + 2;

    public static final String KEY_NLU_SID = "key_nlu_sid";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";

}
