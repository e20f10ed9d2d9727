/*
 * Checks that a ResponseBody2 built by createFromBytesWithStream closes the stream passed to it,
 * both when string() consumes the body and when the body is closed without being read.
 */
package com.vivo.network.okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;

import org.junit.Test;

/** A body made from bytes that were read off a stream hands that stream back when it is done. */
public class ResponseBody2Test {

    /**
     * An empty stream that only records close(); the body's content comes from the byte array, so
     * this stream serves only to observe the closing.
     */
    private static class TrackedStream extends ByteArrayInputStream {
        boolean closed;

        TrackedStream() {
            super(new byte[0]);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void readingOrClosingTheBodyClosesTheStreamItWasMadeWith() throws Exception {
        byte[] content = "bonjour".getBytes(StandardCharsets.UTF_8);
        MediaType text = MediaType.parse("text/plain; charset=utf-8");
        TrackedStream read = new TrackedStream();
        ResponseBody2 body = ResponseBody2.createFromBytesWithStream(text, content.length, content, read);
        assertEquals("bonjour", body.string());
        assertTrue(read.closed);

        TrackedStream dropped = new TrackedStream();
        ResponseBody2.createFromBytesWithStream(text, content.length, content, dropped).close();
        assertTrue(dropped.closed);
    }
}
