/*
 * Event ids for speech synthesis and their matching string keys, built on base 6000.
 */
package com.vivo.aisdk.nmt.speech.core.internal.event;

/**
 * 合成相关事件
 */
public class SynthesiseEvent {

    /**
     * The vivo and ifly ids alternate: vivo sid 6001, vivo error 6002, ifly sid 6003, ifly error
     * 6004.
     */
    private static final int BASE = 6000;

    public static final int EVENT_VIVO_TTS_SID = BASE + 1;

    public static final int EVENT_VIVO_ERROR_CODE = BASE + 2;

    public static final int EVENT_IFLY_TTS_SID = BASE + 3;

    public static final int EVENT_IFLY_ERROR_CODE = BASE + 4;

    public static final String KEY_TTS_SID = "key_tts_sid";

    public static final String KEY_ERROR_CODE = "key_error_code";

    public static final String KEY_ERROR_MSG = "key_error_msg";

}
