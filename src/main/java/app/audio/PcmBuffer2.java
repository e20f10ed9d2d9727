/*
 * Contract for a readable PCM source with a movable byte position, a total size, a buffering state
 * and release.
 */
package app.audio;

import java.io.IOException;

public interface PcmBuffer2 {
    int read(byte[] buf) throws IOException;

    boolean isBuffering();

    void release();

    void reset();

    void setPosition(int p);

    int getPosition();

    int getSize();
}
