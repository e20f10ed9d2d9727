/*
 * Singleton wrapper around one DiskCache that hands out entry editors and reads back an entry's
 * files. open must run first: until it succeeds, diskCache stays null and getSnapshot and getFiles
 * return null. Callers write through the returned Editor and then commit it with the same value
 * count the cache was opened with.
 */
package app;

import java.io.File;
import java.io.IOException;

import cache.DiskCache;
import app.util.LogUtil2;

public class MediaCache {

    private static class Holder {
        private final static MediaCache instance = new MediaCache();
    }

    public static MediaCache getInstance() {
        return Holder.instance;
    }

    private DiskCache diskCache;

    private MediaCache() {
    }

    /**
     * Returns null when the cache is not open or edit throws IOException, which is only logged.
     */
    public Editor getSnapshot(String key, int index) {
        try {
            if (diskCache != null) {
                return new Editor(diskCache.edit(key, index));
            }
        } catch (IOException e) {
            LogUtil2.logError("TTSMediaCache", e.getMessage());
        }
        return null;
    }

    /**
     * Null covers three cases callers cannot tell apart: cache not open, no entry for the key, or
     * a read error.
     */
    public File[] getFiles(String key) {
        try {
            if (diskCache != null) {
                DiskCache.Value value = diskCache.get(key);
                if (value != null) {
                    return value.files();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * A failed create is only logged, so diskCache keeps its earlier value, which is null on the
     * first call.
     */
    public void open(File file, int valueCount, long size) {
        // 获取 Cache 对象
        try {
            diskCache = DiskCache.create(file, valueCount, size);
        } catch (IOException e) {
            LogUtil2.logError("TTSMediaCache", e.getMessage());
        }
    }

    public static class Editor {
        private final DiskCache.EntryEditor editor;

        public Editor(DiskCache.EntryEditor editor) {
            this.editor = editor;
        }

        /**
         * Every index from 0 to valueCount-1 is completed before publish. With valueCount 2,
         * values 0 and 1 are completed and the entry is then published. An exception part-way
         * leaves the earlier values completed, skips publish and returns false.
         */
        public boolean commit(int valueCount) {
            try {
                for (int index = 0; index < valueCount; index++) {
                    editor.completeValue(index);
                }
                editor.publish();
                return true;
            } catch (Exception e) {
                LogUtil2.logDebug("TTSMediaCache", "CacheEditor commit error ! " + e.getMessage());
                return false;
            }
        }
    }
}
