/*
 * One node of a singly linked chain. process hands a non-empty event to the next node, which
 * dispatches it to its ChainHandler. The base getChainHandler returns null, so a node forwards
 * nothing unless a subclass supplies a handler.
 */
package com.vivo.speechsdk.core.internal.chain;

import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;

import android.text.TextUtils;

public abstract class AbstractHandlerCtx implements ChainHandler.HandlerCtx {

    private static final String TAG = "AbstractHandlerCtx";

    public AbstractHandlerCtx next;

    private final String name;

    public AbstractHandlerCtx(String name) {
        this.name = name;
    }

    private void handleEvent(String event, Object obj) {
        if (getChainHandler() != null) {
            getChainHandler().handle(this, event, obj);
        }
    }

    @Override
    public ChainHandler getChainHandler() {
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns this node rather than next, and does nothing when next is unset.
     */
    @Override
    public ChainHandler.HandlerCtx process(String event, Object obj) {
        if (!TextUtils.isEmpty(event) && next != null) {
            next.handleEvent(event, obj);
        }
        return this;
    }
}
