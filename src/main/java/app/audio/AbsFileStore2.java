/*
 * Writes audio byte chunks to a file on a background task. The constructor submits writerTask,
 * which creates or opens the file and then blocks on a queue, taking the PcmChunk objects that
 * enqueueData adds, writing each one and recycling it into the shared PcmChunk pool. finish queues
 * a chunk marked isLast, which ends the loop so onClose runs; with cancel it first drops every
 * pending chunk. Subclasses hook onOpen before any data is written and onClose after the last
 * chunk. An exception sets stopped so later enqueueData calls are dropped, and the finally block
 * empties the queue, clears the chunk pool and closes the file.
 */
package app.audio;

import android.os.Build;

import com.vivo.speechsdk.base.utils.FileUtils;
import com.vivo.speechsdk.base.utils.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.LinkedBlockingQueue;

import app.util.LogUtil2;
import app.translator.util.TaskExecutor;

public abstract class AbsFileStore2 {

    protected RandomAccessFile file;

    private String filePath;
    private boolean append;
    private LinkedBlockingQueue<PcmChunk> queue;
    /**
     * Written by the writer task on failure and read by enqueueData on caller threads, which is
     * why it is volatile.
     */
    private volatile boolean stopped = false;

    /**
     * Running sum of every taken chunk's length, including the end marker's length of 0; only the
     * writer task updates it.
     */
    private int writtenBytes;

    public AbsFileStore2(String path, boolean append, FileOptions options) {
        this.filePath = path;
        this.append = append;
        queue = new LinkedBlockingQueue<>();

        TaskExecutor.getInstance().submitRunnable(writerTask);
    }

    private Runnable writerTask = new Runnable() {
        @Override
        public void run() {
            LogUtil2.logDebug("AbsFileStore", "FileStore start | " + filePath);
            try {
                prepareFile(filePath);
                file = new RandomAccessFile(filePath, "rw");
                if (!append) {
                    // Without append an existing file is cut to zero length, so no old audio
                    // remains past the new data.
                    file.setLength(0);
                }
                onOpen();
                if (append) {
                    // Seeking after onOpen means appended data always starts at the current end of
                    // the file, whatever onOpen did to the pointer.
                    file.seek(file.length());
                }
                while (true) {
                    // take blocks until a chunk arrives; the loop leaves only on an isLast chunk
                    // or an exception.
                    PcmChunk chunk = queue.take();
                    if (chunk != null) {
                        if (chunk.data != null && chunk.length > 0) {
                            file.write(chunk.data, chunk.offset, chunk.length);
                        }
                        writtenBytes += chunk.length;
                        onChunkWritten(chunk);
                        // isLast must be read before recycle, because recycle resets it to false.
                        boolean eof = chunk.isLast;
                        PcmChunk.recycle(chunk); // recycle chunk object
                        if (eof) {
                            break;
                        }
                    }
                }
                onClose();
            } catch (Exception e) {
                stopped = true;
                LogUtil2.logError("AbsFileStore", e.getMessage());
            } finally {
                queue.clear();
                PcmChunk.clearPool();
                IoUtil.closeQuietly(file);
                LogUtil2.logDebug("AbsFileStore", "FileStore end !!! | " + filePath);
            }
        }
    };

    protected abstract void onOpen();

    private void onChunkWritten(PcmChunk curChunk) {
        // 目前不做处理
        int index = curChunk.index;
    }

    protected abstract void onClose();

    private void prepareFile(String audioPath) throws IOException {
        File file = new File(audioPath);
        if (!file.getParentFile().exists()){
            try {
                file.getParentFile().mkdirs();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File folder = file.getParentFile();
                    fixFolderPermission(folder);
                    LogUtil2.logDebug("AbsFileStore", " changeFolderPermission | " + (folder == null ? "null" : folder.getAbsolutePath()));
                }
            } catch (Exception e) {
                LogUtil2.logError("AbsFileStore", e.getMessage());
            }
        }
        // createNewFile does nothing for an existing file; truncation in overwrite mode comes
        // later from setLength(0).
        if (!file.exists() || !append) {
            file.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                FileUtils.changeFolderPermission(file);
                LogUtil2.logDebug("AbsFileStore", " changeFilePermission | " + file.getAbsolutePath());
            }
        }
    }

    /**
     * Recursing first changes permissions from the outermost existing folder downward, ending with
     * folder itself.
     */
    private void fixFolderPermission(File folder) throws IOException {
        if (folder != null && folder.exists()) {
            fixFolderPermission(folder.getParentFile());
            FileUtils.changeFolderPermission(folder);
        }
    }

    public int getWrittenBytes() {
        return writtenBytes;
    }

    /**
     * Without cancel the end marker waits behind all pending data; with cancel the pending chunks
     * are discarded without being recycled.
     */
    public void finish(boolean cancel) {
        PcmChunk chunk = PcmChunk.obtain();
        chunk.isLast = true;
        if (cancel) {
            queue.clear();
            queue.offer(chunk);
        } else {
            queue.offer(chunk);
        }
    }

    /**
     * The array is stored, not copied, so the caller must leave it unchanged until the writer task
     * has written it.
     */
    public void enqueueData(byte[] data, int offset, int length) {
        if (stopped) {
            LogUtil2.logError("AbsFileStore", "FileStore stopped, data dropped | " + filePath);
            return;
        }
        PcmChunk chunk = PcmChunk.obtain();
        chunk.data = data;
        chunk.length = length;
        chunk.offset = offset;
        queue.offer(chunk);
    }
}
