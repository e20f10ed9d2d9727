/*
 * Chain node bound to the handler given at construction; with a null handler, events stop here.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

public class HandlerChainNode extends ChainNode {

    private ChainHandler2 handler;

    public HandlerChainNode(String name, ChainHandler2 handler) {
        super(name);
        this.handler = handler;
    }

    @Override
    public final ChainHandler2 getHandler() {
        return handler;
    }
}
