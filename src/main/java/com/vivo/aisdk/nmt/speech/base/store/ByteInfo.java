/*
 * Describes one chunk queued for a file store: a slice of a byte array, optional progress data,
 * and a flag marking the final item. Instances are reused through a static pool guarded by LOCK.
 * obtain takes a pooled object or makes a new one, recycle resets every field and returns the
 * object, and clear empties the pool.
 */
package com.vivo.aisdk.nmt.speech.base.store;

import java.util.LinkedList;

public class ByteInfo {

    private static final Object LOCK = new Object();
    private static final LinkedList<ByteInfo> BYTE_POOLS = new LinkedList<>();
    /**
     * Kept equal to the number of pooled objects, so obtain never polls an empty list.
     */
    private static int mPoolSize;

    public byte[] data;
    public int length;
    public int offset;
    /**
     * Expected size in bytes for progress. When it is 0, percent is used instead.
     */
    public int total;
    public int percent;
    public boolean isLast;

    public static void clear() {
        synchronized (LOCK) {
            mPoolSize = 0;
            BYTE_POOLS.clear();
        }
    }

    public static ByteInfo obtain() {
        synchronized (LOCK) {
            if (mPoolSize > 0) {
                mPoolSize--;
                return BYTE_POOLS.poll();
            }
        }
        return new ByteInfo();
    }

    public static void recycle(ByteInfo byteInfo) {
        synchronized (LOCK) {
            if (byteInfo != null) {
                byteInfo.data = null;
                byteInfo.length = 0;
                byteInfo.offset = 0;
                byteInfo.total = 0;
                byteInfo.percent = 0;
                byteInfo.isLast = false;
                if (BYTE_POOLS.offer(byteInfo)) {
                    mPoolSize++;
                }
            }
        }
    }

    public ByteInfo() {
    }

    public ByteInfo(byte[] data, int length, int offset, boolean isLast) {
        this.data = data;
        this.length = length;
        this.offset = offset;
        this.isLast = isLast;
    }

    public ByteInfo(byte[] data, int length, int offset, int total, int percent, boolean isLast) {
        this.data = data;
        this.length = length;
        this.offset = offset;
        this.total = total;
        this.percent = percent;
        this.isLast = isLast;
    }
}
