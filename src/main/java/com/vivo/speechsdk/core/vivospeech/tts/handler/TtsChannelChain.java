/*
 * Keeps a linked chain of named handler contexts behind a fixed head context and delivers string
 * events to it. addFirst links each new context directly after the head, so the handler added last
 * sees events first. The handlers in this package pass an event on by calling ctx.process.
 * addFirst, fireProcess and stop all lock on the class object rather than on the instance, so
 * every chain in the process shares a single lock. After stop, the chain is marked stopped, the
 * head is unlinked, and fireProcess ignores every later event.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.internal.chain.AbstractHandlerCtx;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChannelChain;
import com.vivo.aisdk.nmt.speech.core.portinglayer.request.SpeechRequest;

public class TtsChannelChain implements ChannelChain {
    /**
     * Holds only STATE_ACTIVE or STATE_STOPPED. stop is the only thing that changes it, and
     * nothing here sets it back to active.
     */
    private volatile int state = STATE_ACTIVE;
    private static final int STATE_ACTIVE = 0x01;
    private static final String TAG = "TtsChannelChain";

    private AbstractHandlerCtx head = new HeadHandlerCtx();

    private static final int STATE_STOPPED = 0x02;

    public static final String EVENT_TTS_START = "event_tts_start";

    public static final String EVENT_TTS_PLAY = "event_tts_play";

    public static final String EVENT_TTS_CLOSE = "event_tts_close";

    public static final String EVENT_TTS_WS_AUDIO_DATA = "event_tts_ws_audio_data";

    public static final String EVENT_TTS_WS_HANDSHAKE_SUCCESS = "event_tts_ws_handshake_success";

    public static final String EVENT_TTS_WS_EXCEPTION = "event_tts_ws_exception";

    public static final String EVENT_TTS_USER_PAUSE = "event_tts_user_pause";

    public static final String EVENT_TTS_USER_RESUME = "event_tts_user_resume";

    public static final String EVENT_TTS_USER_STOP = "event_tts_user_stop";
    Handler handler;
    public String channelName;
    public int level;
    public SpeechRequest request;

    public TtsChannelChain(Handler handler, String channelName) {
        this.handler = handler;
        this.channelName = channelName;
    }

    public TtsChannelChain(Handler handler, String channelName, SpeechRequest request) {
        this.handler = handler;
        this.channelName = channelName;
        this.request = request;
    }

    private String getChannelName() {
        return channelName;
    }

    private void clearHead() {
        if (null != head) {
            head.next = null;
            head = null;
        }
    }

    private boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public final void stop() {
        synchronized (TtsChannelChain.class) {
            state = STATE_STOPPED;
            // Unlinks the head from the rest of the chain and then drops the head itself, so
            // fireProcess's null check stops delivery as well.
            clearHead();
        }
    }

    @Override
    public ChannelChain addFirst(String name, ChainHandler handler) {
        LogUtil.d(TAG, "addFirst Handler name =" + name);
        synchronized (TtsChannelChain.class) {
            // A null handler or an empty name is ignored without any error, and the chain is
            // returned unchanged.
            if (null != handler && !TextUtils.isEmpty(name)) {
                AbstractHandlerCtx ctx = new NamedHandlerCtx(name, handler);
                // Example: adding A and then B gives head, B, A, so B handles each event before A
                // does.
                ctx.next = head.next;
                head.next = ctx;
            }
        }
        return this;
    }

    @Override
    public ChannelChain fireProcess(String event, Object arg) {
        // The class-wide lock is held while every handler runs, so events from all chains are
        // delivered one at a time.
        synchronized (TtsChannelChain.class) {
            LogUtil.d(TAG, "fireProcess event==" + event);
            // Events with a null or empty name are ignored, and so is every event once stop has
            // marked the chain stopped.
            if (!TextUtils.isEmpty(event) && isActive()) {
                if (null != head) {
                    head.process(event, arg);
                }
            }
        }
        return this;
    }

    private void setLevel(int level) {
        this.level = level;
    }

    private Handler getHandler() {
        return handler;
    }

    private SpeechRequest getRequest() {
        return request;
    }

    private int getLevel() {
        return level;
    }

    /**
     * The fixed first context of each chain. It has no handler of its own and is given the name
     * HEAD.
     */
    static final class HeadHandlerCtx extends NamedHandlerCtx {

        private static final String HEAD_NAME = "HEAD";

        HeadHandlerCtx() {
            super(HEAD_NAME, null);
        }

    }
}
