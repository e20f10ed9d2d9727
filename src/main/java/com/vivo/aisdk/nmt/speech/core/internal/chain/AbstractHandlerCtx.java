/*
 * Links handler contexts into a singly linked chain. process hands a non-empty event and its data
 * to the next node, which passes it to that node's own ChainHandler.
 */
package com.vivo.aisdk.nmt.speech.core.internal.chain;

import android.text.TextUtils;

public abstract class AbstractHandlerCtx implements ChainHandler.HandlerCtx {

    private static final String TAG = "AbstractHandlerCtx";

    private final String name;

    public AbstractHandlerCtx(String name) {
        this.name = name;
    }

    public AbstractHandlerCtx next;

    private void handleEvent(String event, Object data) {
        // The base getChainHandler returns null, so an event is delivered only by subclasses that
        // override it.
        if (getChainHandler() != null) {
            getChainHandler().handle(this, event, data);
        }
    }

    @Override
    public ChainHandler getChainHandler() {
        return null;
    }

    public String getName() {
        return name;
    }

    @Override
    public ChainHandler.HandlerCtx process(String event, Object data) {
        // A null or empty event, or no next node, stops propagation without notice. The method
        // returns this so calls can be chained.
        if (!TextUtils.isEmpty(event) && next != null) {
            next.handleEvent(event, data);
        }
        return this;
    }
}
