/*
 * Event ids for speech recognition and the string keys that go with them. The ids sit in the 5000
 * range, apart from the synthesis (6000) and NLU (7000) ids.
 */
package com.vivo.aisdk.nmt.speech.core.internal.event;

/**
 * 语音识别相关事件
 */
public class RecognizeEvent {

    /**
     * Offsets 1 to 5 give ids 5001 through 5005.
     */
    private static final int BASE = 5000;

    public static final int EVENT_IFLY_ASR_SID = BASE + 1;

    public static final int EVENT_IFLY_ERROR_CODE = BASE + 2;

    public static final int EVENT_VIVO_ASR_SID = BASE + 3;

    public static final int EVENT_VIVO_WEBSOCKET_REMOTE_ERROR_CODE = BASE + 4;

    public static final int EVENT_VIVO_ASR_VAD_BOS = BASE + 5;

    public static final String KEY_ASR_SID = "key_asr_sid";

    public static final String KEY_ERROR_CODE = "key_error_code";

    public static final String KEY_ERROR_MSG = "key_error_msg";

}
