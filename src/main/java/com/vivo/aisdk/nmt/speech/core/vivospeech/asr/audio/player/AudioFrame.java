/*
 * Mutable record that links a byte range of buffered audio to a range of source text, with a
 * progress percent and a final-frame flag. AudioFrameTable creates these records and updates them.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

public final class AudioFrame implements AudioFrameBase {
    public int startBufferIndex;
    public int endBufferIndex;
    public int startTextIndex;
    public int endTextIndex;
    public int percent;

    public boolean isLast;

    @Override
    public String toString() {
        return "AudioFrame{" +
                "mStartBufferIndex=" + startBufferIndex +
                ", mEndBufferIndex=" + endBufferIndex +
                ", mStartTextIndex=" + startTextIndex +
                ", mEndTextIndex=" + endTextIndex +
                ", mPercent=" + percent +
                ", mIsLast=" + isLast +
                '}';
    }
}
