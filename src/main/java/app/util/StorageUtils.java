/*
 * Reports low storage when free bytes on external storage are at most 20 MiB (20,971,520 bytes).
 */
package app.util;

import android.os.Environment;

public class StorageUtils {
    private static final long MIN_MEMORY_THRESHOLD = 20 * 1024 * 1024;

    public static boolean isLowStorage() {
        return (Environment.getExternalStorageDirectory().getFreeSpace() <= MIN_MEMORY_THRESHOLD);
    }
}
