/*
 * Contract for prepending named handlers and pushing events through them.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

public interface ChainBuilder {
    ChainBuilder addFirst(String name, ChainHandler2 handler);

    ChainBuilder sendEvent(String eventName, Object payload);
}
