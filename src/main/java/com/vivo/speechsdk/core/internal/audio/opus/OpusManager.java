/*
 * Process-wide singleton that guards one native Opus encoder and one decoder behind init flags and
 * forwards audio to the static Opus calls. init, or initEncoder and initDecoder, must run before
 * encode or decode. Until then, and after destroy, encode and decode return null without reaching
 * the codec. The rate given at init is kept and passed on every encode or decode call, and every
 * public method holds the instance lock, so init, destroy and codec calls never interleave.
 */
package com.vivo.speechsdk.core.internal.audio.opus;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * opus管理者
 */
public final class OpusManager {

    private static final String TAG = "OpusManager";
    /**
     * Sample rates in Hz; the 16 kHz one is the default for both directions.
     */
    public static final int      SAMPLE_RATE_48K       = 48000;
    public static final int      SAMPLE_RATE_32K       = 32000;
    public static final int      SAMPLE_RATE_24K       = 24000;
    public static final int      SAMPLE_RATE_16K       = 16000;
    /**
     * Variant selector passed straight through to Opus; the one-argument encode and decode always
     * use OPUS_TYPE_VIVO.
     */
    public static final int      OPUS_TYPE_OTHER       = 2;
    public static final int      OPUS_TYPE_VIVO        = 1;
    // 默认编码采样率
    private static int           mDefEncodeSampleRate  = SAMPLE_RATE_16K;
    // 默认解码采样率
    private static int           mDefDecodeSampleRate  = SAMPLE_RATE_16K;

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the single instance
     * lazily and exactly once without explicit locking.
     */
    private static class OpusHolder {
        private static final OpusManager mOpusManager = new OpusManager();
    }

    public static OpusManager getInstance() {
        return OpusHolder.mOpusManager;
    }

    private final        OpusEncoderHolder mOpusEncoder     = new OpusEncoderHolder();
    private final        OpusDecoderHolder mOpusDecoder     = new OpusDecoderHolder();
    /**
     * Each flag is true between init and the matching destroy, and encode or decode checks it
     * first.
     */
    private final AtomicBoolean encoderHasInit  = new AtomicBoolean(false);
    private final AtomicBoolean decoderHasInit  = new AtomicBoolean(false);

    private OpusManager() {

    }

    /**
     * The encoder is set up before the decoder; each side is rebuilt only when it is already
     * running at a different rate.
     */
    public final synchronized void init(int encodeSampleRate, int decodeSampleRate) {
        initEncoder(encodeSampleRate);
        initDecoder(decodeSampleRate);
    }

    public final void init() {
        init(SAMPLE_RATE_16K, SAMPLE_RATE_16K);
    }

    /**
     * Returns null for null input or an uninitialized encoder; otherwise it encodes at the rate
     * chosen by the last initEncoder.
     */
    public final byte[] encode(short[] input) {
        synchronized (this) {
            if (input == null || !encoderHasInit.get()) {
                return null;
            }
            return mOpusEncoder.encode(input, mDefEncodeSampleRate, OPUS_TYPE_VIVO);
        }
    }

    /**
     * Same as encode(short[]), but the caller's variant is passed through unchecked.
     */
    public final byte[] encode(short[] input, int opusType) {
        synchronized (this) {
            if (input == null || !encoderHasInit.get()) {
                return null;
            }
            return mOpusEncoder.encode(input, mDefEncodeSampleRate, opusType);
        }
    }

    /**
     * Returns null for null bytes or an uninitialized decoder; otherwise it returns what
     * Opus.decode gives for the current decode rate.
     */
    public final byte[] decode(byte[] bytes) {
        synchronized (this) {
            if (bytes == null || !decoderHasInit.get()) {
                return null;
            }
            return mOpusDecoder.decode(bytes, mDefDecodeSampleRate, OPUS_TYPE_VIVO);
        }
    }

    public final byte[] decode(byte[] bytes, int opusType) {
        synchronized (this) {
            if (bytes == null || !decoderHasInit.get()) {
                return null;
            }
            return mOpusDecoder.decode(bytes, mDefDecodeSampleRate, opusType);
        }
    }

    /**
     * Each half acts only when its flag is set, so a second destroy does nothing.
     */
    public final synchronized void destroy() {
        destroyEncoder();
        destroyDecoder();
    }

    public final synchronized void destroyEncoder() {
        if (encoderHasInit.get()) {
            Opus.destroyEncoder();
            encoderHasInit.set(false);
        }
    }

    public final synchronized void destroyDecoder() {
        if (decoderHasInit.get()) {
            Opus.destroyDecoder();
            decoderHasInit.set(false);
        }
    }

    /**
     * Trace: a first call with 16000 stores the rate and creates the encoder. A repeat with 16000
     * does nothing. A later call with 48000 destroys the old encoder and creates one at 48000.
     */
    public final synchronized void initEncoder(int encodeSampleRate) {
        if (!encoderHasInit.get()) {
            mDefEncodeSampleRate = encodeSampleRate;
            Opus.initOpusEncoder(encodeSampleRate);
            encoderHasInit.set(true);
        } else {
            if (encodeSampleRate != mDefEncodeSampleRate) {
                Opus.destroyEncoder();
                mDefEncodeSampleRate = encodeSampleRate;
                Opus.initOpusEncoder(encodeSampleRate);
                encoderHasInit.set(true);
            }
        }
    }

    public final synchronized void initDecoder(int decodeSampleRate) {
        if (!decoderHasInit.get()) {
            mDefDecodeSampleRate = decodeSampleRate;
            Opus.initOpusDecoder(decodeSampleRate);
            decoderHasInit.set(true);
        } else {
            if (decodeSampleRate != mDefDecodeSampleRate) {
                Opus.destroyDecoder();
                mDefDecodeSampleRate = decodeSampleRate;
                Opus.initOpusDecoder(decodeSampleRate);
                decoderHasInit.set(true);
            }
        }
    }


    /**
     * Stateless pass-through to Opus.decode, adding nothing of its own.
     */
    static class OpusDecoderHolder {

        private OpusDecoderHolder() {
        }

        public byte[] decode(byte[] bytes, int sampleRate, int opusType) {
            return Opus.decode(bytes, sampleRate, opusType);
        }

    }

    /**
     * Stateless pass-through to Opus.encode, adding nothing of its own.
     */
    static class OpusEncoderHolder {

        private OpusEncoderHolder() {
        }

        public byte[] encode(short[] input, int sampleRate, int opusType) {
            return Opus.encode(input, sampleRate, opusType);
        }

    }
}
