/*
 * Asynchronous file writer. Write calls from any thread only queue ByteInfo entries. A worker on
 * the shared pool, started by the constructor, opens the file, writes the entries in queue order,
 * counts bytes and reports progress, and it finishes only when it takes an entry marked isLast,
 * which stop queues. On any exception it sets mStop, so later writes are dropped, and reports
 * onError. Either way it clears the queue, closes the file and calls onCompleted with the outcome.
 */
package com.vivo.speechsdk.core.internal.store;

import com.vivo.aisdk.nmt.speech.base.store.ByteInfo;
import com.vivo.aisdk.nmt.speech.base.store.IFileStore;
import com.vivo.aisdk.nmt.speech.base.store.IFileStoreListener;

import android.os.Build;
import android.text.TextUtils;

import com.vivo.aisdk.nmt.speech.base.thread.DefaultThreadCachePool;
import com.vivo.speechsdk.base.utils.FileUtils;
import com.vivo.speechsdk.base.utils.IoUtil;
import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.LinkedBlockingQueue;

public abstract  class AbsFileStore implements IFileStore {

    /**
     * 写数据异常
     */
    public static final int ERR_WRITE_FAILED = 1000;
    private final static String TAG = "AbsFileStore";
    private static final String CHARSET = "UTF-8";
    /**
     * Protected so the hooks can use it; the worker opens it before onWriteBegin and closes it at
     * the end.
     */
    protected RandomAccessFile mAccessFile;
    private String mFilePath;
    private boolean mAppend;
    private IFileStoreListener mFileStoreListener;
    private LinkedBlockingQueue<ByteInfo> mByteInfos;
    private volatile boolean mStop = false;
    /**
     * Adds the length of each consumed entry, whether or not its data was written, and leaves out
     * bytes already in an appended file.
     */
    private volatile int mAppendSize;

    private Runnable mSaveRunnale = new Runnable() {

        @Override
        public void run() {
            LogUtil.d(TAG, "FileStore start | "+mFilePath);
            boolean success = true;
            try {
                //创建文件
                createFile(mFilePath);
                // 打开文件
                mAccessFile = new RandomAccessFile(mFilePath, "rw");
                // Without append, existing contents are cut to zero here, because createFile
                // leaves an existing file as it is.
                if (!mAppend) {
                    mAccessFile.setLength(0);
                }
                onWriteBegin();
                // 在尾部追加.
                if (mAppend) {
                    mAccessFile.seek(mAccessFile.length());
                }
                boolean finished = false;
                while (!finished) {
                    // take blocks until an entry arrives, so the worker waits without limit
                    // between writes.
                    ByteInfo byteInfo = mByteInfos.take();
                    if (byteInfo != null) {
                        // Entries without data, such as the stop marker, still count toward size
                        // and progress and can end the loop.
                        if (byteInfo.data != null && byteInfo.length > 0) {
                            // 同步写入
                            mAccessFile.write(byteInfo.data,byteInfo.offset, byteInfo.length);
                        }
                        // 统计写入文件的大小.
                        mAppendSize += byteInfo.length;

                        handleProgress(byteInfo);

                        if (byteInfo.isLast) {
                            finished = true;
                        }
                        // Each consumed entry, including one the caller built for write(ByteInfo),
                        // is handed to ByteInfo.recycle.
                        ByteInfo.recycle(byteInfo);
                    } else {
                        finished = true;
                    }

                }
                onWriteEnd();
            } catch (Exception e) {
                mStop = true;
                LogUtil.e(TAG, e.getMessage());
                if (mFileStoreListener != null) {
                    mFileStoreListener.onError(ERR_WRITE_FAILED, "AbsFileStore write file failed | " + e.getMessage());
                }
                success = false;
            } finally {
                // 清空数据
                mByteInfos.clear();
                ByteInfo.clear();
                IoUtil.closeQuietly(mAccessFile);
                if (mFileStoreListener != null) {
                    mFileStoreListener.onCompleted(success);
                }
                LogUtil.d(TAG, "FileStore end !!! | "+mFilePath);
            }

        }
    };

