/*
 * Holds the Bundle key under which callers store the request id.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b;

public final class RequestKeys {
    public static final String REQUEST_ID_KEY = "request_id";
}
