package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;
import com.vivo.speechsdk.core.vivospeech.tts.exception.VivoTtsException;

/**
 * Last link of the HTTP synthesis channel: hands what reaches it to the synthesiser's Handler,
 * bundles as events (message 10) and exceptions as errors (message 8).
 */
public final class HandlerAdapter extends BaseHandler {

    private final Handler handler;

    public HandlerAdapter(Handler handler) {
        super(null);
        this.handler = handler;
    }

    @Override
    public void handle(HandlerCtx ctx, String event, Object arg) {
        if (handler != null) {
            if (arg instanceof VivoNetException || arg instanceof ServerRemoteException
                    || arg instanceof VivoTtsException) {
                Message.obtain(handler, 8, arg).sendToTarget();
            } else if (arg instanceof Bundle) {
                Message.obtain(handler, 10, arg).sendToTarget();
            }
        }
        ctx.process(event, arg);
    }
}
