package com.vivo.translator.compressImg;

import java.io.File;

/** Progress of one ImageCompressor run; all calls come on the compressor's worker thread. */
public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
