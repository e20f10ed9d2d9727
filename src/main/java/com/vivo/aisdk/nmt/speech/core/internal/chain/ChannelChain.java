/*
 * Contract for a chain that fires events and prepends named handlers.
 */
package com.vivo.aisdk.nmt.speech.core.internal.chain;

public interface ChannelChain {

    ChannelChain fireProcess(String event, Object data);

    ChannelChain addFirst(String name, ChainHandler chainHandler);
}
