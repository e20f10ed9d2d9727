/*
 * Writes queued bytes to a file through AbsFileStore with both hooks left empty, so the file holds
 * exactly the bytes written, with no header or trailer added.
 */
package com.vivo.speechsdk.core.internal.store;

import com.vivo.aisdk.nmt.speech.base.store.IFileStoreListener;

public class OpusFileStore extends AbsFileStore {


    public OpusFileStore(String filePath, boolean append) {
        super(filePath, append);
    }

    public OpusFileStore(String filePath, boolean append, IFileStoreListener fileStoreListener) {
        super(filePath, append, fileStoreListener);
    }

    @Override
    protected void onWriteBegin() {

    }

    @Override
    protected void onWriteEnd() {

    }
}
