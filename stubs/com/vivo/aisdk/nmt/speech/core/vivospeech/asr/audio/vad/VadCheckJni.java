// Stands in for the native voice-activity detector libvad_check_nmt (absent here) at VadCheck's
// load boundary: a frame of 16-bit PCM is speech (1) when its mean level is above a fixed
// threshold, else silence (0); the model "loads" for any business name.
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.vad;

final class VadCheckJni {

    /** Mean absolute sample value above which a frame counts as speech. */
    static final int SPEECH_LEVEL = 300;

    private static volatile boolean loaded;

    private VadCheckJni() {
    }

    static void loadLibrary() {
    }

    static boolean init(String path) {
        loaded = path != null && !path.isEmpty();
        return loaded;
    }

    static int check(short[] input) {
        if (!loaded || input == null || input.length == 0) {
            return -1;
        }
        long sum = 0;
        for (short s : input) {
            sum += Math.abs(s);
        }
        return sum / input.length > SPEECH_LEVEL ? 1 : 0;
    }

    static int getVadInnerDelay() {
        return 0;
    }

    static void clear() {
        loaded = false;
    }
}
