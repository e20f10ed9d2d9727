package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

/**
 * Where a block of offline audio stands: the audio's duration so far, the words covered so far of
 * the text's count, and the progress in per mille.
 */
public class AudioResult {

    public int audioDuration;
    public int wordOffset;
    public int wordCount;
    public int audioProgress;
}
