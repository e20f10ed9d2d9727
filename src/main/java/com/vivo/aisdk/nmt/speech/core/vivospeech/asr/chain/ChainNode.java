/*
 * Node of a singly linked chain. fireEvent ignores empty event names and otherwise calls only the
 * next node's handler, passing that node as context. To reach further nodes, that handler must
 * call fireEvent itself. The base getHandler returns null, so a plain node handles nothing.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import android.text.TextUtils;

public abstract class ChainNode implements ChainHandler2.ChainContext {

    ChainNode next;
    private final String name;

    public ChainNode(String name) {
        this.name = name;
    }

    private String getName() {
        return name;
    }

    @Override
    public ChainHandler2 getHandler() {
        return null;
    }

    private void fireHandler(String eventName, Object payload) {
        if (getHandler() != null) {
            getHandler().handle(this, eventName, payload);
        }
    }

    @Override
    public final ChainHandler2.ChainContext fireEvent(String eventName, Object payload) {
        if (TextUtils.isEmpty(eventName)) {
            return this;
        }
        if (next != null) {
            ChainNode node = next;
            if (node.getHandler() != null) {
                node.getHandler().handle(node, eventName, payload);
            }
        }
        return this;
    }
}
