/*
 * Connects the recognition chain to a WebSocket session that returns ASR, translation and TTS
 * results, and turns each server callback into a Message on the caller's Handler. Chain events
 * connect the socket, stream PCM into it, finish or close it, and pause or resume local TTS
 * playback; each event is then passed to the next handler unless it is PCM dropped after the final
 * ASR result. For a non-translate engine with TTS and auto play, decoded TTS audio is written into
 * a circular buffer that a PCM player drains, and the player then reports completion instead of
 * the socket's end callback. A result timeout is armed on stop and re-armed by each partial result
 * until the last one arrives.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.chain;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.core.internal.audio.speex.SpeexManager;
import com.vivo.aisdk.nmt.speech.core.internal.exception.ServerRemoteException;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoAsrSpeechCore;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.VivoRecognizer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player.AudioBuffer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player.AudioPlayer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player.CircularAudioBuffer;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player.PcmPlayer2;
import com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player.PlaybackListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.ISpeechWsListener;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsAsrResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.bean.WsResult;
import com.vivo.aisdk.nmt.speech.core.vivospeech.net.exception.VivoNetException;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONObject;

public final class WebSocketChainHandler implements ChainHandler2 {
    private static final String TAG = "WebSocketChainHandler";
    /**
     * Static, so every instance shares one monitor for event handling, close and playback
     * completion.
     */
    private static final Object LOCK = new Object();
    /**
     * Delay in milliseconds for MSG_ASR_RESULT_OVER_TIME, read from key_asr_time_out, which gives
     * 0 when absent.
     */
    private int asrTimeout;
    private AsrWebSocketClient wsClient;
    private ConcurrentLinkedDeque<byte[]> audioCache;
    private Handler handler;
    private AudioPlayer audioPlayer;
    /**
     * Receives decoded TTS audio for audioPlayer; stays null unless auto play is set up.
     */
    private AudioBuffer pcmSink;
    /**
     * While true, TTS audio is not written to the player, and onEnd rather than the player reports
     * completion.
     */
    private volatile boolean ttsPaused = false;
    /**
     * Once set, PCM from the chain is dropped and stopping arms no new result timeout.
     */
    private volatile boolean asrLast = false;
    private boolean translateMode = true;
    private ISpeechWsListener wsListener = new ISpeechWsListener() {
        @Override
        public final void onAsrResult(WsAsrResult result) {
            LogUtil.d(TAG, "onAsrResult result=" + (result == null ? "null" : result.toString()));
            if (null != handler) {
                if (null != result) {
                    LogUtil.i(TAG, "Asr data=" + (result.getData() == null ? "null" : result.getData().toString()));
                    // A partial result restarts the result timeout, while a final one cancels it
                    // and sets asrLast; a result without data is only forwarded.
                    if (result.getData() != null && !result.getData().isLast()) {
                        // asr timeout
                        handler.removeMessages(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME);
                        handler.sendEmptyMessageDelayed(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME, asrTimeout);
                    } else if (result.getData() != null && result.getData().isLast()) {
                        asrLast = true;
                        handler.removeMessages(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME);
                    }
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = VivoRecognizer.MSG_ASR_RESULT;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public final void onAsrResult(String result) {
            if (null != handler) {
                // asrLast takes the ls flag of each JSON result; a parse failure counts as not
                // last, sent as arg1 0.
                boolean isLast = false;
                try {
                    JSONObject json = new JSONObject(result);
                    isLast = json.optBoolean("ls");
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }
                asrLast = isLast;
                if (asrLast) {
                    handler.removeMessages(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME);
                }
                Message msg = new Message();
                msg.arg1 = isLast ? 1 : 0;
                msg.obj = result;
                msg.what = VivoRecognizer.MSG_ASR_JSON;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onHandshakeSuccess(WsResult result) {
            LogUtil.i(TAG, "onHandshakeSuccess");
            if (null != handler) {
                if (null != result) {
                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = VivoRecognizer.MSG_WS_SHAKE_HAND_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public final void onTtsResult(String result) {
            if (null != handler) {
                // Backslashes are removed from the audio field before Base64 decoding; a parse or
                // decode failure is logged and nothing is posted.
                try {
                    JSONObject json = new JSONObject(result);
                    String audioData = json.optString("audio");
                    int status = json.optInt("status");
                    audioData = audioData.replace("\\", "");
                    byte[] output = Base64.decode(audioData, Base64.DEFAULT);
                    if (pcmSink != null && !ttsPaused) {
                        // status 2 and 3 mark the last tts frame
                        pcmSink.write(output, output.length, status == 2 || status == 3);
                    }

                    // The decoded bytes and status are posted even when playback is paused or
                    // there is no player.
                    Message msg = new Message();
                    msg.obj = output;
                    msg.arg1 = status;
                    msg.what = VivoRecognizer.MSG_TTS_RESULT;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtil.e(TAG, "tts json parse failed !!! " + e.getMessage());
                }
            }
        }

        @Override
        public final void onTransResult(String result) {
            if (null != handler) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = VivoRecognizer.MSG_TRANSLATE_RESULT;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onEnd() {
            // With a player that is not paused, completion waits for onPlaybackComplete; otherwise
            // the socket's end completes the session.
            if (null != handler && (audioPlayer == null || ttsPaused)) {
                Message msg = new Message();
                msg.what = VivoRecognizer.MSG_WS_COMPLETE;
                handler.sendMessage(msg);
            }
        }

        @Override
        public final void onClosed() {
            // After teardown handler and wsClient are null, so later callbacks post nothing and
            // later events send nothing to the socket.
            synchronized (LOCK) {
                if (null != handler) {
                    handler.obtainMessage(VivoRecognizer.MSG_WS_MODULE_CLOSED).sendToTarget();
                }
                audioCache.clear();
                audioCache = null;
                if (audioPlayer != null) {
                    audioPlayer.release();
                }
                // Pairs with the SpeexManager init done in the constructor when TTS is enabled.
                SpeexManager.getInstance().destroy();
                handler = null;
                wsClient = null;
            }
        }

        @Override
        public final void onError(final VivoNetException err, final ServerRemoteException serverError) {
            if (null != handler) {
                Message msg = new Message();
                // A network exception takes precedence over a server error; if both are null the
                // message carries no object.
                if (err != null) {
                    msg.obj = err;
                } else if (serverError != null) {
                    msg.obj = serverError;
                }
                msg.what = VivoRecognizer.MSG_MODULE_ERROR;
                handler.sendMessage(msg);
            }
        }
    };
    
    private final PlaybackListener playerListener = new PlaybackListener() {
        @Override
        public final void onPlayStart() {
        }

        @Override
        public final void onPlayPause() {
        }

        @Override
        public final void onPlayResume() {

        }

        @Override
        public final void onPlayStop() {
        }

        @Override
        public final void onPlayEnd() {
        }

        @Override
        public final void onPlaybackComplete() {
            synchronized (LOCK) {
                // A paused playback does not complete the session here.
                if (null != handler && !ttsPaused) {
                    Message msg = new Message();
                    msg.what = VivoRecognizer.MSG_WS_COMPLETE;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * key_tts_enable defaults to true, but Speex and TTS are set up only for engines other than
     * engine_translate, and a player only when key_auto_play is also true.
     */
    public WebSocketChainHandler(Bundle params, Handler callback) {
        this.wsClient = new AsrWebSocketClient(params, wsListener);
        this.audioCache = new ConcurrentLinkedDeque<>();
        this.asrTimeout = params.getInt("key_asr_time_out");
        this.handler = callback;
        this.translateMode = "engine_translate".equals(params.getString("key_engine_type"));

        boolean needTts = params.getBoolean("key_tts_enable", true);
        if (!translateMode && needTts) {
            SpeexManager.getInstance().init();
            boolean needPlay = params.getBoolean("key_auto_play");
            if (needPlay) {
                this.audioPlayer = new PcmPlayer2(VivoAsrSpeechCore.getContext(), false, null);
                // An IOException while creating or starting the buffer is only logged;
                // construction still succeeds.
                try {
                    pcmSink = new CircularAudioBuffer();
                    audioPlayer.start(pcmSink, playerListener);
                } catch (IOException e) {
                    LogUtil.e(TAG, "create pcm buffer failed");
                }
            }
        }
    }
    private void handleEvent(ChainContext context, String key, Object data) {
        synchronized (LOCK) {
            // A failed connect is reported as MSG_MODULE_ERROR, and the start event is still
            // passed on.
            if ("event_recognize_start".equals(key)) {
                try {
                    if (wsClient != null) {
                        wsClient.connect();
                    }
                } catch (VivoNetException e) {
                    if (null != handler) {
                        Message msg = new Message();
                        msg.obj = e;
                        msg.what = VivoRecognizer.MSG_MODULE_ERROR;
                        handler.sendMessage(msg);
                    }
                }

            } else if ("event_recognize_process_pcm_data".equals(key)) {
                // Returns without firing, so later handlers never see audio after the final
                // result.
                if (asrLast) {
                    LogUtil.d(TAG, "have received ASR last，drop off audio data");
                    return;
                }

                if (data instanceof byte[]) {
                    if (wsClient != null) {
                        wsClient.writeAudio((byte[]) data);
                    }
                }

            } else if ("event_recognize_close".equals(key)) {
                LogUtil.i(TAG, "EVENT_RECOGNIZE_CLOSE");
                if (wsClient != null) {
                    wsClient.close();
                }
            } else if ("event_asr_stop".equals(key)) {
                LogUtil.i(TAG, "EVENT_ASR_STOP");
                if (wsClient != null) {
                    // Tells the server no more audio follows, then waits up to asrTimeout for the
                    // final result unless it has already arrived; with asrTimeout 3000 the timeout
                    // message fires 3 seconds later.
                    wsClient.finishAudio();
                }
                if (null != handler) {
                    if (!asrLast) {
                        handler.removeMessages(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME);
                        handler.sendEmptyMessageDelayed(VivoRecognizer.MSG_ASR_RESULT_OVER_TIME, asrTimeout);
                    }
                }
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
            } else if ("event_tts_pause".equals(key)) {
                // Pause and resume only take effect when a player exists; without one ttsPaused
                // keeps its value.
                if (null != audioPlayer) {
                    audioPlayer.pause();
                    ttsPaused = true;
                }
            } else if ("event_tts_resume".equals(key)) {
                if (null != audioPlayer) {
                    audioPlayer.resume();
                    ttsPaused = false;
                }
            }
            // Reached for every event except PCM dropped after the final result.
            context.fireEvent(key, data);
        }
    }
    @Override
    public final void handle(ChainContext context, String key, Object data) { handleEvent(context, key, data); }
    private void release() {
        synchronized (LOCK) {
            if (null != handler) {
                handler.obtainMessage(VivoRecognizer.MSG_WS_MODULE_CLOSED).sendToTarget();
            }
            audioCache.clear();
            audioCache = null;
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            SpeexManager.getInstance().destroy();
            handler = null;
            wsClient = null;
        }
    }
}
