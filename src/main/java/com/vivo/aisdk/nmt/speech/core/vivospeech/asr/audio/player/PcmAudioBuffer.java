/*
 * Audio store backed by an Android MemoryFile sized to hold 30 minutes of PCM in the given format.
 * Positions are used directly as byte offsets into the file, with no wrapping. write appends at
 * writeCount and mirrors each chunk to an attached IFileStore. attachStore replays everything
 * written so far when the first store is attached. Instances come only from the private
 * constructor.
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

public final class PcmAudioBuffer implements AudioBuffer {
    private static final String TAG = "PcmBuffer";

    private static final int CHUNK_SIZE = 1024 * 4;
    // 缓存半小时音频数据
    private static final int MAX_SECONDS = 60 * 30;

    private MemoryFile memoryFile;

    private AtomicInteger writeCount = new AtomicInteger();
    private AtomicInteger readCount = new AtomicInteger();

    private volatile boolean ended;

    private IFileStore fileStore;

    /**
     * Byte rate times 1800 seconds. For example, 44100 Hz, 16 bits and 2 channels give 4 bytes per
     * frame, 176400 bytes per second, and 317,520,000 bytes.
     */
    private static int computeBufferSize(int sampleRate, int bitsPerSample, int channels) {
        int bytesPerFrame = (bitsPerSample / 8) * channels;
        int byeRate = sampleRate * bytesPerFrame;
        return byeRate * MAX_SECONDS;
    }

    private PcmAudioBuffer(int sampleRate, int bitsPerSample, int channels) throws IOException {
        // An IOException from the MemoryFile allocation escapes the constructor.
        Integer bufferSize = computeBufferSize(sampleRate, bitsPerSample, channels);
        LogUtil.d(TAG, "Memory Buffer Size " + bufferSize);
        memoryFile = new MemoryFile(null, bufferSize);
        fileStore = null;
    }

    @Override
    public void seek(int position) {
        // Moves only the read cursor, with no bounds check.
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
        // Bytes available past offset, capped at length. For example, writeCount 5000, offset 4000
        // and length 4096 return 1000.
        int nBytesRead = totalRead - offset;
        nBytesRead = nBytesRead >= length ? length : nBytesRead;
        // offset is the absolute file position, since data is never wrapped.
        memoryFile.readBytes(b, offset, 0, nBytesRead);
        // An explicit offset repositions the cursor, which then advances by the bytes returned.
        readCount.set(offset);
        readCount.addAndGet(nBytesRead);
        return nBytesRead;
    }


    @SneakyThrows
    @Override
    public void write(byte[] b, int length, boolean isLast) {
        IOException bufferException = null;
        try {
            if (b != null && memoryFile != null) {
                // Appends at the current total, so the file position equals the number of bytes
                // written before.
                memoryFile.writeBytes(b, 0, writeCount.get(), length);
                writeCount.addAndGet(length);
            }
        } catch (IOException e) {
            bufferException = e;
        } catch (NullPointerException e) {
            LogUtil.w(TAG, "buffer already release NullPointerException");
        }
        // Set even when the write failed, so isActive follows the caller's flag.
        ended = isLast;
        if (fileStore != null) {
            ByteInfo byteInfo = ByteInfo.obtain();
            if (b != null) {
                byteInfo.data = Arrays.copyOf(b, length);
                byteInfo.length = length;
            }
            // A failed write is marked last so the store's stream still ends.
            byteInfo.isLast = bufferException == null ? isLast : true;
            fileStore.write(byteInfo);
        }
        // Rethrown after the store is notified, through @SneakyThrows.
        if (bufferException != null) {
            throw bufferException;
        }
    }

    @Override
    public void attachStore(IFileStore store) {
        // Only the first non-null store is kept. Passing null leaves the slot open.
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
                int readPosition = writeCount.get();
                int offset = 0;

                while (offset < readPosition) {
                    // Copies in chunks of at most 4096 bytes from file offset 0 up to writeCount.
                    // For example, 10000 bytes go as 4096, 4096 and 1808.
                    int nBytesRead = readPosition - offset > buff.length ? buff.length : readPosition - offset;
                    nBytesRead = memoryFile.readBytes(buff, offset, 0, nBytesRead);
                    // write the data chunk to the file store
                    ByteInfo byteInfo = ByteInfo.obtain();
                    byteInfo.data = Arrays.copyOf(buff, nBytesRead);
                    byteInfo.length = nBytesRead;
                    store.write(byteInfo);
                    offset += nBytesRead;
                }
                // write the last flag
                ByteInfo byteInfo = ByteInfo.obtain();
                // Closing entry that carries only the isLast flag.
                byteInfo.isLast = true;
                fileStore.write(byteInfo);
            } catch (Exception e) {
                // A failure is only logged, so the store may miss the closing entry.
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }
}
