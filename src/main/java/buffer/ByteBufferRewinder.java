/*
 * Wraps a ByteBuffer so a consumer can read it again from the start, with a factory that makes one
 * wrapper for each ByteBuffer it is given.
 */
package buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import data.Rewinder;

public class ByteBufferRewinder implements Rewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferRewinder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * There is nothing to release, because the wrapper only holds a reference to the caller's
     * buffer.
     */
    @Override
    public void cleanup() {

    }

    /**
     * Only the position is reset to zero; the limit and contents stay as they are, and the same
     * buffer instance is returned. The call goes through Buffer so it binds to
     * Buffer.position(int), not the ByteBuffer override added in Java 9.
     */
    @Override
    public ByteBuffer rewind() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    public static class Factory implements Rewinder.Factory<ByteBuffer> {

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public Rewinder<ByteBuffer> build(ByteBuffer data) {
            return new ByteBufferRewinder(data);
        }
    }
}
