/*
 * Keeps synthesized PCM in one memory file sized for thirty minutes of audio, appending each chunk
 * at the running write total and, when a file store is held, mirroring the chunk to it. A list of
 * AudioInfo records maps byte ranges to text ranges, so the player can binary-search which text
 * span covers the current read offset. Reads move a shared atomic cursor that setPosition and
 * reset can also move. save copies everything written so far into a store only if none is held
 * yet, and release closes the memory file and clears the cursor, total, records and end flag.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio.player;

import android.os.MemoryFile;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;
import com.vivo.aisdk.nmt.speech.base.store.ByteInfo;
import com.vivo.aisdk.nmt.speech.base.store.IFileStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class PcmBuffer implements IBuffer {

    private static final String TAG = "PcmBuffer";
    /**
     * One record per writeAudioInfo call; records are appended in order and each byte range starts
     * where the previous one ended, which keeps the list sorted for binarySearch.
     */
    public static class AudioInfo {
        public int mStartBufferIndex; // 开始索引
        public int mEndBufferIndex; // 结尾索引
        public int mStartTextIndex;
        public int mEndTextIndex;
        public int mPercent; // 百分比
    }

    /**
     * 1800 seconds, multiplied into the memory file size by getBufferSize.
     */
    private static final int DEFAULT_MIN_BUFFER_SEC = 30 * 60; // 30分钟
    private static final int SAVE_FILE_BUF_SIZE = 1024 * 4;
    /**
     * Guarded by synchronizing on the list itself in getPlayBufferInfo and writeAudioInfo.
     */
    private final ArrayList<AudioInfo> mAudioInfos;

    /**
     * Bytes written so far; it is also the offset where the next write lands and the upper bound
     * for reads.
     */
    private AtomicInteger mTotalWriteBufferSize = new AtomicInteger(); // 用于游标设计总长度

    private AudioInfo mLastBuffer; // 最后一次写入的数据

    /**
     * 于读取的位置游标
     */
    private AtomicInteger mReadOffset = new AtomicInteger(); // 当前读取位置

    private MemoryFile mBuffer; // 用于缓存播放的数据

    private int mLastIndex;

    /**
     * When non-null, each write also sends its chunk here, and save will not replace it.
     */
    private IFileStore mFileStore;

    /**
     * Set by every write; volatile so isBuffering sees it from another thread.
     */
    private volatile boolean mIsLast;

    public PcmBuffer(int sampleRate, int channel, int format) throws IOException {
        this(sampleRate, channel, format, null);
    }

    public PcmBuffer(int sampleRate, int channel, int format, IFileStore store) throws IOException {
        int allocatedSize = getBufferSize(sampleRate, channel, format);
        LogUtil.d(TAG, "Memory Buffer Size " + allocatedSize);
        // Example: 16000 Hz, 16-bit, one channel gives 16000 * 2 * 1 * 1800 = 57,600,000 bytes.
        mBuffer = new MemoryFile(null, allocatedSize);
        mAudioInfos = new ArrayList<>();
        mFileStore = store;
    }

    /**
     * Finds the record whose inclusive range [start, end] contains the value, or null when the
     * list is empty or the value lies past the last end. Example: records [0,100] and [100,250],
     * value 180: mid 0 ends at 100 < 180 so low becomes 1; mid 1 ends at 250 and starts at 100 <=
     * 180, so it is returned. A boundary value such as 100 matches whichever record the search
     * reaches first.
     */
    private AudioInfo binarySearch(int findValue) {
        int low = 0;
        int high = mAudioInfos.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            AudioInfo midVal = mAudioInfos.get(mid);
            if (midVal.mEndBufferIndex < findValue) {
                low = mid + 1;
            } else if (midVal.mStartBufferIndex <= findValue) {
                return midVal;
            } else {
                high = mid - 1;
            }
        }
        return null;
    }

    private int getBufferSize(int sampleRate, int channel, int format) {
        // format is bits per sample, so 16 gives 2 bytes per sample.
        int w = format / 8;
        return sampleRate * w * channel * DEFAULT_MIN_BUFFER_SEC;
    }

    @Override
    public AudioInfo getPlayBufferInfo() {
        // Locks so the search never sees the list while writeAudioInfo is adding to it.
        synchronized (mAudioInfos) {
            return binarySearch(mReadOffset.get());
        }
    }

    @Override
    public int getPosition() {
        return mReadOffset.get();
    }

    public int getSize() {
        return mTotalWriteBufferSize.get();
    }

    @Override
    public boolean isBuffering() {
        // Stays true until a write arrives with isLast set; release sets it back to true.
        return !mIsLast;
    }

    /**
     * 如果不是流式的话，保存数据到文件系统
     *
     * @param store
     */
    public void save(IFileStore store) {
        // A store given earlier already received every chunk through write, so copying again would
        // duplicate the data.
        if (mFileStore != null) { // 如果已经指定了流存储
            return;
        }
        mFileStore = store;

        // The store is still kept, so later writes are mirrored to it even when nothing is copied
        // now.
        if (mBuffer == null || mTotalWriteBufferSize.get() == 0) {
            return;
        }
        if (mFileStore == null) {
            return;
        }
        try {
            byte[] buf = new byte[SAVE_FILE_BUF_SIZE];
            int pos = 0;
            int len = mTotalWriteBufferSize.get();
            // Copies in 4096-byte pieces; for 10000 bytes that is 4096, 4096 and 1808, followed by
            // an end marker.
            while(pos < len) {
                int left = len - pos;
                int readSize = left > SAVE_FILE_BUF_SIZE ? SAVE_FILE_BUF_SIZE : left;
                int read = mBuffer.readBytes(buf, pos, 0, readSize);
                pos += read;
                ByteInfo info = ByteInfo.obtain();
                // buf is reused for each piece, so each ByteInfo gets its own array trimmed to the
                // bytes read.
                info.data = Arrays.copyOf(buf, read);
                info.length = read;
                mFileStore.write(info);
            }
            // 写结束了
            ByteInfo info = ByteInfo.obtain();
            // An empty ByteInfo with isLast set tells the store's reader that the stream is
            // complete.
            info.isLast = true;
            mFileStore.write(info);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            // The stored stream is still ended, so its reader does not wait for more.
            try {
                ByteInfo info = ByteInfo.obtain();
                info.isLast = true;
                mFileStore.write(info);
            } catch (Exception ignored) {
            }
            // Rethrows the original exception, checked or not, even though save declares none.
            PcmBuffer.<RuntimeException>throwUnchecked(e);
        }
    }

    /**
     * 用于从某个位置开始读取数据
     *
     * @param offset
     */
    @Override
    public void setPosition(int offset) {
        mReadOffset.set(offset);
    }

    public void write(byte[] buf, int len, int percent, boolean isLast) throws IOException {
        IOException ex = null;
        // A null buf skips the memory write but still updates the end flag and sends a ByteInfo to
        // the store.
        if (buf != null && mBuffer != null) {
            try {
                // Writes at the current total, which appends; the total only grows after the write
                // succeeds, so a failed chunk leaves no gap.
                mBuffer.writeBytes(buf, 0, mTotalWriteBufferSize.get(), len);
                mTotalWriteBufferSize.addAndGet(len);
            } catch (IOException e) {
                ex = e;
            }
        }

        // Set even when the memory write failed.
        mIsLast = isLast;
        if (mFileStore != null) {
            ByteInfo byteInfo = ByteInfo.obtain();
            if (buf != null) {
                byteInfo.data = Arrays.copyOf(buf, len);
                byteInfo.length = len;
            }
            // A failed write also ends the stored stream so its reader does not wait for more
            // data.
            byteInfo.isLast = ex != null || isLast;
            byteInfo.percent = percent;
            mFileStore.write(byteInfo);
        }

        if (ex != null) {
            // Rethrown only after the store has received its end marker.
            PcmBuffer.<RuntimeException>throwUnchecked(ex);
        }

    }

    // 不声明受检异常，直接抛出原始的 IOException
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked, so with T inferred as RuntimeException any Throwable passes
        // through without being declared.
        throw (T) thrown;
    }

    /**
     * The first record takes endBufIndex as an absolute end from 0; each later one treats it as a
     * length added to the previous end. Example: calls with 100 then 150 give [0,100] and
     * [100,250].
     */
    public void writeAudioInfo(final int endBufIndex, final int endTextIndex, final int total, final int percent) {

        synchronized (mAudioInfos) {
            AudioInfo audioInfo = new AudioInfo();
            if (mLastBuffer == null) {
                audioInfo.mStartBufferIndex = 0;
                audioInfo.mEndBufferIndex = endBufIndex;

                audioInfo.mStartTextIndex = 0;
                audioInfo.mEndTextIndex = endTextIndex;
                audioInfo.mPercent = percent;
            } else {
                audioInfo.mStartBufferIndex = mLastBuffer.mEndBufferIndex;
                // The field starts at 0, so this sets end = previous end + endBufIndex.
                audioInfo.mEndBufferIndex += audioInfo.mStartBufferIndex + endBufIndex;
                audioInfo.mPercent = percent;

                // An unchanged text end means this audio still belongs to the previous span:
                // previous [0,12] with 12 gives [0,12] again, while 20 gives [12,20].
                if (mLastBuffer.mEndTextIndex == endTextIndex) {
                    audioInfo.mStartTextIndex = mLastBuffer.mStartTextIndex;
                    audioInfo.mEndTextIndex = mLastBuffer.mEndTextIndex;
                } else {
                    audioInfo.mStartTextIndex = mLastBuffer.mEndTextIndex;
                    audioInfo.mEndTextIndex = endTextIndex;
                }
            }
            mLastBuffer = audioInfo;
            mAudioInfos.add(audioInfo);
        }
    }

    public void reset() {
        // Only rewinds the cursor; written data and records stay, so playback can restart from the
        // start.
        mReadOffset.set(0);
    }

    public int read(byte[] buf) throws IOException {
        if (buf != null) {
            // The cursor is used as the source offset in the memory file, and the data always
            // lands at index 0 of buf.
            return read(buf, mReadOffset.get(), buf.length);
        }
        return 0;
    }

    /**
     * offset is a position in the memory file, not in buf. The result is the smaller of len and
     * the bytes written past offset: total 1000, offset 900, len 4096 reads 100. At the end of the
     * data it returns 0 rather than -1.
     */
    public int read(byte[] buf, int offset, int len) throws IOException {
        int read = 0;
        if (mBuffer != null && buf != null) {
            int left = mTotalWriteBufferSize.get() - offset;
            int canReadSize = left < len ? left : len;
            mBuffer.readBytes(buf, offset, 0, canReadSize);
            read = canReadSize;
            // Moves the cursor to offset + read, so reading at any offset also seeks there.
            mReadOffset.set(offset);
            mReadOffset.addAndGet(read);
        }
        return read;
    }

    public void release() {
        if (mBuffer != null) {
            mBuffer.close();
        }

        if (mAudioInfos != null) {
            mAudioInfos.clear();
        }

        // After clearing, isBuffering reports true and getPlayBufferInfo finds no record.
        mTotalWriteBufferSize.set(0);
        mReadOffset.set(0);
        mIsLast = false;
    }
}