    /**
     * Creates missing parent folders and, on Android Q and later, applies
     * FileUtils.changeFolderPermission along the path and to the file. Folder errors are only
     * printed, so a missing folder shows up as the IOException from createNewFile.
     */
    private void createFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            try {
                file.getParentFile().mkdirs();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setFolderPermission(file.getParentFile());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // For an existing file createNewFile does nothing, but the permission change still runs
        // when not appending.
        if (!file.exists() || !mAppend) {
            file.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.changeFolderPermission(file);
                LogUtil.d(TAG, " changeFilePermission | " + file.getAbsolutePath());
            }
        }
    }

    /**
     * In one mode, total is 0 and the entry's own percent is reported. In the other, total is
     * above 0 and the percent comes from bytes written so far: with total 2000, 500 bytes give 25
     * and 2500 bytes give 100. A last entry with total and percent both 0, like the stop marker,
     * reports nothing.
     */
    private void handleProgress(ByteInfo byteInfo){
        if (byteInfo.isLast && byteInfo.total == 0 && byteInfo.percent == 0) {
            return;
        }
        if (byteInfo.total == 0){
            if (mFileStoreListener != null) {
                mFileStoreListener.onProgress(byteInfo.percent);
            }
        }else{
            if (mFileStoreListener != null && byteInfo.total > 0) {
                int percent = 0;
                if (mAppendSize >= byteInfo.total){
                    percent = 100;
                } else {
                    // Double arithmetic keeps mAppendSize * 100 from overflowing int, and the cast
                    // rounds down.
                    percent = (int)(mAppendSize * 100.0 / byteInfo.total);
                }
                mFileStoreListener.onProgress(percent);
            }
        }
    }

    /**
     * Recurses to the root first, so the permission change runs on every existing ancestor, from
     * the top down to this folder.
     */
    private void setFolderPermission(File file) throws IOException {
        if (file != null && file.exists()) {
            setFolderPermission(file.getParentFile());
            FileUtils.changeFolderPermission(file);
            LogUtil.d(TAG, " changeFolderPermission | " + file.getAbsolutePath());
        }
    }

    public AbsFileStore(String filePath, boolean append) {
        this(filePath, append, null);
    }

    /**
     * The worker starts at once, so writes can be queued immediately; a null listener only
     * silences callbacks.
     */
    public AbsFileStore(String filePath, boolean append, IFileStoreListener fileStoreListener) {
        mFilePath = filePath;
        mAppend = append;
        mFileStoreListener = fileStoreListener;
        mByteInfos = new LinkedBlockingQueue<>();
        // 启动写入Runnable
        DefaultThreadCachePool.getInstance().execute(mSaveRunnale);
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public String getStoreFolder() {
        File file = new File(mFilePath);
        return file.getParent();
    }

    @Override
    public void setFileStoreListener(IFileStoreListener fileStoreListener) {
        mFileStoreListener = fileStoreListener;
    }

    @Override
    public IFileStoreListener getFileStoreListener() {
        return mFileStoreListener;
    }

    @Override
    public int getSize() {
        return mAppendSize;
    }

    /**
     * 停止
     * @param discard true 丢弃之前的等待写入的数据, false 不丢弃
     */
    @Override
    public void stop(boolean discard) {
        ByteInfo byteInfo = ByteInfo.obtain();
        byteInfo.isLast = true;
        if (discard){
            mByteInfos.clear();
            mByteInfos.offer(byteInfo);
        }
        else{
            mByteInfos.offer(byteInfo);
        }
    }

    @Override
    public void write(String msg) {
        write(msg, CHARSET);
    }

    @Override
    public void write(String msg, String charset) {
        // Null or empty text is ignored; the text is encoded now, and an unknown charset is only
        // logged.
        if (!TextUtils.isEmpty(msg) && !mStop) {
            try {
                LogUtil.d(TAG, "write text | " + msg);
                byte[] bytes = msg.getBytes(charset);
                ByteInfo byteInfo = ByteInfo.obtain();
                byteInfo.data = bytes;
                byteInfo.length = bytes.length;
                byteInfo.offset = 0;
                mByteInfos.offer(byteInfo);
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void write(ByteInfo byteInfo) {
        if (byteInfo != null && !mStop) {
            mByteInfos.offer(byteInfo);
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        // The array is referenced, not copied, so it must stay unchanged until the worker has
        // written it.
        if (mStop) {
            return;
        }
        ByteInfo byteInfo = ByteInfo.obtain();
        byteInfo.data = data;
        byteInfo.length = length;
        byteInfo.offset = offset;
        mByteInfos.offer(byteInfo);
    }

    /**
     * 写数据开始时回调
     */
    protected abstract void onWriteBegin();

    /**
     * 写数据结束时回调
     */
    protected abstract void onWriteEnd();
}
