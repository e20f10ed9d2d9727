package com.vivo.easytransfer.chunk;

/**
 * Progress of one backup or restore, reported to the transfer app: onStart, any number of count
 * and size updates (total, done), then onFinish. The int argument is the result code, 0 for
 * success.
 */
public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long total, long done);

    void onProgressSize(long total, long done);

    void onFinish(int code);
}
