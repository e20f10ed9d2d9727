package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b;

import android.os.Bundle;

/**
 * A websocket recognition protocol: where to connect, the start frame, the end marker and the
 * life-cycle hooks the parser calls.
 */
public abstract class WsEndpoint implements AsrProtocol {

    public abstract String getUrl();

    public abstract String getEndMarker();

    public abstract void onStarted();

    public abstract void onFinished();

    public abstract void onReset();

    public abstract String getStartParams(Bundle transParams);

    /**
     * Appended to the base URL; the base URL already names the full endpoint.
     */
    public String getSuffix() {
        return "";
    }
}
