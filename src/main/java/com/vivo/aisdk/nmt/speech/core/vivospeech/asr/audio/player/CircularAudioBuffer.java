/*
 * Audio store backed by an Android MemoryFile of fixed size, where writes and reads wrap past the
 * end, so only the newest capacity bytes survive. Read and write positions are absolute byte
 * counts that are mapped into the file modulo capacity. write also mirrors each chunk to an
 * attached IFileStore. attachStore replays the retained bytes once, oldest first, when the first
 * store arrives.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import android.os.MemoryFile;

import com.vivo.aisdk.nmt.speech.base.store.ByteInfo;
import com.vivo.aisdk.nmt.speech.base.store.IFileStore;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.SneakyThrows;

/**
 * MemoryFile-backed buffer whose writes wrap to the head when the tail runs out. readCount and
 * writeCount are totals; writeOffset is a position inside the file.
 */
public final class CircularAudioBuffer implements AudioBuffer {
    private static final String TAG = "CircularBuffer";

    private static final int CHUNK_SIZE = 1024 * 4;
    // 缓存半小时音频数据
    private static final int MAX_SECONDS = 60 * 30;

    private final MemoryFile memoryFile;

    private int writeOffset;

    /**
     * Overwritten in the constructor with 60 * 60 * 16000 = 57,600,000 bytes.
     */
    private int capacity = MAX_SECONDS;

    private final AtomicInteger writeCount = new AtomicInteger();
    private final AtomicInteger readCount = new AtomicInteger();

    private volatile boolean ended;

    private IFileStore fileStore;

    /**
     * Byte rate times 1800 seconds. For example, 16000 Hz, 16 bits and 1 channel give 2 bytes per
     * frame, 32000 bytes per second, and 57,600,000 bytes.
     */
    private static int computeBufferSize(int sampleRate, int bitsPerSample, int channels) {
        int bytesPerFrame = (bitsPerSample / 8) * channels;
        int byeRate = sampleRate * bytesPerFrame;
        return byeRate * MAX_SECONDS;
    }

    public CircularAudioBuffer() throws IOException {
        writeOffset = 0;

        capacity = 60 * 60 * 16000;

        LogUtil.d(TAG, "Memory Buffer Size " + capacity);

        // Allocates shared memory of capacity bytes. An IOException here escapes the constructor.
        memoryFile = new MemoryFile(null, capacity);
        fileStore = null;
    }

    @Override
    public void seek(int position) {
        // Moves only the read cursor, with no bounds check against writeCount.
        readCount.set(position);
    }

    @Override
    public void rewind() {
        readCount.set(0);
    }

    @Override
    public int getReadPosition() {
        return readCount.get();
    }

    @Override
    public int getWritePosition() {
        return writeCount.get();
    }

    @Override
    public boolean isActive() {
        return !ended;
    }

    @Override
    public void release() {
        // Closes the file and zeroes the counters. memoryFile keeps pointing at the closed file.
        if (memoryFile != null) {
            memoryFile.close();
        }
        writeCount.set(0);
        readCount.set(0);
        ended = false;
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (b != null) {
            // Continues from the current read cursor and asks for up to b.length bytes.
            return read(b, readCount.get(), b.length);
        }
        return 0;
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (memoryFile == null || b == null) {
            return 0;
        }
        int totalRead = writeCount.get();
        // Bytes written beyond offset. For example, writeCount 10000 and offset 9000 leave 1000,
        // so a 4096-byte request returns 1000.
        int hasRead = totalRead - offset;

        int readLen = hasRead >= length ? length : hasRead;

        int readOffset = offset % capacity;
        if (capacity - readOffset >= readLen) {
            // Copies from readOffset, the position of offset inside the file.
            memoryFile.readBytes(b, readOffset, 0, readLen);
        } else {
            LogUtil.w(TAG, "Read to the tail of the buffer , Read from head Capacity = "
                    + capacity + " TotalRead = " + readCount.get() + " TotalWrite = " + writeCount.get() + " ReadOffset = " + readOffset
                    + " WriteOffset = " + writeOffset);

            // Splits a read that crosses the file end. For example, capacity 100, readOffset 90
            // and readLen 30 copy 10 bytes from 90, then 20 bytes from 0 into b at index 10.
            int tailPartLen = capacity - readOffset;
            int headPartLen = readLen - tailPartLen;
            memoryFile.readBytes(b, readOffset, 0, tailPartLen);
            memoryFile.readBytes(b, 0, tailPartLen, headPartLen);
        }

        // An explicit offset repositions the cursor, which then advances by the bytes returned.
        readCount.set(offset);
        readCount.addAndGet(readLen);

        return readLen;
    }


