package com.vivo.speechsdk.core.vivospeech.ttsoffline.proxy;

/**
 * Asked by InterfaceProxy before each call to the engine: checkReady throws when the engine
 * cannot take calls yet; onReset follows a reset of the engine.
 */
public interface EngineStateCallback {

    void checkReady();

    void onReset();
}
