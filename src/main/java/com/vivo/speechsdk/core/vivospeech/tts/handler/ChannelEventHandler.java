/*
 * Holds back streamed audio chunks until playback has begun, then posts each chunk, oldest first,
 * to the Handler from getHandler() as message code 5. START clears the playing flag. PLAY sets it
 * and drains the queue. An audio chunk is either posted at once or queued. A socket exception is
 * posted as message code 8, and CLOSE drops whatever is still queued. Every event, of any kind, is
 * then passed on with ctx.process.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.os.Message;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.util.concurrent.ConcurrentLinkedDeque;

public final class ChannelEventHandler extends BaseHandler {

    private static final String TAG = "ChannelEventHandler";

    /**
     * START writes this without taking the lock, while PLAY and the audio branch set or test it
     * only while holding the lock on this instance.
     */
    private volatile boolean playing = false;

    // Audio received before playback starts is queued until the play event arrives
    private volatile ConcurrentLinkedDeque<Object> pendingAudio = new ConcurrentLinkedDeque<>();

    public ChannelEventHandler(TtsChannelChain channelChain) {
        super(channelChain);
    }

    @Override
    public final void handle(HandlerCtx ctx, String event, Object arg) {
        LogUtil.i(TAG, "ChannelEventHandler handle event = " + event);
        if (TtsChannelChain.EVENT_TTS_START.equals(event)) {
            playing = false;
        } else if (TtsChannelChain.EVENT_TTS_PLAY.equals(event)) {
            synchronized (this) {
                playing = true;
                flushPending();
            }
        } else if (TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA.equals(event)) {
            // This is the same lock that PLAY takes. Because of it, a chunk can't be queued just
            // after PLAY has drained the queue and then stay there unsent.
            synchronized (this) {
                if (playing) {
                    // Anything queued earlier goes out before this chunk, so the posting order
                    // matches the arrival order.
                    flushPending();
                    sendAudio(arg);
                } else {
                    // Chunks that arrive before PLAY wait here. PLAY, or the first chunk that
                    // arrives after it, posts them.
                    pendingAudio.add(arg);
                }
            }
        } else if (TtsChannelChain.EVENT_TTS_WS_EXCEPTION.equals(event)) {
            if (getHandler() != null) {
                Message message = new Message();
                message.obj = arg;
                message.what = 8;
                getHandler().sendMessage(message);
            }
        } else if (TtsChannelChain.EVENT_TTS_CLOSE.equals(event)) {
            clearPending();
        }
        ctx.process(event, arg);
    }

    private void sendAudio(Object arg) {
        if (getHandler() != null) {
            Message message = new Message();
            message.obj = arg;
            message.what = 5;
            getHandler().sendMessage(message);
        }
    }

    /**
     * Polls until the deque returns null, so chunks queued while it runs are sent in the same
     * pass.
     */
    private void flushPending() {
        if (pendingAudio != null && !pendingAudio.isEmpty()) {
            for (; ; ) {
                Object audio = pendingAudio.poll();
                if (audio == null) {
                    break;
                }
                sendAudio(audio);
            }
        }
    }

    private void clearPending() {
        pendingAudio.clear();
    }
}
