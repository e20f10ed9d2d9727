/*
 * Reads a whole asset file into a byte array, and closes streams while only logging errors from
 * close.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static String TAG = "FileUtils";

    public FileUtils() {
    }

    /**
     * A null argument is ignored, and an IOException from close is only logged at debug level.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtil.d(TAG, "closeQuietly Exception " + e.getMessage());
            }
        }

    }

    public static byte[] readAssets(Context context, String fileName) {
        byte[] buffer = null;
        InputStream is = null;

        byte[] result;
        try {
            is = context.getAssets().open(fileName);
            // The buffer size comes from available(), which is taken as the asset's full length.
            int lenght = is.available();
            buffer = new byte[lenght];
            int offset = 0;
            int count;
            // Loops because read may return fewer bytes than asked; it stops once the buffer is
            // full or read returns 0 or -1.
            while (offset < buffer.length
                    && (count = is.read(buffer, offset, buffer.length - offset)) > 0) {
                offset += count;
            }
            result = buffer;
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
            return buffer;
        } finally {
            // Runs on both the normal and the failure path, so the stream is closed either way.
            closeQuietly(is);
        }

        return result;
    }
}
