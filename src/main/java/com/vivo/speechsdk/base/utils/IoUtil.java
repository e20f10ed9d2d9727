/*
 * Closes a Closeable without throwing: a null argument is skipped and any IOException from close
 * is dropped.
 */
package com.vivo.speechsdk.base.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IoUtil {

    private IoUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
