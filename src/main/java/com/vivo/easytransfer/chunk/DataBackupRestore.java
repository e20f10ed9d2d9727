/*
 * Gives a ready-made version of the backup and restore contract in which every method does nothing
 * and reports failure or absence: boolean methods return false, onRead returns -1 and getInfo
 * returns null. It also publishes the shared constants: string info keys, numbered modes, bit-flag
 * info types and data selection values. The class is concrete and not final, so a subclass can
 * override just the callbacks it needs and inherit these defaults for the rest.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

import java.io.IOException;

public class DataBackupRestore extends BackupRestoreBase {

    public static final String KEY_BREAK_POINT_INFO = "break_point";

    public static final String KEY_EXTRA = "extra";

    public static final String KEY_NEED_REDOWNLOAD = "need_redownload";

    public static final String KEY_SDK_VERSION = "version";

    public static final String KEY_DATA_TOTAL_COUNT = "data_total_count";

    public static final String KEY_DATA_TOTAL_SIZE = "data_total_size";

    public static final String KEY_ENCRYPT_NOT_COUNT = "encrypt_not_count";

    public static final String KEY_ENCRYPT_ONLY_COUNT = "encrypt_only_count";

    public static final String KEY_DOWNLOAD_FINISH = "download_finish";

    /**
     * Mode values run from 0 to 6 with no gaps, so each one is distinct.
     */
    public static final int MODE_GET_INFO = 0;

    public static final int MODE_SET_INFO = 1;

    public static final int MODE_DATA_BACKUP = 2;

    public static final int MODE_DATA_RESTORE = 3;

    public static final int MODE_GET_DATA = 4;

    public static final int MODE_SET_DATA = 5;

    public static final int MODE_CANCEL = 6;

    /**
     * Each TYPE value is a distinct single bit (1, 2, 4 … 256), so several can be OR-ed into one
     * int and tested with a mask. Declaration order does not follow bit order:
     * TYPE_DATA_TOTAL_SIZE is 16 while TYPE_ENCRYPT_NOT_COUNT is 4.
     */
    public static final int TYPE_SDK_VERSION = 1;

    public static final int TYPE_BREAK_POINT_INFO = 2;

    public static final int TYPE_DATA_TOTAL_SIZE = 16;

    public static final int TYPE_ENCRYPT_NOT_COUNT = 4;

    public static final int TYPE_ENCRYPT_ONLY_COUNT = 8;

    public static final int TYPE_DATA_TOTAL_COUNT = 32;

    public static final int TYPE_NEED_REDOWNLOAD = 128;

    public static final int TYPE_DOWNLOAD_FINISH = 64;

    public static final int TYPE_EXTRA = 256;

    /**
     * DATA_ALL equals ENCRYPT_ONLY | ENCRYPT_NOT, that is 1 | 2 = 3.
     */
    public static final int DATA_ALL = 3;

    public static final int ENCRYPT_ONLY = 1;

    public static final int ENCRYPT_NOT = 2;

    @Override
    public boolean onInit(Context context, int mode) {
        return false;
    }

    @Override
    public int onRead(byte[] bytes) {
        return -1;
    }

    @Override
    public void onWrite(byte[] bytes, int type, int len) {

    }

    @Override
    public void onReadFinish(int what) {

    }

    @Override
    public void onWriteFinish(int what) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public String getInfo(int key) {
        return null;
    }

    @Override
    public boolean setInfo(int key, String value) {
        return false;
    }

    /**
     * Keeping throws IOException here lets a subclass override throw it as well. The encrypt
     * overloads below declare nothing, so their overrides cannot.
     */
    @Override
    public boolean onBackup(ProgressCallBack callBack) throws IOException {
        return false;
    }

    @Override
    public boolean onRestore(ProgressCallBack callBack) throws IOException {
        return false;
    }

    @Override
    public boolean onBackup(ProgressCallBackWithEncrypt callBack, int sType) {
        return false;
    }

    @Override
    public boolean onRestore(ProgressCallBackWithEncrypt callBack, int sType) {
        return false;
    }

    @Override
    public void cancel() {

    }
}
