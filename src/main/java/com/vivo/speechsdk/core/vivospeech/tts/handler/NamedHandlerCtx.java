package com.vivo.speechsdk.core.vivospeech.tts.handler;

import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.speechsdk.core.internal.chain.AbstractHandlerCtx;

/**
 * A link of the TTS channel: a name and the handler that takes the events reaching it.
 */
class NamedHandlerCtx extends AbstractHandlerCtx {

    final String name;
    private final ChainHandler handler;

    NamedHandlerCtx(String name, ChainHandler handler) {
        super(name);
        this.name = name;
        this.handler = handler;
    }

    @Override
    public ChainHandler getChainHandler() {
        return handler;
    }
}
