/*
 * Callbacks from a file store's write thread about progress and outcome.
 */
package com.vivo.aisdk.nmt.speech.base.store;

public interface IFileStoreListener {

    void onCompleted(boolean isSuccess);

    void onError(int errCode, String info);

    //progress 0-100
    void onProgress(int progress);
}
