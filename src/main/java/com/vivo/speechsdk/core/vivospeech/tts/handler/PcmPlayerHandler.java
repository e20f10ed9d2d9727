/*
 * Plays the synthesized PCM stream through a PcmPlayer and reports the player's state to the
 * Handler from getHandler(). START builds a new player and PcmBuffer. PLAY starts the player on
 * that buffer. Each audio chunk is written into the buffer along with a progress percent. User
 * pause, resume and stop go straight to the player, and CLOSE releases everything. Event handling
 * runs under one lock, and the callbacks that touch player or buffer take the same lock. Each
 * event is forwarded afterwards, except a START whose buffer could not be created.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import android.media.AudioAttributes;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.vivospeech.tts.VivoTtsSpeechCore;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.IAudioPlayerListener;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.PcmBuffer;
import com.vivo.speechsdk.core.vivospeech.tts.audio.player.PcmPlayer;
import com.vivo.speechsdk.core.vivospeech.tts.exception.VivoTtsException;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.io.IOException;

public final class PcmPlayerHandler extends BaseHandler {
    private int sampleRate;
    /**
     * The player is always built mono and 16-bit. The buffer gets the same two values, and
     * frameSize goes only to the player.
     */
    private final static int channelCount = 1;
    private final static int bitDepth = 16;
    private final static int frameSize = 160;

    /**
     * player and buffer are null before the first START and after release. Each branch other than
     * START checks them first, so PLAY, audio and user commands that arrive at those times are
     * ignored.
     */
    private PcmPlayer player;
    private int streamType;
    private boolean lowLatency;
    private PcmBuffer buffer;
    /**
     * Guards player and buffer between handle and the player callbacks. Java monitors are
     * reentrant, so release can take this lock again when CLOSE calls it from inside handle.
     */
    private final Object lock = new Object();
    private static final String TAG = "PcmPlayerHandler";

    public PcmPlayerHandler(TtsChannelChain channelChain, int streamType, int sampleRate, boolean lowLatency) {
        super(channelChain);
        this.streamType = streamType;
        this.lowLatency = lowLatency;
        this.sampleRate = sampleRate;
    }

    @Override
    public final void handle(HandlerCtx ctx, String event, Object arg) {
        synchronized (lock) {
            if (TtsChannelChain.EVENT_TTS_START.equals(event)) {
                LogUtil.d(TAG, "create new player");
                // The stream type given to the constructor is carried into the player through its
                // legacy-stream-type attribute.
                final AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
                player = new PcmPlayer(VivoTtsSpeechCore.getContext(),
                        sampleRate, channelCount, bitDepth, lowLatency, frameSize, audioAttributes,
                        null);
                try {
                    buffer = new PcmBuffer(sampleRate, channelCount, bitDepth);
                } catch (IOException e) {
                    LogUtil.e(TAG, "create pcm buffer error");
                    if (getHandler() != null) {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = new VivoTtsException(40112, "pcm buffer create error");
                        getHandler().sendMessage(message);
                    }
                    // This return leaves handle before ctx.process, so a START whose buffer failed
                    // is not forwarded. buffer keeps its previous value, which is null after a
                    // release, so PLAY and audio events are then ignored.
                    return;
                }
            } else if (TtsChannelChain.EVENT_TTS_PLAY.equals(event)) {
                LogUtil.d(TAG, "start player");
                if (player != null && buffer != null) {
                    // Registers playerListener, so the callbacks below report on this playback.
                    player.play(buffer, playerListener, true);
                }
            } else if (TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA.equals(event)) {
                if (player != null && arg instanceof TtsResult && buffer != null) {
                    TtsResult.TtsData data = ((TtsResult) arg).data;
                    try {
                        // Progress is (offset + 1) * 100 / total, computed in double and then
                        // truncated. For example, offset 4 with total 10 gives 50.0, which becomes
                        // 50. Offset 9 with total 10 gives 100.
                        int audioPercent = (int) ((data.offset + 1) * 100 / (data.total * 1.0));
                        // Clamps to 0..100. With total 0 and offset 0 the quotient is infinite,
                        // the int cast gives the largest int, and the clamp turns that into 100.
                        if (audioPercent > 100) {
                            audioPercent = 100;
                        } else {
                            if (audioPercent < 0) {
                                audioPercent = 0;
                            }
                        }
                        LogUtil.i(TAG, "write audio = " + data.toString());
                        // Status 2 marks the final chunk. Both branches write the size and
                        // position info first and the audio second; they differ only in the last
                        // flag passed to write.
                        if (data.status == 0x02) {
                            LogUtil.i(TAG, "receive last audio data percent = " + audioPercent);
                            buffer.writeAudioInfo(data.audioLength, data.offset, data.total, audioPercent);
                            buffer.write(data.audio, data.audioLength, audioPercent, true);
                        } else {
                            buffer.writeAudioInfo(data.audioLength, data.offset, data.total, audioPercent);
                            buffer.write(data.audio, data.audioLength, audioPercent, false);
                        }
                    } catch (IOException e) {
                        LogUtil.e(TAG, "pcmBuffer write audio data error");
                        if (getHandler() != null) {
                            Message message = new Message();
                            message.what = 8;
                            message.obj = new VivoTtsException(40112, "pcm buffer write error");
                            getHandler().sendMessage(message);
                        }
                    }
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_PAUSE.equals(event)) {
                LogUtil.i(TAG, "handle event tts user pause");
                if (player != null) {
                    player.pause();
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_RESUME.equals(event)) {
                LogUtil.i(TAG, "handle event tts user resume");
                if (player != null) {
                    player.resume();
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_STOP.equals(event)) {
                LogUtil.i(TAG, "handle event tts user stop");
                if (player != null) {
                    player.stop();
                }
            } else if (TtsChannelChain.EVENT_TTS_CLOSE.equals(event)) {
                LogUtil.i(TAG, "handle event tts close");
                // Calls release while holding the lock. release takes the same lock again, which
                // the reentrant monitor allows.
                release();
            }
        }
        ctx.process(event, arg);
    }

    /**
     * Each callback posts to the Handler from getHandler() only when one is present. onStart and
     * onStoped also act on player or buffer, and they take the lock to do so.
     */
    private IAudioPlayerListener playerListener = new IAudioPlayerListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
            LogUtil.i(TAG, "IAudioPlayerListener code =" + errorCode + "msg =" + errorMsg);
            if (getHandler() != null) {
                Message message = new Message();
                message.what = 8;
                message.obj = new VivoTtsException(40112, "pcm player errorCode =" + errorCode + "errorMsg=" + errorMsg);
                getHandler().sendMessage(message);
            }
        }

        @Override
        public void onStart() {
            LogUtil.i(TAG, "IAudioPlayerListener onStart");
            if (getHandler() != null) {
                // Code 1 is posted before the lock is taken, so that message does not wait for any
                // event that handle may still be processing.
                getHandler().obtainMessage(1).sendToTarget();
            }
            synchronized (lock) {
                if (player != null) {
                    // Once playback has started, resetMinBuffer is called with 80 on the live
                    // player, under the lock so it cannot race with START or release.
                    player.resetMinBuffer(80);
                }
            }
        }

        @Override
        public void onResume() {
            LogUtil.i(TAG, "IAudioPlayerListener onResume");
            if (getHandler() != null) {
                getHandler().obtainMessage(3).sendToTarget();
            }
        }

        @Override
        public void onPause() {
            LogUtil.i(TAG, "IAudioPlayerListener onPause");
            if (getHandler() != null) {
                getHandler().obtainMessage(2).sendToTarget();
            }
        }

        @Override
        public void onStoped() {
            LogUtil.i(TAG, "IAudioPlayerListener onStoped");
            if (getHandler() != null) {
                getHandler().obtainMessage(4).sendToTarget();
            }
            // After a stop the handler releases itself, so a new START is needed before PLAY or
            // audio has any effect again.
            release();
        }

        @Override
        public void playProgress(int percent, int beginPos, int endPos) {
            LogUtil.i(TAG, "IAudioPlayerListener progress percent = " + percent + " beginPos =" + beginPos + " endPos =" + endPos);
            // Reads the Handler once, so the null check and the send use the same reference.
            Handler handler = getHandler();
            if (handler != null) {
                Message message = new Message();
                message.what = 6;
                // percent, beginPos and endPos travel in a Bundle under those same keys, with
                // message code 6.
                Bundle b = new Bundle();
                b.putInt("percent", percent);
                b.putInt("beginPos", beginPos);
                b.putInt("endPos", endPos);
                message.obj = b;
                handler.sendMessage(message);
            }
        }
    };

    private void processEvent(HandlerCtx ctx, String event, Object arg) {
        synchronized (lock) {
            if (TtsChannelChain.EVENT_TTS_START.equals(event)) {
                LogUtil.d(TAG, "create new player");
                final AudioAttributes audioAttributes = new AudioAttributes.Builder().setLegacyStreamType(streamType).build();
                player = new PcmPlayer(VivoTtsSpeechCore.getContext(),
                        sampleRate, channelCount, bitDepth, lowLatency, frameSize, audioAttributes,
                        null);
                try {
                    buffer = new PcmBuffer(sampleRate, channelCount, bitDepth);
                } catch (IOException e) {
                    LogUtil.e(TAG, "create pcm buffer error");
                    if (getHandler() != null) {
                        Message message = new Message();
                        message.what = 8;
                        message.obj = new VivoTtsException(40112, "pcm buffer create error");
                        getHandler().sendMessage(message);
                    }
                    return;
                }
            } else if (TtsChannelChain.EVENT_TTS_PLAY.equals(event)) {
                LogUtil.d(TAG, "start player");
                if (player != null && buffer != null) {
                    player.play(buffer, playerListener, true);
                }
            } else if (TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA.equals(event)) {
                if (player != null && arg instanceof TtsResult && buffer != null) {
                    TtsResult.TtsData data = ((TtsResult) arg).data;
                    try {
                        int audioPercent = (int) ((data.offset + 1) * 100 / (data.total * 1.0));
                        if (audioPercent > 100) {
                            audioPercent = 100;
                        } else {
                            if (audioPercent < 0) {
                                audioPercent = 0;
                            }
                        }
                        LogUtil.i(TAG, "write audio = " + data.toString());
                        if (data.status == 0x02) {
                            LogUtil.i(TAG, "receive last audio data percent = " + audioPercent);
                            buffer.writeAudioInfo(data.audioLength, data.offset, data.total, audioPercent);
                            buffer.write(data.audio, data.audioLength, audioPercent, true);
                        } else {
                            buffer.writeAudioInfo(data.audioLength, data.offset, data.total, audioPercent);
                            buffer.write(data.audio, data.audioLength, audioPercent, false);
                        }
                    } catch (IOException e) {
                        LogUtil.e(TAG, "pcmBuffer write audio data error");
                    }
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_PAUSE.equals(event)) {
                LogUtil.i(TAG, "handle event tts user pause");
                if (player != null) {
                    player.pause();
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_RESUME.equals(event)) {
                LogUtil.i(TAG, "handle event tts user resume");
                if (player != null) {
                    player.resume();
                }
            } else if (TtsChannelChain.EVENT_TTS_USER_STOP.equals(event)) {
                LogUtil.i(TAG, "handle event tts user stop");
                if (player != null) {
                    player.stop();
                }
            } else if (TtsChannelChain.EVENT_TTS_CLOSE.equals(event)) {
                LogUtil.i(TAG, "handle event tts close");
                release();
            }
        }
        ctx.process(event, arg);
    }

    /**
     * Frees the player and the buffer and nulls both. It is called on CLOSE and from onStoped. A
     * second call finds both null and only clears channelChain again.
     */
    private void release() {
        LogUtil.i(TAG, "destroy");
        synchronized (lock) {
            if (player != null) {
                player.release();
                player = null;
            }
            if (buffer != null) {
                buffer.release();
                buffer = null;
            }
            // Also drops this handler's reference to the chain, which is held through the field
            // inherited from BaseHandler.
            this.channelChain = null;
        }
    }
}
