package network.okhttp3.internal;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okio.BufferedSource;

/**
 * The charset helpers of the OkHttp fork, handed on to the served OkHttp's Util.
 */
public final class StringUtils2 {
    public static final Charset DEFAULT_CHARSET = java.nio.charset.StandardCharsets.UTF_8;

    private StringUtils2() {
    }

    public static void closeQuietly(Closeable closeable) {
        Util.closeQuietly(closeable);
    }

    /**
     * The charset that a byte order mark at the start of the source names, else the given one.
     */
    public static Charset resolveCharset(BufferedSource source, Charset charset) throws IOException {
        return Util.bomAwareCharset(source, charset);
    }
}
