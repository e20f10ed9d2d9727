/*
 * Handler contract: handle an event, then pass it on through the context's fireEvent if it should
 * continue.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

public interface ChainHandler2 {

    void handle(ChainContext ctx, String eventName, Object payload);

    interface ChainContext {

        ChainContext fireEvent(String eventName, Object payload);

        ChainHandler2 getHandler();

    }
}
