package com.vivo.speechsdk.api;

import com.vivo.aisdk.nmt.speech.core.portinglayer.service.IInitializeListener;

/**
 * The app's side of an initialisation: success, or the SpeechError of the failure. It is also an
 * IInitializeListener, so SpeechSdk.init and the engines' init take it as it is.
 */
public abstract class InitListener implements IInitializeListener {

    public abstract void onSuccess();

    public abstract void onError(SpeechError error);

    @Override
    public void onInitSuccess() {
        onSuccess();
    }

    @Override
    public void onInitFailed(int errorCode, String msg) {
        onError(new SpeechError(errorCode, msg));
    }
}
