package com.vivo.speechsdk.core.vivospeech.ttsoffline.internal;

/**
 * Where a block of offline audio stands: the audio's duration so far, the words it covers and the
 * progress in percent.
 */
public class AudioResult {

    public int audioDuration;
    public int wordOffset;
    public int wordCount;
    public int audioProgress;
}