    @SneakyThrows
    @Override
    public void write(byte[] b, int length, boolean isLast) {
        IOException bufferException = null;
        try {
            if (b != null && memoryFile != null) {
                if ((capacity - writeOffset) >= length) {
                    memoryFile.writeBytes(b, 0, writeOffset, length);
                    writeOffset += length;
                } else {
                    LogUtil.w(TAG, "The buffer is full , Write from head Capacity = " + capacity + " TotalRead = "
                            + readCount.get() + " TotalWrite = " + writeCount.get() + " ReadOffset = " + readCount.get() % capacity + " WriteOffset = " + writeOffset);
                    // Splits a write that crosses the file end. For example, capacity 100,
                    // writeOffset 90 and length 30 put 10 bytes at 90 and 20 at 0, leaving
                    // writeOffset at 20.
                    int writeLen = capacity - writeOffset;

                    memoryFile.writeBytes(b, 0, writeOffset, writeLen);
                    memoryFile.writeBytes(b, writeLen, 0, length - writeLen);
                    writeOffset = length - writeLen;
                }
                // Advances only when the copy succeeded.
                writeCount.addAndGet(length);
            }
        } catch (IOException e) {
            bufferException = e;
        } catch (NullPointerException e) {
            LogUtil.w(TAG, "buffer already release NullPointerException");
        }
        // Set even when the write failed, so isActive follows the caller's flag.
        ended = isLast;
        // The store gets its own copy of the chunk. A failed write is marked last so the store's
        // stream still ends.
        if (fileStore != null) {
            ByteInfo byteInfo = ByteInfo.obtain();
            if (b != null) {
                byteInfo.data = Arrays.copyOf(b, length);
                byteInfo.length = length;
            }
            byteInfo.isLast = bufferException != null || isLast;
            fileStore.write(byteInfo);
        }
        // Rethrown after the store has its final entry. @SneakyThrows lets the checked IOException
        // leave a method that declares no throws.
        if (bufferException != null) {
            throw bufferException;
        }
    }

    @Override
    public void attachStore(IFileStore store) {
        // Only the first non-null store is kept. Passing null leaves the slot open for a later
        // call.
        if (fileStore != null) {
            return;
        }
        fileStore = store;
        if (memoryFile != null && writeCount.get() != 0) {
            if (fileStore == null) {
                return;
            }
            try {
                // copy the buffered data to the store in chunks
                byte[] buff = new byte[CHUNK_SIZE];
                int total = writeCount.get();
                int readPosition = Math.min(total, capacity);
                // Once more than capacity bytes were written, the oldest surviving byte sits at
                // writeOffset. For example, capacity 100, total 130 and writeOffset 30 replay 100
                // bytes starting at 30.
                int start = total > capacity ? writeOffset : 0;
                int offset = 0;

                // Replays the retained bytes, oldest first, in chunks of at most 4096 bytes, then
                // a terminating isLast entry.
                while (offset < readPosition) {
                    int srcOffset = (start + offset) % capacity;
                    // Each chunk is limited by the remaining count, the 4096-byte buffer and the
                    // distance to the file end, so one readBytes never crosses the wrap point.
                    int nBytesRead = Math.min(readPosition - offset, Math.min(buff.length, capacity - srcOffset));
                    nBytesRead = memoryFile.readBytes(buff, srcOffset, 0, nBytesRead);
                    // write the data chunk to the file store
                    ByteInfo byteInfo = ByteInfo.obtain();
                    byteInfo.data = Arrays.copyOf(buff, nBytesRead);
                    byteInfo.length = nBytesRead;
                    store.write(byteInfo);
                    offset += nBytesRead;
                }
                // write the last flag
                ByteInfo byteInfo = ByteInfo.obtain();
                byteInfo.isLast = true;
                fileStore.write(byteInfo);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }
}
