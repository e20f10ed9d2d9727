/*
 * Receives a download's start, resulting file, or failure.
 */
package app.translator.util;

import java.io.File;

public interface FileDownloadCallback {
    void onStart();
    void onSuccess(File targetFile);
    void onError(Throwable throwable);
}
