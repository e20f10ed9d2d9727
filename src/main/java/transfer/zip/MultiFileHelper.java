/*
 * Streams a list of files between two sides as an uncompressed zip. To send, addFile queues paths
 * and initBuffers prepares the in-memory zip; each readFiles call then copies the next chunk of
 * zip bytes into the caller's array, with every entry named by the file's absolute path, until it
 * returns -1. To receive, createPipe clears the path list and opens a pipe, and writeData pushes
 * incoming bytes into it and starts UnzipThread, which writes entries to disk and records them;
 * finishWrite then closes the pipe and waits for the thread. One process-wide instance holds all
 * of this state, so both roles share the same fields.
 */
package transfer.zip;

import android.annotation.SuppressLint;
import android.os.ParcelFileDescriptor;

import com.vivo.easytransfer.EasyShareData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import app.AppTranslator;
import app.util.LogUtil2;

public class MultiFileHelper {

    private final String tag = "MultiFileHelper";
    private byte[] data = null;
    private EasyShareData shareData = null;
    /**
     * On the sending side, this holds the paths that readFiles walks in order via fileIndex. On
     * the receiving side, createPipe empties it and UnzipThread fills it with each fully written
     * file, so read it only after finishWrite has joined that thread.
     */
    private final List<String> filePaths = new ArrayList<>();
    /**
     * Set to false once readFiles finds no path left to start; reset sets it back to true.
     */
    private boolean hasMoreFiles = true;
    /**
     * True when readFiles must open a new entry or take the next path, and false while the current
     * file's bytes are being copied.
     */
    private boolean needEntryStart = true;
    private File currentFile;
    private int fileIndex = 0;
    private InputStream pipeInput;
    private OutputStream pipeOutput;
    private BufferedInputStream fileInput;
    private ByteArrayOutputStream byteBuffer;
    private SafeZipOutputStream zipStream;
    private byte[] readBuffer;
    private final int bufferSize = 4096;
    /**
     * 40960 bytes. readFiles aims to keep each chunk under this ceiling, and the receiving side
     * uses it as its copy buffer size.
     */
    private final int maxBufferSize = bufferSize * 10;
    private ZipEntry currentEntry;
    /**
     * volatile, so that getInstance's double-checked locking publishes a fully constructed
     * instance.
     */
    private static volatile MultiFileHelper instance;
    /**
     * Running CRC-32 of the current file's bytes. It is cleared at each entry start and copied
     * into the entry before closeEntry.
     */
    private final CRC32 crc = new CRC32();
    private UnzipThread unzipThread = null;


    private MultiFileHelper() {
    }

