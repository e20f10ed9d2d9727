/*
 * Writes six bytes into a CircularAudioBuffer, reads four, rewinds, and reads four again,
 * expecting the first four bytes the second time. release runs in finally, so the buffer is
 * released even when an assertion fails.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularAudioBufferTest {

    /** A replay rewinds the buffer, as PcmPlayer2.play() does, and reads the audio again from its start. */
    @Test
    public void readingAfterRewindStartsAgainAtTheFirstByte() throws Exception {
        CircularAudioBuffer buffer = new CircularAudioBuffer();
        try {
            // 6 is the number of bytes taken from the array.
            buffer.write(new byte[] {1, 2, 3, 4, 5, 6}, 6, true);
            byte[] first = new byte[4];
            assertEquals(4, buffer.read(first));
            buffer.rewind();
            byte[] again = new byte[4];
            // After the rewind, the read position is back at the first byte, so the second read
            // also yields 1 to 4.
            assertEquals(4, buffer.read(again));
            assertArrayEquals(new byte[] {1, 2, 3, 4}, again);
        } finally {
            buffer.release();
        }
    }
}
