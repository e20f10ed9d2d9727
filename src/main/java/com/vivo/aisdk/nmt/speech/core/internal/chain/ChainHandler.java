/*
 * A HandlerCtx moves events along through process, and its ChainHandler handles each event that
 * reaches that context.
 */
package com.vivo.aisdk.nmt.speech.core.internal.chain;

public interface ChainHandler {

    void handle(HandlerCtx ctx, String event, Object data);

    interface HandlerCtx {

        HandlerCtx process(String event, Object data);

        ChainHandler getChainHandler();
    }

}
