package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

public class VadCheck {
    private static final String TAG = "VadCheck";

    static {
        // Loaded when the class is first used, so the first call to any native method fails if the
        // library is absent.
        // libvad_check_nmt is absent; VadCheckJni (stubs/) stands in for it at this boundary.
        VadCheckJni.loadLibrary();
    }

    /**
     * vad检测
     */
    public static int check(short[] input) {
        return VadCheckJni.check(input);
    }

    /**
     * vad内部延时
     */
    public static int getVadInnerDelay() {
        return VadCheckJni.getVadInnerDelay();
    }

    /**
     * vad  model load
     */
    public static boolean init(String path) {
        return VadCheckJni.init(path);
    }

    /**
     * clear
     */
    public static void clear() {
        VadCheckJni.clear();
    }
}
