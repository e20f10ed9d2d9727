/*
 * Streams a PCM or WAV file to an IRecoderListener in fixed-size chunks, as if it were live
 * recording. prepare checks the file, sizes each chunk to 40 ms of audio from the sample rate,
 * channel count and bit depth, and stores the file info. After a successful prepare, start runs
 * the read loop on the calling thread and startAsync runs it on the AsyncTask thread pool. A
 * volatile state field (idle, prepared, recording, paused, stopping, finished) is shared between
 * the loop and pause, resume, stop and release, which wake a paused loop through mLock.
 */
package com.vivo.speechsdk.core.vivospeech.tts.audio;

import android.os.AsyncTask;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 从文件中转录PCM
 */
public class FileAudioRecoder implements IAudioRecoder {

    private static final String TAG = "FileAudioRecoder";
    //HEADER长度
    private static final int WAV_HEAD_SIZE = 44;
    //默认间隔
    private static final int DEFAULT_INTERVAL = 40;

    private static final int EVENT_ON_START = 10;

    private static final int EVENT_ON_AUDIO = 11;

    private static final int EVENT_ON_STOP = 12;

    private static final int CODE_RESUMED = 1;

    /**
     * Bytes requested per read. prepare overwrites it with the same value it stores in mFileInfo,
     * so each read matches the allocated buffer.
     */
    private int mBufferSize = 1024 * 4;

    public static final int WAV = 0;
    public static final int PCM = 1;

    /**
     * Source-only marker for int parameters and fields that take WAV or PCM.
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {

    }

    private IRecoderListener mRecoderListener;

    /**
     * Set by prepare and read once at the start of each run, so a restart from the finished state
     * reuses the last prepared file.
     */
    private FileInfo mFileInfo;
    private static class FileInfo {
        public String mFilePath;
        public int mFileType;
        public int mBufferSize;

        public FileInfo(String filePath, int fileType, int bufferSize) {
            mFilePath = filePath;
            mFileType = fileType;
            mBufferSize = bufferSize;
        }
    }

    //状态机：100 空闲，101 准备，102 录音，103 暂停，104 停止，105 结束

    private volatile int mState = 100;

    /**
     * Monitor the paused read loop waits on; resume, stop, release and a resuming start notify it.
     */
    private Object mLock = new Object();

