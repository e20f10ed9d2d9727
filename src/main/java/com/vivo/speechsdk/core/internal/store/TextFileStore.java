/*
 * Writes queued bytes or text to a file through AbsFileStore with both hooks left empty, so the
 * file holds exactly what was written, with nothing added before or after.
 */
package com.vivo.speechsdk.core.internal.store;

import com.vivo.aisdk.nmt.speech.base.store.IFileStoreListener;

public class TextFileStore extends AbsFileStore {


    public TextFileStore(String filePath, boolean append) {
        super(filePath, append);
    }

    public TextFileStore(String filePath, boolean append, IFileStoreListener fileStoreListener) {
        super(filePath, append, fileStoreListener);
    }

    @Override
    protected void onWriteBegin() {

    }

    @Override
    protected void onWriteEnd() {

    }
}
