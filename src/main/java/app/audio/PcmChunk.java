/*
 * Mutable holder for a slice of a byte array plus index, level and end flag, recycled through a
 * static pool shared by every user of the class. obtain takes a pooled object or makes a new one,
 * recycle resets all fields and returns the object to the pool, and clearPool empties it. Every
 * pool access is synchronized on poolLock.
 */
package app.audio;

import java.util.LinkedList;

/**
 * @desc: pcm data wrapper
 * 该类会维护一个对象池，用于回收PCM数据对象
 */
public class PcmChunk {
    //对象池所中的对象可被取走使用，所以需要同步锁
    private static final Object poolLock = new Object();
    /**
     * Mirrors the pool's count; both change only in obtain, recycle and clearPool under the lock,
     * so they stay in step.
     */
    private static int poolSize;
    //对象池
    private static final LinkedList<PcmChunk> pool = new LinkedList<>();

    public byte[] data;
    public int offset;
    public int length;

    public int index;

    public int level;

    public boolean isLast;

    public static void clearPool() {
        synchronized (poolLock) {
            poolSize = 0;
            pool.clear();
        }
    }

    public static PcmChunk obtain() {
        synchronized (poolLock) {
            // 对象池数量大于0，表示可以取得对象
            if (poolSize > 0) {
                poolSize--;
                // The count check and poll happen inside one lock, so no other thread can take the
                // last object in between.
                return pool.poll();
            }
        }
        // 对象池没有对象，创建新的
        return new PcmChunk();
    }

    /**
     * The pool has no upper limit, so every recycled object is kept until clearPool.
     */
    public static void recycle(PcmChunk pc) {
        synchronized (poolLock) {
            if (pc != null) {
                // 对象资源重置
                pc.data = null;
                pc.length = 0;
                pc.offset = 0;
                pc.index = 0;
                pc.level = 0;
                pc.isLast = false;
                // 回收PCM数据对象
                if (pool.offer(pc)) {
                    poolSize++;
                }
            }
        }
    }
}