    public FileAudioRecoder() {
        super();
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {

            RandomAccessFile file = null;
            int numberOfBytes = 0;
            try {
                FileInfo info = mFileInfo;
                byte[] buffer = new byte[info.mBufferSize];
                file = new RandomAccessFile(new File(info.mFilePath), "r");
                file.seek(0);
                if (info.mFileType == WAV) {
                    //wav type will skip hedader
                    file.skipBytes(WAV_HEAD_SIZE);
                }
                LogUtil.d(TAG, "onStart EVENT_ON_START:" + info.mFilePath);
                if (mRecoderListener != null) {
                    mRecoderListener.onStart();
                }
                // The read happens before the state check. A chunk read just before a pause is
                // delivered after resume, while a chunk read after stop or release is dropped;
                // read returns -1 at end of file, which also ends the loop.
                while (!((numberOfBytes = file.read(buffer, 0, mBufferSize)) <= 0 || !isRunning())) {

                    if (mState == 103) {
                        synchronized (mLock) {
                            try {
                                // Re-checks in a loop so only a real state change ends the wait; a
                                // stop or release seen on waking leaves the loop without
                                // delivering the pending chunk.
                                while (mState == 103) {
                                    mLock.wait();
                                }
                                if (!isRunning()) {
                                    break;
                                }
                            } catch (InterruptedException e) {
                                // An interrupt ends the wait early, and the pending chunk is still
                                // delivered.
                                LogUtil.e(TAG, e.getMessage());
                            }
                        }
                    }
                    LogUtil.d(TAG, "EVENT_ON_AUDIO");
                    if (mRecoderListener != null) {
                        mRecoderListener.onRecoder(buffer, numberOfBytes);
                    }
                    // Sleeps 20 ms after each chunk to pace delivery.
                    Thread.sleep(20);
                }
                LogUtil.d(TAG, "onStop EVENT_ON_STOP");
            } catch (FileNotFoundException e) {
                LogUtil.e(TAG, e.getMessage());
            } catch (IOException e) {
                LogUtil.e(TAG, e.getMessage());
            } catch (InterruptedException e) {
                LogUtil.e(TAG, e.getMessage());
            } finally {
                // onStop fires on every exit, including a file that failed to open. States 102 to
                // 104 become 105 so handleStart and canPrepare accept the recorder again, while a
                // release (100) is left unchanged.
                if (mRecoderListener != null) {
                    mRecoderListener.onStop();
                }
                if (mState == 102 || mState == 103
                        || mState == 104) {
                    mState = 105;
                }
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
    };

    /**
     * Allows prepare only from idle (100) or finished (105).
     */
    private boolean canPrepare() {
        switch (mState) {
            case 100:
                return true;
            case 105:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for an existing regular file; directories and missing paths fail.
     */
    private boolean fileVerify(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            return file.exists();
        }
        return false;
    }

    /**
     * Return codes: 1000 not prepared, 1001 already running, 1002 still stopping after the wait. A
     * paused recorder is resumed instead and CODE_RESUMED is returned.
     */
    private int handleStart(IRecoderListener listener) {
        if (mState == 100) {
            return 1000;
        }
        if (mState == 102) {
            return 1001;
        }
        if (mState == 103) {
            mState = 102;
            notifyStartRecord();
            return CODE_RESUMED;
        }
        if (isStoping()) {
            return 1002;
        }
        // Reached only from 101 or 105, including a stop that finished during the isStoping wait.
        // The listener is replaced only on this path, so a resume keeps the old one.
        if (mState == 101 || mState == 105) {
            mState = 102;
        }
        mRecoderListener = listener;
        return 0;
    }

    /**
     * 判断播放器状态
     */
    private boolean isRunning() {
        switch (mState) {
            case 102:
                return true;
            case 103:
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断播放器状态
     */
    private boolean isStoping() {
        // Polls three times, 40 ms apart (120 ms in all), while stopping. Returns true only if the
        // state is still 104 afterwards, and callers then return failure.
        if (mState == 104) {
            for (int i = 0; i < 3; i++) {
                try {
                    //当前状态为正在停止状态，120ms后再次判断
                    Thread.sleep(DEFAULT_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //120ms后仍然处于停止状态报错返回
            if (mState == 104) {
                return true;
            }
        }
        return false;
    }
    private void notifyStartRecord() {
        synchronized (mLock) {
            mLock.notify();
        }
    }


    @Override
    public synchronized int start(IRecoderListener listener) {
        int code = handleStart(listener);
        if (code == 0) {
            // Runs the loop on the caller thread and returns only when it ends. Because the method
            // is synchronized, startAsync and prepare block meanwhile, while the unsynchronized
            // pause, resume and stop still work from other threads.
            mRunnable.run();
        }
        // A resume reached through start reports 0, the same as a fresh start.
        return code == CODE_RESUMED ? 0 : code;
    }

    public synchronized int startAsync(IRecoderListener listener) {
        int code = handleStart(listener);
        if (code == 0) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(mRunnable);
        }
        return code == CODE_RESUMED ? 0 : code;
    }

    @Override
    public int pause() {
        if (mState == 102) {
            // Only the state changes; the loop notices at its next chunk and waits.
            mState = 103;
            return 0;
        }
        return -1;
    }

    @Override
    public int resume() {
        if (mState == 103) {
            mState = 102;
            notifyStartRecord();
            return 0;
        }
        return -1;
    }

    @Override
    public int stop() {
        if (isRunning()) {
            // Works from recording or paused. The notify wakes a paused loop so it sees 104 and
            // exits, and the loop's finally then sets 105.
            mState = 104;
            notifyStartRecord();
            return 0;
        }
        return -1;
    }

    @Override
    public int release() {
        // Unconditional. A running loop exits at its next check and its finally leaves 100 in
        // place, so prepare is required again before start.
        mState = 100;//release 回到空闲状态
        notifyStartRecord();
        return 0;
    }

    synchronized public boolean prepare(String filePath, @FileType int fileType, int rateHz, int channels, int bitDepth) {

        if (isStoping()) {
            return false;
        }
        if (!canPrepare()) {
            return false;
        }
        if (!fileVerify(filePath)) {
            return false;
        }
        // Bytes per second, then divided by 25 chunks per second. Example: 16000 Hz, 1 channel and
        // 16 bit give 32000 B/s and 1280-byte chunks.
        int b = rateHz * channels * bitDepth / 8;
        mBufferSize = b / (1000 / DEFAULT_INTERVAL);
        mFileInfo = new FileInfo(filePath, fileType, mBufferSize);

        //update status
        mState = 101;
        return true;
    }

    @Deprecated
    @Override
    public boolean prepare(int rateHz, int channels, int bitDepth) {
        // Always fails; this recorder needs a file path.
        return false;
    }
}
