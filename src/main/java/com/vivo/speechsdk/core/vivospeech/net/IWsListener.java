package com.vivo.speechsdk.core.vivospeech.net;

import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.AbsWsMsgResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

/**
 * Events of the TTS websocket session: open, each parsed result, errors, closing and closed.
 */
public interface IWsListener {

    void onOpen();

    void onMessage(AbsWsMsgResult result);

    void onError(VivoNetException e, ServerRemoteException serverRemoteException);

    void onClosing(int code, String reason);

    void onClosed();
}
