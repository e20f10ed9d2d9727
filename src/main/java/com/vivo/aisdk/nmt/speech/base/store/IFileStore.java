/*
 * Contract for a file writer fed through write calls and ended with stop, with an optional
 * listener for progress, errors and completion.
 */
package com.vivo.aisdk.nmt.speech.base.store;

public interface IFileStore {

    String getFilePath();

    IFileStoreListener getFileStoreListener();

    int getSize();

    String getStoreFolder();

    void setFileStoreListener(IFileStoreListener listener);

    void stop(boolean clear);

    void write(String text);

    void write(ByteInfo byteInfo);

    void write(byte[] data, int offset, int length);

    void write(String data, String charset);
}
