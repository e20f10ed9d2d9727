/*
 * Serves PCM audio to playback from a file that loadFile opens read-only, through the PcmBuffer2
 * interface. size holds the file length and position the read offset. read continues from position
 * and advances it by the count returned, while setPosition and reset move both the counter and the
 * file pointer together. isBuffering is true until loadFile succeeds and again after release.
 */
package app.audio;

import com.vivo.aisdk.nmt.speech.base.store.IFileStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.LogUtil2;

public class MemoryPcmBuffer implements PcmBuffer2 {

    private IFileStore fileStore;
    RandomAccessFile file;

    private AtomicInteger size = new AtomicInteger();
    private AtomicInteger position = new AtomicInteger();
    private volatile boolean ready;

    public MemoryPcmBuffer(int sampleRate, int sampleSizeInBits, int channels) {
        this(sampleRate, sampleSizeInBits, channels, null);
    }

    public MemoryPcmBuffer(int sampleRate, int sampleSizeInBits, int channels, IFileStore fileStore) {
        final int mBufLen = computeBufferSize(sampleRate, sampleSizeInBits, channels);
        LogUtil2.logDebug("MyPcmBuffer", "Memory Buffer Size " + mBufLen);
        this.fileStore = fileStore;
    }

    private int computeBufferSize(int sampleRate, int sampleSizeInBits, int channels) {
        // Bytes per second times 1800: 16000 Hz, 16 bits, one channel gives 16000 * 2 * 1 * 1800 =
        // 57,600,000; bit sizes below 8 give 0.
        return (sampleRate * (sampleSizeInBits / 8) * channels) * 1800;
    }

    public int readFromFile(byte[] mBuff,int start, int len) throws IOException {
        if (file == null || mBuff == null) {
            return 0;
        }
        // Clamps to what remains after start: size 1000, start 900, len 256 reads 100 bytes. Bytes
        // land in mBuff from index 0 and come from the file's current pointer, not from start, so
        // start must match that pointer; position then becomes start plus the clamped count, not
        // what file.read returned.
        int availableBytes = (size.get() - start);
        int realReadBytes = availableBytes < len ? availableBytes : len;
        file.read(mBuff,0,realReadBytes);

        position.set(start);
        position.addAndGet(realReadBytes);
        return realReadBytes;
    }

    public void loadFile(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        size.set(0);
        // The length is cast to int, so only files under 2 GiB report a correct size.
        size.addAndGet((int) this.file.length());
        // Set last, so isBuffering turns false only once the file is open and sized.
        ready = true;
    }

    @Override
    public int getPosition() {
        return position.get();
    }

    @Override
    public int getSize() {
        return size.get();
    }


    @Override
    public boolean isBuffering() {
        return !ready;
    }

    @Override
    public int read(byte[] mBuff) throws IOException{
        if (mBuff != null) {
            return readFromFile(mBuff, position.get(), mBuff.length);
        }
        return 0;
    }

    @Override
    public void release(){
        // Before loadFile nothing changes, and if close throws, size, position and ready keep
        // their old values.
        if (file != null) {
            try {
                file.close();
                size.set(0);
                position.set(0);
                ready = false;
            } catch (IOException e) {
                LogUtil2.logError("MyPcmBuffer", "release:" + e.getMessage());
            }
        }
    }

    @Override
    public void reset() {
        // The counter and the file pointer both return to the start.
        position.set(0);
        if (file != null) {
            try {
                file.seek(0);
            } catch (IOException e) {
                LogUtil2.logError("MyPcmBuffer", "reset:" + e.getMessage());
            }
        }
    }

    /**
     * 移动到指定位置
     */
    @Override
    public void setPosition(int p) {
        try {
            position.set(p);
            // Requires loadFile first: only IOException is caught, so with no file a
            // NullPointerException escapes after position has already changed.
            file.seek(p);
        } catch (IOException e) {
            LogUtil2.logError("MyPcmBuffer", "setPosition " + position);
        }
    }
}
