/*
 * Contract for an audio byte buffer: a producer writes chunks and marks the last one, and readers
 * seek and read by absolute byte position. An IFileStore can be attached to receive a copy of the
 * bytes.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import com.vivo.aisdk.nmt.speech.base.store.IFileStore;

import java.io.IOException;

public interface AudioBuffer {

    int getReadPosition();

    int getWritePosition();

    boolean isActive();

    void release();

    void seek(int position);

    void rewind();

    int read(byte[] b) throws IOException;

    int read(byte[] b, int offset, int length) throws IOException;

    void write(byte[] b, int length, boolean isLast);

    void attachStore(IFileStore fileStore);
}
