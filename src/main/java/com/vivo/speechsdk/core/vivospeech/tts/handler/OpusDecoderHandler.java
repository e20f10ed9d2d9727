/*
 * Replaces the Opus-encoded audio in each audio-data event with decoded PCM before forwarding it.
 * Decoding goes through the shared OpusManager instance, whose decoder the constructor initialises
 * for the given sample rate. Every other event passes through unchanged.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.internal.audio.opus.OpusManager;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

public final class OpusDecoderHandler implements ChainHandler {

    private int frameSize;
    private static final String TAG = "OpusDecoderHandler";

    public OpusDecoderHandler(int sampleRate, int frameSize) {
        this.frameSize = frameSize;
        OpusManager.getInstance().initDecoder(sampleRate);
    }

    @Override
    public final void handle(HandlerCtx ctx, String event, Object arg) {
        if (TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA.equals(event)) {
            // An audio event is forwarded only from inside this branch. One whose arg is not a
            // TtsResult, or whose data is null, goes no further.
            if (arg instanceof TtsResult) {
                TtsResult ttsResult = (TtsResult) arg;
                if (ttsResult.data != null) {
                    // The result is written back into the same TtsData object, so downstream
                    // handlers receive that object with PCM in place of the encoded bytes.
                    byte[] decoder = OpusManager.getInstance().decode(ttsResult.data.audio, frameSize);
                    if (decoder != null) {
                        ttsResult.data.audio = decoder;
                        ttsResult.data.audioLength = decoder.length;
                        ctx.process(TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA, arg);
                    } else {
                        LogUtil.e(TAG, "opus decoder data null");
                        // A failed decode still forwards the chunk, with no audio and a length of
                        // 0, so downstream handlers still see its status, offset and total.
                        ttsResult.data.audio = null;
                        ttsResult.data.audioLength = 0;
                        ctx.process(TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA, arg);
                    }
                }

            }
        } else {
            ctx.process(event, arg);
        }
    }
}
