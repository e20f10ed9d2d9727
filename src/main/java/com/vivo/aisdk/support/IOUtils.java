/*
 * Closes a Closeable if it is non-null, logging any exception from close instead of throwing it,
 * so it fits in finally blocks.
 */
package com.vivo.aisdk.support;

import java.io.Closeable;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            LogUtils.w("close error " + e);
        }
    }
}
