/*
 * Injects audio into the chain from a FileAudioRecoder instead of waiting for it from upstream. On
 * START it prepares and starts the recorder with a fixed path. Each buffer the recorder delivers
 * is turned into 16-bit samples, passed through an Opus encode and then a decode, and sent down
 * the chain as an audio-data event. When the recorder stops, an empty result with status 2 is sent
 * as the final chunk. Every event this handler receives is passed on unchanged.
 */
package com.vivo.speechsdk.core.vivospeech.tts.handler;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.speechsdk.core.internal.audio.opus.OpusManager;
import com.vivo.aisdk.nmt.speech.core.internal.chain.ChainHandler;
import com.vivo.speechsdk.core.vivospeech.tts.audio.FileAudioRecoder;
import com.vivo.speechsdk.core.vivospeech.tts.audio.IRecoderListener;
import com.vivo.speechsdk.core.vivospeech.tts.net.ws.bean.TtsResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class DebugHandler implements ChainHandler {
    FileAudioRecoder recoder;
    private static final String TAG = "DebugHandler";

    @Override
    public final void handle(HandlerCtx ctx, String event, Object arg) {
        // Nothing here sets recoder back to null. Only the first START on an instance creates and
        // starts a recorder; later START events pass straight through.
        if (TtsChannelChain.EVENT_TTS_START.equals(event) && recoder == null) {
            recoder = new FileAudioRecoder();
            recoder.prepare("/sdcard/speechsdk/testMode/tts/input/test22.pcm", 1, 24000, 1, 16);
            recoder.startAsync(new IRecoderListener() {
                @Override
                public final void onStart() {
                }

                @Override
                public final void onStop() {
                    // LogHandler and PcmPlayerHandler read status 2 as the last chunk, so this
                    // result ends the stream without adding any audio.
                    TtsResult.TtsData ttsData = new TtsResult.TtsData();
                    ttsData.audio = new byte[]{};
                    ttsData.audioLength = 0;
                    ttsData.status = 2;
                    TtsResult ttsResult = new TtsResult("", 0, "", ttsData);
                    ctx.process(TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA, ttsResult);
                }

                @Override
                public final void onRecoder(byte[] buffer, int size) {
                    long startTime = System.currentTimeMillis();
                    TtsResult.TtsData ttsData = new TtsResult.TtsData();
                    // Only the first size bytes of the buffer belong to this delivery, so those
                    // bytes are copied out before conversion.
                    byte[] ttsBuffer = Arrays.copyOf(buffer, size);
                    byte[] encoder = OpusManager.getInstance().encode(toShortArray(ttsBuffer));
                    // The round trip gives PCM of the length the decoder produces, and audioLength
                    // is set from that length rather than from size.
                    byte[] decoder = OpusManager.getInstance().decode(encoder);
                    ttsData.audio = decoder;
                    ttsData.audioLength = decoder.length;
                    TtsResult ttsResult = new TtsResult("", 0, "", ttsData);
                    ctx.process(TtsChannelChain.EVENT_TTS_WS_AUDIO_DATA, ttsResult);
                    long endTime = System.currentTimeMillis();
                    LogUtil.d(TAG, "encode and decode duration | " + (endTime - startTime));
                }
            });
        }
        ctx.process(event, arg);
    }

    /**
     * Reads the bytes as little-endian 16-bit samples. An odd trailing byte is dropped, so 5 bytes
     * give 2 shorts. Null input returns null.
     */
    private static short[] toShortArray(byte[] src) {
        if (src == null) {
            return null;
        }
        int count = src.length;
        short[] dest = new short[count / 2];
        ByteBuffer.wrap(src).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(dest);
        return dest;
    }
}
