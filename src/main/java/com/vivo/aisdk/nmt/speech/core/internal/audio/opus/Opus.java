/*
 * Static entry point for Opus work: encoder and decoder creation, frame coding and teardown all
 * forward to ConcentusOpus, keyed by the long handle its init methods return, while Ogg wrapping
 * and the Ogg header come from the two native methods. Callers create a handle, pass it to encode
 * or decode, then give it to the matching destroy method.
 */
package com.vivo.aisdk.nmt.speech.core.internal.audio.opus;

public class Opus {
    private static final String TAG = "Opus";

    private static boolean mLoad = false;

    static {
        // libvopus_nmt's codec is handed on to ConcentusOpus (pure Java); only ogg stays native.
        mLoad = true;
    }

    /**
     * True once the class is initialized, since only the static block sets the flag.
     */
    public static boolean isLoad(){
        return mLoad;
    }

    private static void oggCallback(byte[] oggPacket, int granulePos) {
    }

    public static long initOpusEncoder(int sampleRate) {
        return ConcentusOpus.initEncoder(sampleRate);
    }

    public static byte[] encode(long ptr, short[] pcmBytes, int sampleRate,
                                       int opusType) {
        return ConcentusOpus.encode(ptr, pcmBytes, sampleRate);
    }

    public static long initOpusDecoder(int sampleRate) {
        return ConcentusOpus.initDecoder(sampleRate);
    }

    public static byte[] decode(long ptr, byte[] oggBytes, int sampleRate,
                                       int opusType) {
        return ConcentusOpus.decode(ptr, oggBytes, sampleRate);
    }

    public static void destroyEncoder(long ptr) {
        ConcentusOpus.destroyEncoder(ptr);
    }

    public static void destroyDecoder(long ptr) {
        ConcentusOpus.destroyDecoder(ptr);
    }

    public static native byte[] ogg(long ptr, byte[] oggBytes, int sampleRate,
                                    int opusType, int ogg);

    public static native byte[] oggHead(int sampleRate);
}
