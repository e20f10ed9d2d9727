/*
 * Shared threading helpers: a Handler on the main looper for posting work to the UI thread, and
 * one single-thread executor that runs background tasks in submission order. post returns false if
 * the Runnable could not be queued.
 */
package com.youdao.ar.online.sdk.other;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static boolean post(Runnable runnable){
        return mainHandler.post(runnable);
    }
}