    public static MultiFileHelper getInstance() {
        if (instance == null) {
            synchronized (MultiFileHelper.class) {
                if (instance == null) {
                    instance = new MultiFileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call builds a fresh helper. Nothing the old one holds is closed here.
     */
    public static void resetInstance() {
        instance = null;
    }

    public void addFile(String filePath) {
        filePaths.add(filePath);
    }

    /**
     * Rewinds the sending state to the first queued path and closes the buffers and any open file,
     * but keeps filePaths. Because the zip stream's close drops its target, initBuffers must run
     * again before the next readFiles.
     */
    public void reset() throws IOException {
        unzipThread = null;
        fileIndex = 0;
        hasMoreFiles = true;
        currentFile = null;
        needEntryStart = true;
        if (byteBuffer != null) {
            byteBuffer.close();
        }

        if (zipStream != null) {
            zipStream.close();
        }
        if (fileInput != null) {
            fileInput.close();
        }
        fileInput = null;
    }

    /**
     * Buffer offset just past the current entry's header within this chunk. readFiles adds it to
     * the loop's room check and clears it on each call.
     */
    private int entryStart = 0;

    /**
     * Must run before readFiles. The zip stream writes into byteBuffer, which each readFiles call
     * drains, and readBuffer holds one 4096-byte file read.
     */
    public void initBuffers() {
        byteBuffer = new ByteArrayOutputStream(maxBufferSize);
        zipStream = new SafeZipOutputStream(byteBuffer);
        readBuffer = new byte[bufferSize];
    }


    /**
     * parcel[0] is the read end, handed to UnzipThread, and parcel[1] is the write end that
     * writeData uses. The thread is created here but is only started by writeData.
     */
    public void createPipe() throws IOException {
        ParcelFileDescriptor[] parcel = ParcelFileDescriptor.createPipe();
        filePaths.clear();// 重置路径
        pipeInput = new ParcelFileDescriptor.AutoCloseInputStream(parcel[0]);
        pipeOutput = new ParcelFileDescriptor.AutoCloseOutputStream(parcel[1]);
        unzipThread = new UnzipThread();
    }

    /**
     * Reads the pipe as a zip stream until it ends, recreating each accepted entry as a file or
     * directory at the absolute path its name gives.
     */
    @SuppressLint("SecDev_InputSan_04")
    class UnzipThread extends Thread {
        @Override
        public void run() {
            LogUtil2.logDebug(tag, "doInBackground: ");
            // The sender writes entry headers with CRC 0, so this reader, which tolerates a failed
            // CRC check, is used.
            ZipInputStreamWithoutCRC zis = new ZipInputStreamWithoutCRC(pipeInput);
            try {
                BufferedOutputStream dest;
                // Entry names are the sender's absolute paths in this app's external cache and
                // realtime folders; a name that resolves outside both is skipped.
                File cacheDir = AppTranslator.application.getExternalCacheDir();
                File realtimeDir = AppTranslator.application.getExternalFilesDir("realtime");
                // 读取一个进入点
                ZipEntry entry = zis.getNextEntry();
                // getNextEntry returns null at the end of the pipe data or after an unreadable
                // header, and either one ends the loop.
                while (entry != null) {
                    String entryName = entry.getName();
                    LogUtil2.logInfo(tag, "DeCompress file: " + entry.getName());
                    File file = new File(entryName);
                    // isInside compares canonical paths, so a name whose .. parts lead out of both
                    // folders is skipped without writing anything. The next getNextEntry passes
                    // over its unread bytes.
                    if (!isInside(file, cacheDir) && !isInside(file, realtimeDir)) {
                        entry = zis.getNextEntry();
                        continue;
                    }
                    if (!entry.isDirectory()) {
                        //如果是文件
                        dest = null;
                        boolean complete = false;
                        try {
                            //如果文件不存在,首先创建父路径,然后在创建文件
                            if (!file.exists()) {
                                File parentFile = file.getParentFile();
                                if (!parentFile.exists()) {
                                    parentFile.mkdirs();
                                }
                                file.createNewFile();
                            }
                            int count = 0;
                            byte data[] = new byte[maxBufferSize];
                            // 写入文件
                            dest = new BufferedOutputStream(new FileOutputStream(file));
                            // read returns -1 at the end of the current entry, not at the end of
                            // the whole stream.
                            while ((count = zis.read(data)) != -1) {
                                dest.write(data, 0, count);
                            }
                            complete = true;
                        } finally {
                            if (dest != null) {
                                dest.close();
                            }
                            // Only a copy that ran to the end is recorded. If the copy threw, the
                            // IOException leaves the loop and later entries are not extracted.
                            if (complete && file.exists()) {
                                filePaths.add(file.getAbsolutePath());
                            }
                        }
                    } else {
                        //如果是目录
                        if (!file.exists()) {
                            file.mkdirs(); //创建目录
                        }
                    }
                    entry = zis.getNextEntry();
                }
            } catch (IOException e) {
                LogUtil2.logDebug(tag, "run: unzip mutifiles fail." + e.getMessage());
            } finally {
                try {
                    pipeInput.close();
                    pipeInput = null;
                } catch (Exception e) {
                    LogUtil2.logDebug(tag, "inputStream.close()." + e.getMessage());
                }
                LogUtil2.logDebug(tag, "end.");
            }
        }
    }

    /**
     * The separator suffix keeps a sibling such as cache2 from matching cache, and dir itself does
     * not count as inside. A null dir, as getExternal*Dir returns when storage is unavailable,
     * gives false. getCanonicalPath can throw, which ends extraction in run.
     */
    private static boolean isInside(File file, File dir) throws IOException {
        return dir != null && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    /**
     * Fills data with the next chunk of zip bytes and returns its length, or returns -1 when no
     * queued path is left to start. Each call resumes mid-file where the last one stopped, using
     * currentFile, fileInput and needEntryStart. After the final entry closes, that chunk is
     * returned with its length and the following call returns -1. A file that is missing when its
     * turn comes gets no entry.
     */
    public int readFiles(byte[] data) throws IOException {
        byteBuffer.reset(); // Prepare for new data
        entryStart = 0;
        // The loop stops before another 4096-byte read could reach 40960 bytes, and entryStart is
        // counted too. For example, after a 150-byte header at offset 0, entryStart is 150 and
        // data keeps being added while size + 4096 + 150 < 40960.
        while (byteBuffer.size() + bufferSize + entryStart < maxBufferSize) {
            if (currentFile != null && currentFile.exists()) {
                if (needEntryStart) {
                    // The entry name is the sender's absolute path, which UnzipThread on the other
                    // side recreates as given.
                    currentEntry = new ZipEntry(currentFile.getAbsolutePath());
                    long length = currentFile.length();
                    // putNextEntry rejects a STORED entry that lacks a size or CRC. So the length
                    // is set now, and the CRC is set to 0 until the whole file has been read; the
                    // local header that putNextEntry writes carries that 0.
                    currentEntry.setCompressedSize(length); // Set the file size
                    currentEntry.setSize(length);
                    currentEntry.setCrc(0);

                    // time stamp in extra
                    long lastModifiedTime = currentFile.lastModified();
                    // The modification time travels in the entry's extra field as its decimal
                    // millisecond string.
                    byte[] extra = Long.toString(lastModifiedTime).getBytes("UTF-8");
                    currentEntry.setExtra(extra);

                    crc.reset();
                    // no compression
                    currentEntry.setMethod(ZipEntry.STORED);
                    zipStream.putNextEntry(currentEntry);
                    // Taken after putNextEntry, so the value includes the header just written.
                    entryStart = byteBuffer.size();
                    fileInput = new BufferedInputStream(new FileInputStream(currentFile));
                    needEntryStart = false;
                }

                int length = fileInput.read(readBuffer);
                if (length == -1) {
                    needEntryStart = true;
                    fileInput.close();
                    fileInput = null;
                    // update the crc
                    currentEntry.setCrc(crc.getValue());

                    // For a STORED entry, closeEntry throws a ZipException if the bytes copied
                    // differ from the length taken at putNextEntry, or if the CRC differs from the
                    // value just set. Either can happen if the file changed while it was being
                    // read.
                    zipStream.closeEntry();
                    // If the list is exhausted, hasMoreFiles turns false and the check below ends
                    // the chunk.
                    if (fileIndex < filePaths.size()) {
                        String path = filePaths.get(fileIndex++);
                        currentFile = new File(path);
                    } else {
                        LogUtil2.logDebug(tag, "readFiles: end of file list 2");
                        hasMoreFiles = false; // End of current files
                    }
                } else {
                    crc.update(readBuffer, 0, length);
                    zipStream.write(readBuffer, 0, length);
                }
            } else {
                // Reached when there is no current file or it no longer exists. Between entries
                // this moves on to the next path, and a missing next file is skipped on the
                // following pass. Mid-entry it stops and returns what is already buffered.
                if (needEntryStart) {
                    needEntryStart = true;
                    if (fileIndex < filePaths.size()) {
                        String path = filePaths.get(fileIndex++);
                        currentFile = new File(path);
                    } else {
                        LogUtil2.logDebug(tag, "readFiles: end of file list 1");
                        hasMoreFiles = false; // End of current files
                        return -1;
                    }
                } else {
                    break;
                }
            }
            if (!hasMoreFiles) {
                currentFile = null;
                // Releases the deflater and leaves the loop. The zip's central directory is not
                // written here, since finish is not called.
                zipStream.endDeflater();
                break;
            }
        }

        // flush pushes pending zip bytes into byteBuffer before they are copied out.
        zipStream.flush();
        LogUtil2.logInfo(tag, "baos length:" + byteBuffer.size());
        byte[] currentData = byteBuffer.toByteArray();
        byteBuffer.reset(); // Prepare for new data
        // data must be at least as long as the chunk, or arraycopy throws
        // IndexOutOfBoundsException. The loop check keeps the chunk below 40960 bytes plus one
        // entry header.
        System.arraycopy(currentData, 0, data, 0, currentData.length);
        return currentData.length;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setShareData(EasyShareData shareData) {
        this.shareData = shareData;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    public byte[] getData() {
        return data;
    }

    public EasyShareData getShareData() {
        return shareData;
    }

    /**
     * 数据读取进度通知
     *
     * @param currentSize 当前已被读取字节数
     */
    public void onReadProgress(int currentSize) {
    }

    /**
     * createPipe must have run first, because it creates both the pipe and the thread. The thread
     * is started on the first call.
     */
    public void writeData(byte[] bytes, int offset, int writeCount) throws IOException {
        pipeOutput.write(bytes, offset, writeCount);
        if (!unzipThread.isAlive()) {
            unzipThread.start();
        }
    }

    /**
     * Closing the write end lets the reader see the end of the data, so UnzipThread finishes its
     * last entry and exits. join then waits for the thread, so filePaths is complete when this
     * returns unless the wait is interrupted.
     */
    public void finishWrite(int resultCode) {
        if (pipeOutput != null) {
            try {
                pipeOutput.flush();
                pipeOutput.close();
                if (unzipThread != null) {
                    try {
                        unzipThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            } catch (IOException e) {
                LogUtil2.logError(tag, "writeFinish error." + e.getMessage());
            }
        }
    }
}
