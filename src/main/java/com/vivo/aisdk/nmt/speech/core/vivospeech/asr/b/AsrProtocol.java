/*
 * Contract for an ASR endpoint: lifecycle hooks, start message built from a Bundle, end marker and
 * URL.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.b;

import android.os.Bundle;

public interface AsrProtocol {
    void onStarted();

    void onFinished();

    void onReset();

    String getStartParams(Bundle params);

    String getEndMarker();

    String getUrl();
}
