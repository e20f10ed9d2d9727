/*
 * Abstract HTTP response body. Subclasses supply the content type, the length and a BufferedSource
 * holding the bytes. The factories return anonymous subclasses, built from a source or from a byte
 * array wrapped in an okio Buffer. The stream variants also keep an InputStream and close it after
 * the source. string() reads the whole source once, decodes it and then closes the body.
 */
package com.vivo.network.okhttp3;

import java.io.Closeable;
import java.io.InputStream;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import network.okhttp3.internal.StringUtils2;
import okhttp3.MediaType;

import okio.Buffer;
import okio.BufferedSource;

public abstract class ResponseBody2 implements Closeable {

    /**
     * Uses the charset parameter of the Content-Type when present. Otherwise, including when there
     * is no content type, it uses StringUtils2.DEFAULT_CHARSET.
     */
    private Charset charset() {
        MediaType contentType = contentType();
        return contentType != null ? contentType.charset(StringUtils2.DEFAULT_CHARSET) : StringUtils2.DEFAULT_CHARSET;
    }

    public static ResponseBody2 create(
            @Nullable final MediaType contentType,
            final long contentLength,
            final BufferedSource source) {
        // Fails at creation time rather than later, when source() is first read.
        if (source == null) throw new NullPointerException("source == null");
        return new ResponseBody2() {
            @Nullable @Override public MediaType contentType() {
                return contentType;
            }
            @Override public long contentLength() {
                return contentLength;
            }
            @Override public BufferedSource source() {
                return source;
            }
        };
    }

    // inputStream is retained by the returned body and closed with it
    public static ResponseBody2 createWithStream(
            @Nullable final MediaType contentType,
            final long contentLength,
            final BufferedSource source, @Nullable final InputStream inputStream) {
        if (source == null) throw new NullPointerException("source == null");
        return new ResponseBody2() {
            @Nullable @Override public MediaType contentType() {
                return contentType;
            }
            @Override public long contentLength() {
                return contentLength;
            }
            @Override public BufferedSource source() {
                return source;
            }
            // The source is closed first through super.close(), then the retained stream.
            @Override public void close() {
                super.close();
                StringUtils2.closeQuietly(inputStream);
            }
        };
    }

    /**
     * 根据字节数组和输入流创建 ResponseBody
     *
     * @param contentType 内容类型
     * @param contentLength 内容的实际长度
     * @param content 内容输数组据
     * @param inputStream 输入流
     * @return ResponseBody
     */
    public static ResponseBody2 createFromBytesWithStream(
            @Nullable final MediaType contentType, final long contentLength, byte[] content, @Nullable final InputStream inputStream) {
        // contentLength is passed through as given rather than taken from content.length, so it
        // can differ from the buffered bytes.
        return ResponseBody2.createWithStream(contentType, contentLength, new Buffer().write(content), inputStream);
    }

    /** Returns a new response body that transmits {@code content}. */
    public static ResponseBody2 createFromBytes(
            @Nullable MediaType contentType, byte[] content) {
        Buffer buffer = new Buffer().write(content);
        // The length is always the exact array length, so a 5-byte array reports 5.
        return create(contentType, content.length, buffer);
    }

    @Nullable public abstract MediaType contentType();

    public abstract long contentLength();

    public abstract BufferedSource source();

    @Override public void close() {
        // Closes only the source. Subclasses that own more resources override this method, as
        // createWithStream does.
        StringUtils2.closeQuietly(source());
    }

    /** Returns the response as a string decoded with the charset of the Content-Type header. */
    public final String string() throws java.io.IOException {
        // Readable once: the body is closed in finally, even when decoding fails.
        BufferedSource source = source();
        try {
            // The final charset comes from StringUtils2.resolveCharset, which is given both the
            // source and the charset from the Content-Type header.
            return source.readString(StringUtils2.resolveCharset(source, charset()));
        } finally {
            close();
        }
    }

}
