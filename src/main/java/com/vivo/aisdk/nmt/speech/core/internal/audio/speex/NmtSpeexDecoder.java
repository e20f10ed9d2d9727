package com.vivo.aisdk.nmt.speech.core.internal.audio.speex;

/**
 * speex解码实现类
 */
public class NmtSpeexDecoder {
    /**
     * 初始化解码器
     *
     * @param mode           the compress mode see {@link SpeexManager#SPEEX_NB_MODE}
     * @param sample_rate    sample rate {@link SpeexManager#SAMPLE_RATE_16K} or {@link SpeexManager#SAMPLE_RATE_8K}
     * @param compress_level compress level
     * @return native result code
     */
    public static native int init(int mode, int sample_rate, int compress_level);

    public static native void destroy();


    private final static String TAG = "SpeexDecoder";
    private static boolean mLoad;

    /**
     * True only when the native library loaded in the static block.
     */
    public static boolean isLoad() {
        return mLoad;
    }

    /**
     * 解码数据
     *
     * @param decodeData 待解码数据
     * @param dataSize   待解码数据大小
     */
    public static native byte[] decode(byte[] decodeData, int dataSize);

    static {
        // A missing or unloadable native library is caught rather than thrown, so this class still
        // loads. Callers must check isLoad() before any native call, or that call will throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("vspeex_nmt");
            mLoad = true;
        } catch (UnsatisfiedLinkError e) {
            mLoad = false;
        }
    }
}
