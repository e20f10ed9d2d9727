/*
 * Declares the whole contract of a backup and restore module, with no behaviour of its own. It
 * covers set-up with a context and a mode, byte reads and writes with finish notices, get and set
 * of info by int key, backup and restore in two callback forms, close and cancel.
 */
package com.vivo.easytransfer.chunk;

import android.content.Context;

import java.io.IOException;

public abstract class BackupRestoreBase {

    public abstract boolean onInit(Context context, int mode);

    public abstract int onRead(byte[] bytes);

    public abstract void onWrite(byte[] bytes, int type, int len);

    public abstract void onReadFinish(int what);

    public abstract void onWriteFinish(int what);

    public abstract void onClose();

    public abstract String getInfo(int key);

    public abstract boolean setInfo(int key, String value);

    public abstract boolean onBackup(ProgressCallBack callBack) throws IOException;

    public abstract boolean onRestore(ProgressCallBack callBack) throws IOException;

    /**
     * Unlike the ProgressCallBack overloads, these declare no checked exception, so
     * implementations cannot throw IOException from them.
     */
    public abstract boolean onBackup(ProgressCallBackWithEncrypt callBack, int sType);

    public abstract boolean onRestore(ProgressCallBackWithEncrypt callBack, int sType);

    public abstract void cancel();
}
