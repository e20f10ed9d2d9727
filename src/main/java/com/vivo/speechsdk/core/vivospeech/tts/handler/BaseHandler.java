package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.os.Handler;

import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;

/**
 * Base of the TTS channel's handlers: each one handles an event and passes it on through the
 * context, and reports to the Handler of the channel it belongs to.
 */
public abstract class BaseHandler implements ChainHandler {

    protected TtsChannelChain channelChain;

    protected BaseHandler(TtsChannelChain channelChain) {
        this.channelChain = channelChain;
    }

    /**
     * The channel's Handler; null once the handler has let go of its channel.
     */
    protected Handler getHandler() {
        return channelChain != null ? channelChain.handler : null;
    }

    protected void setLevel(int level) {
        if (channelChain != null) {
            channelChain.level = level;
        }
    }
}
