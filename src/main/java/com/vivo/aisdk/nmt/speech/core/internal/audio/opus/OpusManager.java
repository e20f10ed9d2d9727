/*
 * Process-wide singleton that routes Opus and Ogg work to Opus: initEncoder and initDecoder return
 * handles, encode and decode code frames for a handle, encodeOgg and decodeOgg build Ogg output
 * with an optional header, and the destroy methods free handles. Each init call stores its sample
 * rate in a static field, so later coding on every handle of that kind uses the rate from the most
 * recent init. Init and destroy lock the manager itself, while coding calls lock the encoder or
 * decoder holder, so an encode and a decode can run at once but two encodes cannot.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

public final class OpusManager {

    /**
     * Handle value meaning no codec; the coding methods and their callers treat it as absent.
     */
    public static final long NULL_POINT = 0;

    public static final int OPUS_TYPE_VIVO = 1;

    public static final int OPUS_TYPE_OTHER = 2;

    public static final int SAMPLE_RATE_16K = 16 * 1000;

    public static final int SAMPLE_RATE_24K = 24 * 1000;

    public static final int SAMPLE_RATE_32K = 32 * 1000;

    public static final int SAMPLE_RATE_48K = 48 * 1000;

    /**
     * Shared zero-length result; one instance serves every caller since it has no elements.
     */
    public static final byte[] EMPTY_BYTE = new byte[0];

    /**
     * Passed as the last argument to Opus.ogg to say whether the input is PCM or already Opus.
     */
    public static final int PCM_TO_OGG = 1;

    public static final int OPUS_TO_OGG = 2;

    private static final String TAG = "OpusManager";

    /**
     * Last rates given to initDecoder and initEncoder, shared by every handle of that kind.
     */
    private static int mDefDecodeSampleRate = 16 * 1000;

    private static int mDefEncodeSampleRate = 16 * 1000;

    private final OpusEncoderHolder mOpusEncoder = new OpusEncoderHolder();

    private final OpusDecoderHolder mOpusDecoder = new OpusDecoderHolder();

    private OpusManager() {
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance.
     */
    public static OpusManager getInstance() {
        return OpusHolder.mOpusManager;
    }

    public final void init() {
        init(SAMPLE_RATE_16K, SAMPLE_RATE_16K);
    }

    public final synchronized void init(int encodeSampleRate, int decodeSampleRate) {
        initEncoder(encodeSampleRate);
        initDecoder(decodeSampleRate);
    }

    public final synchronized long initEncoder(int encodeSampleRate) {
        // 11000 is the status when Opus reports the library as not loaded; otherwise the rate is
        // stored before the handle is created.
        long status = 11000L;
        if(Opus.isLoad()){
            mDefEncodeSampleRate = encodeSampleRate;
            status = Opus.initOpusEncoder(encodeSampleRate);
        } else {
            LogUtil.w(TAG, "libvopus_v5.so load failed");
        }
        return status;
    }

    public final byte[] encode(long ptr, short[] pcm) {
        synchronized (mOpusEncoder) {
            // Null PCM or a zero handle gives null, not the empty array.
            if (pcm == null || ptr == NULL_POINT) {
                return null;
            }
            // This overload always uses OPUS_TYPE_VIVO and the last encoder rate.
            return mOpusEncoder.encode(ptr, pcm, mDefEncodeSampleRate, OPUS_TYPE_VIVO);
        }
    }

    public final byte[] encode(long ptr, short[] pcm, int opusType) {
        synchronized (mOpusEncoder) {
            if (pcm == null || ptr == NULL_POINT) {
                return null;
            }
            return mOpusEncoder.encode(ptr, pcm, mDefEncodeSampleRate, opusType);
        }
    }

    public final byte[] encodeOgg(long ptr, byte[] pcm, int ogg) {
        synchronized (mOpusEncoder) {
            if (pcm == null) {
                return null;
            }
            // The Ogg header is prepended only for type 0
            byte[] head = null;
            if (ogg == 0) {
                head = mOpusEncoder.oggHead(mDefEncodeSampleRate);
            }
            byte[] bodyBytes = mOpusEncoder.ogg(ptr, pcm, mDefEncodeSampleRate, ogg);

            // A 10-byte head and a 30-byte body give a 40-byte array with the body starting at
            // offset 10; with no head the body is copied as is.
            byte[] oggBytes = null;
            if (head != null) {
                oggBytes = new byte[head.length + bodyBytes.length];
                System.arraycopy(head, 0, oggBytes, 0, head.length);
            } else {
                oggBytes = new byte[bodyBytes.length];
            }
            System.arraycopy(bodyBytes, 0, oggBytes, head == null ? 0 : head.length,
                    bodyBytes.length);
            return oggBytes;
        }
    }

    public final synchronized long initDecoder(int decodeSampleRate) {
        // Same pattern as initEncoder: 11000 when not loaded, otherwise store the rate and create
        // the handle.
        long status = 11000L;
        if(Opus.isLoad()) {
            mDefDecodeSampleRate = decodeSampleRate;
            status = Opus.initOpusDecoder(decodeSampleRate);
        } else {
            LogUtil.w(TAG, "libvopus_v5.so load failed");
        }
        return status;
    }

    public final byte[] decode(long ptr, byte[] opus) {
        synchronized (mOpusDecoder) {
            if (opus == null || ptr == NULL_POINT) {
                return null;
            }
            return mOpusDecoder.decode(ptr, opus, mDefDecodeSampleRate, OPUS_TYPE_VIVO);
        }
    }

    public final byte[] decode(long ptr, byte[] opus, int opusType) {
        synchronized (mOpusDecoder) {
            if (opus == null || ptr == NULL_POINT) {
                return null;
            }
            return mOpusDecoder.decode(ptr, opus, mDefDecodeSampleRate, opusType);
        }
    }

    public final byte[] decodeOgg(long ptr, byte[] opus, int ogg) {
        synchronized (mOpusDecoder) {
            // The Ogg header is prepended for types 0 and 3
            byte[] head = null;
            if (ogg == 0 || ogg == 3) {
                head = mOpusDecoder.oggHead(mDefDecodeSampleRate);
            }
            byte[] bodyBytes = mOpusDecoder.ogg(ptr, opus, mDefDecodeSampleRate, ogg);
            byte[] oggBytes = null;
            if (head != null) {
                oggBytes = new byte[head.length + bodyBytes.length];
                System.arraycopy(head, 0, oggBytes, 0, head.length);
            } else {
                oggBytes = new byte[bodyBytes.length];
            }
            System.arraycopy(bodyBytes, 0, oggBytes, head == null ? 0 : head.length,
                    bodyBytes.length);
            return oggBytes;
        }
    }

    /**
     * Frees the handle through Opus; OpusEncoder and OpusDecoder reset their own copy to
     * NULL_POINT afterward.
     */
    public final synchronized void destroyEncoder(long ptr) {
        Opus.destroyEncoder(ptr);
    }

    public final synchronized void destroyDecoder(long ptr) {
        Opus.destroyDecoder(ptr);
    }

    /**
     * Lazy-holder idiom: the JVM initializes this class, and with it the manager, once, under its
     * class-initialization lock, on first access.
     */
    static class OpusHolder {

        private static final OpusManager mOpusManager = new OpusManager();

        private OpusHolder() {
        }
    }


    /**
     * Binds encoding calls to Opus and supplies PCM_TO_OGG for Ogg wrapping; its instance is also
     * the lock for every encoder-side coding call.
     */
    static class OpusEncoderHolder {

        private OpusEncoderHolder() {
        }

        public byte[] ogg(long ptr, byte[] pcm, int sampleRate, int oggType) {
            return Opus.ogg(ptr, pcm, sampleRate, oggType, PCM_TO_OGG);
        }

        public byte[] encode(long ptr, short[] pcm, int sampleRate, int opusType) {
            return Opus.encode(ptr, pcm, sampleRate, opusType);
        }

        public byte[] oggHead(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

    }

    /**
     * Mirror of the encoder holder for decoding, supplying OPUS_TO_OGG and serving as the
     * decoder-side lock.
     */
    static class OpusDecoderHolder {

        private OpusDecoderHolder() {
        }

        public byte[] ogg(long ptr, byte[] opus, int sampleRate, int oggType) {
            return Opus.ogg(ptr, opus, sampleRate, oggType, OPUS_TO_OGG);
        }

        public byte[] decode(long ptr, byte[] opus, int sampleRate, int opusType) {
            return Opus.decode(ptr, opus, sampleRate, opusType);
        }

        public byte[] oggHead(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

    }
}
