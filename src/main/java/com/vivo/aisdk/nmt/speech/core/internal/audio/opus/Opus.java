package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

public class Opus {
    private static final String TAG = "Opus";

    private static boolean mLoad = false;

    static {
        try {
            System.loadLibrary("vopus_nmt");
            mLoad = true;
        } catch (UnsatisfiedLinkError e) {
            mLoad = false;
        }
    }

    public static boolean isLoad(){
        return mLoad;
    }

    private static void oggCallback(byte[] oggPacket, int granulePos) {
    }

    public static native long initOpusEncoder(int sampleRate);

    public static native byte[] encode(long ptr, short[] pcmBytes, int sampleRate,
                                       int opusType);

    public static native long initOpusDecoder(int sampleRate);

    public static native byte[] decode(long ptr, byte[] oggBytes, int sampleRate,
                                       int opusType);

    public static native void destroyEncoder(long ptr);

    public static native void destroyDecoder(long ptr);

    /**
     * The last argument selects the direction; the manager passes PCM_TO_OGG or OPUS_TO_OGG.
     */
    public static native byte[] ogg(long ptr, byte[] oggBytes, int sampleRate,
                                    int opusType, int ogg);

    public static native byte[] oggHead(int sampleRate);
}
