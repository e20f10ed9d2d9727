/*
 * Builds a chain behind a head node that handles nothing, and pushes events into it. addFirst
 * inserts right after the head, so the handler added last is the first to receive events.
 * sendEvent starts at the head, which hands the event to the first real node. stop and release
 * both end dispatch; release also unlinks the chain.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

/**
 * 事件分发器，构造可供程序使用的链表结构
 */
public final class EventDispatcher implements ChainBuilder {


    private static final String TAG = "RealChannelChain";

    private static final int STATE_INIT = 1;

    private static final int STATE_STOPPED = 2;

    private volatile int state = STATE_INIT;

    private ChainNode head;

    /**
     * 链表头节点，本身不处理事件
     */
    static final class HeadChainNode extends HandlerChainNode {

        private static final String HEAD_NAME = "HEAD";

        HeadChainNode() {
            super(HEAD_NAME, null);
        }
    }

    public EventDispatcher() {
        head = new HeadChainNode();
    }

    private boolean isRunning() {
        return state == STATE_INIT;
    }

    /**
     * 断开链表并释放头节点
     */
    public synchronized void release() {
        state = STATE_STOPPED;
        head.next = null;
        head = null;
    }

    @Override
    public ChainBuilder addFirst(String name, ChainHandler2 handler) {
        LogUtil.d(TAG, "addFirst Handler name =" + name);
        // Empty names are ignored. A null handler still adds a node, and events that reach it go
        // no further.
        if (TextUtils.isEmpty(name)) {
            return this;
        }
        ChainNode node = new HandlerChainNode(name, handler);
        node.next = head.next;
        head.next = node;
        return this;
    }

    @Override
    public ChainBuilder sendEvent(String eventName, Object payload) {
        // Locks on the class object, so dispatch is serialized across every dispatcher instance,
        // not just this one.
        synchronized (EventDispatcher.class) {
            ChainNode current = head;
            if (!TextUtils.isEmpty(eventName) && isRunning() && current != null) {
                current.fireEvent(eventName, payload);
            }
        }
        return this;
    }

    /**
     * 停止后不再分发事件
     */
    public synchronized void stop() {
        state = STATE_STOPPED;
    }

}
