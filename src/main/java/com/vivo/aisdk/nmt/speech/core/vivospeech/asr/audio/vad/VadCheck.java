package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

public class VadCheck {
    private static final String TAG = "VadCheck";

    static {
        // Loaded when the class is first used, so the first call to any native method fails if the
        // library is absent.
        System.loadLibrary("vad_check_nmt");
    }

    /**
     * vad检测
     */
    public static native int check(short[] input);

    /**
     * vad内部延时
     */
    public static native int getVadInnerDelay();

    /**
     * vad  model load
     */
    public static native boolean init(String path);

    /**
     * clear
     */
    public static native void clear();
}
