/*
 * Background file store for Opus audio. Its write hooks do nothing, so queued bytes are written
 * exactly as given.
 */
package com.vivo.aisdk.nmt.speech.base.store;

public class OpusFileStore extends AbsFileStore{

    public OpusFileStore(String filePath, boolean append) {
        super(filePath, append);
    }

    public OpusFileStore(String filePath, boolean append, IFileStoreListener listener) {
        super(filePath, append, listener);
    }

    @Override
    protected void onWriteBegin() {

    }

    @Override
    protected void onWriteEnd() {

    }

}
