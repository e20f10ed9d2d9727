/*
 * Writes bytes to a file on its own background thread, so callers only enqueue and never block on
 * disk I/O. The constructor starts the thread at once. The thread creates and opens the file and
 * calls onWriteBegin. It then takes queued ByteInfo items one by one, writing each and reporting
 * progress, until an item marked last arrives, and then calls onWriteEnd. stop must be called, or
 * the thread stays blocked waiting for data. After finishing, the thread closes the file and, on
 * failure, calls onError before onCompleted.
 */
package com.vivo.aisdk.nmt.speech.base.store;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbsFileStore implements IFileStore {

    private static final String TAG = "AbsFileStore";
    private static final String CHARSET = "UTF-8";

    /**
     * Code passed to onError when an exception ends the write thread.
     */
    public static final int ERR_WRITE_FAILED = 1000;

    private boolean mAppend;
    private String mFilePath;
    private IFileStoreListener mFileStoreListener;
    /**
     * Bytes written in this session, counted from zero even when appending to an existing file.
     */
    private int mAppendSize;
    private LinkedBlockingQueue<ByteInfo> mByteInfos;
    protected RandomAccessFile mAccessFile;
    /**
     * Set when file creation or writing fails. It is volatile so that write and stop on caller
     * threads see it and stop enqueuing.
     */
    private volatile boolean mStop = false;

    private Runnable mSaveRunnale = new Runnable() {
        @Override
        public void run() {
            boolean isCompleted = true;
            try {
                // On failure the thread ends here. mStop turns later write calls into no-ops, and
                // the finally block still closes up and notifies the listener.
                if (!createFile(mFilePath)) {
                    mStop = true;
                    LogUtil.w(TAG,"FileStore create file failed !!! | "+mFilePath);
                    return;
                }
                LogUtil.d(TAG,"FileStore start | "+mFilePath);
                mAccessFile = new RandomAccessFile(mFilePath, "rw");
                onWriteBegin();

                if (mAppend) {
                    // With append, writing starts at the current end, so existing content is kept.
                    mAccessFile.seek(mAccessFile.length());
                }
                ByteInfo byteInfo;
                while (true) {
                    // take blocks until an item is queued, so this loop ends on an item marked
                    // last or on an exception.
                    byteInfo = mByteInfos.take();
                    if (byteInfo != null) {
                        if (byteInfo.data != null && byteInfo.length > 0) {
                            mAccessFile.write(byteInfo.data, byteInfo.offset, byteInfo.length);
                        }
                        mAppendSize += byteInfo.length;
                        handleProgress(byteInfo);
                        // Read before recycle, which resets isLast to false.
                        boolean isLast = byteInfo.isLast;
                        ByteInfo.recycle(byteInfo);
                        if (isLast) {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                onWriteEnd();
            } catch (Exception e) {
                isCompleted = false;
                mStop = true;
                LogUtil.e(TAG, e.getMessage());
                if (mFileStoreListener != null) {
                    String info = "AbsFileStore write file failed | " + e.getMessage();
                    mFileStoreListener.onError(ERR_WRITE_FAILED, info);
                }
            } finally {
                // Drops items left in the queue, then empties the static ByteInfo pool shared by
                // every store.
                mByteInfos.clear();
                ByteInfo.clear();
                closeQuietly(mAccessFile);
                if (mFileStoreListener != null) {
                    mFileStoreListener.onCompleted(isCompleted);
                }
            }
        }
    };

    public AbsFileStore(String filePath, boolean append) {
        this(filePath, append, null);
    }

    public AbsFileStore(String filePath, boolean append, IFileStoreListener listener) {
        this.mFilePath = filePath;
        this.mAppend = append;
        this.mFileStoreListener = listener;
        mByteInfos = new LinkedBlockingQueue<>();

        Thread thread = new Thread(mSaveRunnale);
        thread.setName("FileStoreThread");
        thread.start();
    }

    protected abstract void onWriteBegin();

    protected abstract void onWriteEnd();

    private boolean createFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            try {
                if (!file.getParentFile().mkdirs()) {
                    return false;
                }
            } catch (Exception e) {
                LogUtil.w(TAG,"create file ",e);
            }
        }
        // With append, an existing file is reused. Otherwise createNewFile returns false for an
        // existing file, so the store stops without writing.
        return (file.exists() && mAppend) || file.createNewFile();
    }

    private void handleProgress(ByteInfo info) {
        // A bare stop marker carries no progress data, so nothing is reported.
        if (info.isLast && info.total == 0 && info.percent == 0) {
            return;
        }
        // With no total, the caller-supplied percent is forwarded as is.
        if (info.total == 0 && mFileStoreListener != null) {
            mFileStoreListener.onProgress(info.percent);
        } else if (mFileStoreListener != null && info.total > 0) {
            // Progress is bytes written over total, capped at 100. For example, 2500 of 10000
            // bytes gives 25, and 12000 gives 100.
            if (mAppendSize >= info.total) {
                mFileStoreListener.onProgress(100);
            } else {
                mFileStoreListener.onProgress((int) (mAppendSize * 100.0 / info.total));
            }
        }
    }

    void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        	LogUtil.e(TAG, "closeQuietly Exception "+e.getMessage(), e);
        }
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public IFileStoreListener getFileStoreListener() {
        return mFileStoreListener;
    }

    @Override
    public int getSize() {
        return mAppendSize;
    }

    @Override
    public String getStoreFolder() {
        File file = new File(mFilePath);
        return file.getParent();
    }

    @Override
    public void setFileStoreListener(IFileStoreListener listener) {
        this.mFileStoreListener = listener;
    }

    @Override
    public void stop(boolean clear) {
        // After a failure no thread reads the queue, so pending items are only dropped.
        if (mStop) {
            mByteInfos.clear();
            return;
        }
        ByteInfo byteInfo = ByteInfo.obtain();
        byteInfo.isLast = true;
        // Clearing first drops unwritten data so the marker comes next. Without clear, everything
        // already queued is written before the thread ends.
        if (clear) {
            mByteInfos.clear();
            mByteInfos.offer(byteInfo);
        } else {
            mByteInfos.offer(byteInfo);
        }
    }

    @Override
    public void write(String text) {
        write(text, CHARSET);
    }

    @Override
    public void write(String text, String charset) {
        if (TextUtils.isEmpty(text) || mStop) {
            return;
        }
        try {
            // Encoded on the caller's thread. An unknown charset name is logged and the text is
            // dropped.
            byte[] data = text.getBytes(charset);
            ByteInfo byteInfo = ByteInfo.obtain();
            byteInfo.data = data;
            byteInfo.length = byteInfo.data.length;
            byteInfo.offset = 0;
            mByteInfos.offer(byteInfo);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void write(ByteInfo byteInfo) {
        if (!mStop && byteInfo != null) {
            // The caller's object itself is queued and recycled into the pool once written, so the
            // caller must not reuse it.
            mByteInfos.offer(byteInfo);
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        if (!mStop) {
            ByteInfo byteInfo = ByteInfo.obtain();
            // The array is queued by reference and written later, so the caller must not change it
            // until then.
            byteInfo.data = data;
            byteInfo.length = length;
            byteInfo.offset = offset;
            mByteInfos.offer(byteInfo);
        }
    }
}
