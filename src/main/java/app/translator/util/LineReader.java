/*
 * Reads LF-terminated lines from a US-ASCII byte stream through a fixed-size buffer, stripping a
 * CR that precedes the LF. A line that fits in the current buffer is decoded directly. A longer
 * one is collected across refills in a growable buffer. Every read and close locks on the
 * underlying stream. After close the buffer is null, and any further readLine throws.
 */
package app.translator.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

class LineReader implements Closeable {
    /**
     * The constructor accepts only US-ASCII.
     */
    private final Charset charset;
    private byte[] buffer;
    /**
     * Number of valid bytes in buffer. It is set to -1 while a refill is pending, which is what
     * isEndOfStream checks.
     */
    private int limit;
    private int pos;
    private final InputStream stream;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    static Charset getCharset(LineReader lineReader) {
        return lineReader.charset;
    }

    /**
     * Replaces the whole buffer with the next read. At end of stream it throws EOFException and
     * leaves pos and limit untouched.
     */
    private void fillBuffer() throws IOException {
        InputStream inputStream = this.stream;
        byte[] buf = this.buffer;
        int count = inputStream.read(buf, 0, buf.length);
        if (count == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = count;
    }

    /**
     * True after a refill during a long line hit end of stream, because limit was set to -1 just
     * before that refill.
     */
    public boolean isEndOfStream() {
        return this.limit == -1;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        synchronized (this.stream) {
            if (this.buffer != null) {
                this.buffer = null;
                this.stream.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized (this.stream) {
            if (this.buffer == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.limit) {
                fillBuffer();
            }
            // Fast path: for "ab\r\ncd" the LF is at index 3 and the byte before it is CR, so the
            // result is "ab" and pos moves to 4. An empty line returns "".
            for (int index = this.pos; index != this.limit; index++) {
                byte[] buf = this.buffer;
                if (buf[index] == 10) {
                    int start = this.pos;
                    int end;
                    if (index != start) {
                        end = index - 1;
                        if (buf[end] != 13) {
                            end = index;
                        }
                    } else {
                        end = index;
                    }
                    String line = new String(buf, start, end - start, this.charset.name());
                    this.pos = index + 1;
                    return line;
                }
            }
            // Slow path for a line that crosses the buffer end. A CR left at the end of one chunk
            // can only be dropped once the whole line is known, so toString strips a trailing CR.
            ByteArrayOutputStream lineBuffer = new ByteArrayOutputStream((this.limit - this.pos) + 80) {
                @Override // java.io.ByteArrayOutputStream
                public String toString() {
                    int length = this.count;
                    if (length > 0) {
                        byte[] bytes = this.buf;
                        if (bytes[length - 1] == 13) {
                            length--;
                        }
                    }
                    try {
                        return new String(this.buf, 0, length, LineReader.getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                byte[] buf = this.buffer;
                int start = this.pos;
                lineBuffer.write(buf, start, this.limit - start);
                // Marks end of stream in advance: if the refill throws EOFException, limit stays
                // -1 and the bytes collected for an unterminated last line are lost.
                this.limit = -1;
                fillBuffer();
                for (int index = this.pos; index != this.limit; index++) {
                    byte[] bytes = this.buffer;
                    if (bytes[index] == 10) {
                        int lineStart = this.pos;
                        if (index != lineStart) {
                            lineBuffer.write(bytes, lineStart, index - lineStart);
                        }
                        this.pos = index + 1;
                        return lineBuffer.toString();
                    }
                }
            }
        }
    }

    /**
     * A null stream or charset raises NullPointerException; a negative capacity or any charset
     * other than US-ASCII raises IllegalArgumentException.
     */
    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (!charset.equals(FileUtils2.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = inputStream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }
}
