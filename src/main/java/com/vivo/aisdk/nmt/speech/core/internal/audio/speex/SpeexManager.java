/*
 * Owns one process-wide Speex decoder, reached through a holder-class singleton. init must run
 * first: it sets up the native decoder once, in wide band at 16 kHz with level 8, and only if the
 * native library loaded. decode and destroy lock on the decoder holder and check decoderHasInit,
 * so decode returns null before init or after destroy. getFrameSize is a separate table lookup by
 * sample rate and quality.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.speex;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.atomic.AtomicBoolean;

public class SpeexManager {

    /**
     * 采样率8000Hz
     */
    public static final int SAMPLE_RATE_8K = 8000;
    /**
     * 采样率16000hz
     */
    public static final int SAMPLE_RATE_16K = 16000;


    /**
     * compress mode of Narrow band
     */
    public static final int SPEEX_NB_MODE = 3;
    /**
     * compress mode of Wide band
     */
    public static final int SPEEX_WB_MODE = 1;
    /**
     * compress mode Ulra wide band
     */
    public static final int SPEEX_UWB_MODE = 2;

    private static final int COMPRESSION_LEVEL = 8;
    /**
     * Frame sizes for 8 kHz, with the quality level 0 to 10 as the index (11 entries). For
     * example, quality 8 gives 38.
     */
    private static final int[] _8K = new int[]{6, 10, 15, 20, 20, 28, 28, 38, 38, 46, 62};
    /**
     * Frame sizes for 16 kHz, with the same indexing. Quality 8 gives 70, which getFrameSize also
     * returns for any unrecognised sample rate.
     */
    private static final int[] _16K = new int[]{10, 15, 20, 25, 32, 42, 52, 60, 70, 86, 106};
    /**
     * Wraps the native decode call and is the monitor that decode and destroy synchronize on.
     */
    private final SpeexDecoderHolder mSpeexDecoder;
    // 编码器初始化标示
    private final AtomicBoolean encoderHasInit = new AtomicBoolean(false);
    // 解码器初始化标示
    private final AtomicBoolean decoderHasInit = new AtomicBoolean(false);

    /**
     * The JVM initializes this class once, on the first getInstance call, so every caller shares
     * the same manager.
     */
    static class Holder {
        public static SpeexManager mInstance = new SpeexManager();
    }

    public static SpeexManager getInstance() {
        return Holder.mInstance;
    }

    private SpeexManager() {
        mSpeexDecoder = new SpeexDecoderHolder();

    }

    public byte[] decode(byte[] decodeData, int dataSize) {
        synchronized (mSpeexDecoder) {
            // A null buffer or an uninitialized decoder gives null without reaching native code.
            // Speex.decode passes that null on to its caller.
            if (decodeData == null || !decoderHasInit.get()) {
                return null;
            }
            return mSpeexDecoder.decode(decodeData, dataSize);
        }
    }

    static class SpeexDecoderHolder {
        private SpeexDecoderHolder() {
        }

        public byte[] decode(byte[] decodeData, int dataSize) {
            return NmtSpeexDecoder.decode(decodeData, dataSize);
        }

    }

    public void destroy() {
        synchronized (mSpeexDecoder) {
            // Native destroy runs only after a successful init, so a repeated destroy does
            // nothing. Clearing the flag lets a later init set up the native decoder again.
            if (decoderHasInit.get()) {
                NmtSpeexDecoder.destroy();
                decoderHasInit.set(false);
            }
        }
    }


    /**
     * 获取帧大小
     *
     * @param sample_rate sample rate
     * @param quantity    0-10
     * @return frame size
     */
    public int getFrameSize(@SampleRate int sample_rate, int quantity) {
        // Rejecting quantity outside 0 to 10 also keeps the index inside both 11-entry tables.
        if (quantity < 0 || quantity > 10)
            throw new IllegalArgumentException("quantity illegal must be 0-10");
        int size;
        if (sample_rate == SAMPLE_RATE_8K) {
            size = _8K[quantity];
        } else if (sample_rate == SAMPLE_RATE_16K) {
            size = _16K[quantity];
        } else {
            // Other sample rates ignore quantity and return the 16 kHz quality-8 size, which is
            // 70.
            size = _16K[8];
        }
        return size;
    }

    public synchronized int init() {
        // Returns 11000 when the static loader caught UnsatisfiedLinkError. decoderHasInit stays
        // false in that case, so decode keeps returning null.
        if (!NmtSpeexDecoder.isLoad()) {
            // 解码库未加载
            return 11000;
        }
        // The native init result code is not checked. The flag is set either way, so later calls
        // return 0 without initializing again.
        if (!decoderHasInit.get()) {
            // 宽带模式，16000Hz采样率
            NmtSpeexDecoder.init(SPEEX_WB_MODE, SAMPLE_RATE_16K, COMPRESSION_LEVEL);
            decoderHasInit.set(true);
        }
        return 0;
    }

    /**
     * SampleRate and Mode have source retention and no members, so they only document the expected
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface SampleRate {

    }

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface Mode {

    }
}
