/*
 * Declares an audio buffer that is written in chunks with progress and end flags, read from a
 * movable cursor, mapped from byte ranges to text spans, and optionally copied to a file store.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio.player;

import com.vivo.aisdk.nmt.speech.base.store.IFileStore;

import java.io.IOException;

public interface IBuffer {

    PcmBuffer.AudioInfo getPlayBufferInfo();
    int getPosition();
    int getSize();
    boolean isBuffering();
    int read(byte[] buf) throws IOException;
    int read(byte[] buf, int offset, int len) throws IOException;
    void release();
    void reset();
    void save(IFileStore store);
    void setPosition(int offset);
    void write(byte[] buf, int len, int percent, boolean isLast) throws IOException;
    void writeAudioInfo(int endBufIndex, int endTextIndex, int total, int percent);

}
