/*
 * Hands a transfer framework's backup and restore callbacks to the shared DataManager singleton,
 * which takes file paths and data chunks. onInit is called first with a mode and prepares
 * DataManager for it. During a backup, onBackup queues the AITranslate.db database and every file
 * found under shared_prefs, and onRead pulls the packed bytes out. During a restore, onWrite feeds
 * the incoming bytes in. A write failure sets writeFailed, which onRestore turns into its result,
 * and onClose ends the backup and releases DataManager.
 */
package com.vivo.easytransferdemo;

import android.content.Context;

import backup.DataManager;

import com.vivo.camerascan.translate.TranslateModelApplication;
import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.translator.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupRestoreMultiFiles extends DataBackupRestore {

    private static final String TAG = "BackupRestoreMultiFiles";

    /**
     * The mode from the last onInit call; onClose reads it to choose which stream to close.
     */
    private int mode;

    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    // Set when a chunk of restored data could not be written; onRestore then reports failure.
    private boolean writeFailed = false;

    @Override
    public boolean onInit(Context context, int mode) {
        LogUtils.debug(TAG, "onInit() called with: mode = [" + mode + "]");
        this.mode = mode;

        boolean res = true;

        // Modes 0, 1 and 3 need no setup. Mode 2 clears DataManager's cache and mode 4 resets its
        // data. Mode 5 clears writeFailed before calling setData, so a failure from an earlier
        // restore does not carry over. Any other mode makes onInit return false.
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                DataManager.getInstance().getCache().clear();
                break;
            case 3:
                break;
            case 4:
                DataManager.getInstance().resetData();
                break;
            case 5:
                writeFailed = false;
                try {
                    DataManager.getInstance().setData();
                } catch (IOException e) {
                    LogUtils.error(TAG, "error in MODE_SET_DATA. " + e.getMessage());
                    // An IOException from setData is logged and becomes a false result instead of
                    // being thrown.
                    res = false;
                }
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public boolean setInfo(int type, String value) {
        // Every type and value pair is only logged and accepted with true.
        LogUtils.info(TAG, "type:" + type + ", value:" + value);
        return true;
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        LogUtils.debug(TAG, "onRestore() called. ");
        progressCallBack.onStart(0);
        // Progress is reported as ten steps against a total of 10: the done count runs from 1 to
        // 10, and each step also calls onProgressSize(10, 1). The steps do not depend on how much
        // data was written.
        for (int i = 0; i < 10; i++) {
            int count = 10;
            int size = 1;
            progressCallBack.onProgressCount(count, i + 1);
            progressCallBack.onProgressSize(count, size);
        }
        // If any onWrite failed, onFinish gets -1 and the method returns false; otherwise it gets
        // 0 and returns true.
        progressCallBack.onFinish(writeFailed ? -1 : 0);
        return !writeFailed;
    }

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        LogUtils.debug(TAG, "onBackup() called with: progressCallBack = [" + progressCallBack + "]");
        progressCallBack.onStart(0);
        // The preference files sit in the shared_prefs folder of the app's data directory, which
        // backupDirectory walks.
        File sharePreferencesDir =
            new File(TranslateModelApplication.getInstance().getApplication().getDataDir()
                + File.separator
                + "shared_prefs/");
        String dbPath = TranslateModelApplication.getInstance().getApplication()
            .getDatabasePath("AITranslate.db").getPath();

        // The database is queued first by its own path, then the preference files after it.
        DataManager.getInstance().addFile(dbPath);
        backupDirectory(sharePreferencesDir, progressCallBack);

        progressCallBack.onFinish(0);
        return true;
    }

    /**
     * Adds each regular file under a directory to DataManager and recurses into subdirectories; a
     * path that is not a directory is added on its own. Progress is counted per directory level:
     * for a folder of 4 entries holding 3 files, onProgressCount gets (4,1), (4,2) and (4,3), so
     * subfolders count toward the total but never raise the index.
     */
    private void backupDirectory(File file, ProgressCallBack progressCallBack) {
        if (file.isDirectory()) {
            File[] dirFiles = file.listFiles();
            int index = 0;
            for (File dirFile : dirFiles) {
                if (dirFile.isFile()) {
                    DataManager.getInstance().addFile(dirFile.getAbsolutePath());

                    index += 1;
                    progressCallBack.onProgressCount(dirFiles.length, index);
                } else {
                    backupDirectory(dirFile, progressCallBack);
                }
            }
        } else {
            DataManager.getInstance().addFile(file.getAbsolutePath());
        }
    }

    @Override
    public void onClose() {
        try {
            // The inner try/finally runs DataManager.release even if endBackup throws, and that
            // IOException still reaches the outer catch, which only logs it.
            try {
                DataManager.getInstance().endBackup();
            } finally {
                DataManager.release();
            }
            if (mode == 2) {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            } else if (mode == 3) {
                if (inputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            }
        } catch (IOException e) {
            LogUtils.error(TAG, "error in onClose. " + e.getMessage());
        }
    }

    @Override
    public String getInfo(int type) {
        LogUtils.info(TAG, "getInfo:" + type);
        // Type 256 returns a fixed JSON summary with a total count of 10 and a total size of
        // 2048000; any other type gets an empty string.
        switch (type) {
            case 256:
                return "{\"data_total_count\":10, \"data_total_size\":2048000}";
            default:
                return "";
        }
    }

    @Override
    public void onWriteFinish(int succeed) {
        LogUtils.debug(TAG, "onWriteFinish() called with: code = [" + succeed + "]");
        // Passes the framework's completion code to DataManager unchanged.
        DataManager.getInstance().onWriteFinished(succeed);
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        LogUtils.debug(TAG, "onWrite() called with: bytes = [" + bytes +
            "], off = [" + off + "], len = [" + len + "]");
        // A write error is logged and kept, so onRestore reports the restore as failed.
        try {
            DataManager.getInstance().write(bytes, off, len);
        } catch (IOException e) {
            LogUtils.error(TAG, "error in onWrite. " + e.getMessage());
            writeFailed = true;
        }
    }

    @Override
    public void onReadFinish(int succeed) {
        LogUtils.debug(TAG, "onReadFinish() called with: code = [" + succeed + "]");
        // Passes the framework's completion code to DataManager unchanged, as onWriteFinish does
        // for restores.
        DataManager.getInstance().onReadFinished(succeed);
    }

    @Override
    public int onRead(byte[] buffer) {
        // Any exception, not just an I/O one, fails the read: -1 would tell the transfer that the
        // data ended, and a cut backup would pass for a whole one.
        try {
            // Fills the caller's buffer from DataManager and returns its count unchanged.
            return DataManager.getInstance().read(buffer);
        } catch (Exception e) {
            LogUtils.error(TAG, "error in onRead. " + e.getMessage());
            throw new IllegalStateException("error in onRead", e);
        }
    }
}
