/*
 * Gives callers a static entry point to the one shared engine factory, which creates and caches
 * engines.
 */
package com.vivo.aisdk.nmt.speech.application.client;

import com.vivo.aisdk.nmt.speech.application.factory.VivoCoreEngineFactory;

public class SpeechSdkClient {
    public  static final  String  TAG = "SpeechSdkClient";

    public static VivoCoreEngineFactory getVivoCoreEngineFactory() {
        return VivoCoreEngineFactory.getInstance();
    }
}
