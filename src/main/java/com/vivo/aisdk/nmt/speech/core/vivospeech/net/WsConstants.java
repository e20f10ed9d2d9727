/*
 * Holds the handshake addresses, the text commands of the speech protocol, and the HTTP status
 * onFailure treats as a verification error.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.net;

public final class WsConstants {

    private WsConstants(){

    }
    public static final String BASE_URL = "wss://speech-asr.example/fy/asr";

    public static final String BASE_VERITY_URL = "wss://translate-asr.example/fy/asr/v2";

    public static final String PROTOCOL_CMD_START = "--start--";

    public static final String PROTOCOL_CMD_END = "--end--";

    /**
     * Sent as a binary frame by destroy() just before the WebSocket close.
     */
    public static final String PROTOCOL_CMD_CLOSE = "--close--";

    public static final int SERVICE_CODE_VERITY_ERROR = 401;
}
