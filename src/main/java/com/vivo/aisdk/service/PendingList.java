/*
 * Queues IPC operations by key while a service connects, and postRetryPending replays them on the
 * handler's looper in insertion order. The map is emptied under its lock before the replay starts,
 * so an operation added during a retry waits for the next one. A key added twice keeps its first
 * position and its latest operation.
 */
package com.vivo.aisdk.service;

import android.os.Handler;
import android.os.Looper;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests that wait for their service to connect. When it is ready they are sent again, in the
 * order they came, on the connection thread; a cancelled one is dropped, and one whose sending
 * fails gets that error.
 */
public class PendingList<T> {
    private final Handler mHandler;
    private final Map<T, IOperation> mPending = new LinkedHashMap<>();

    public PendingList(Looper looper) {
        mHandler = new Handler(looper);
    }

    public void addPending(T key, IOperation command) {
        synchronized (mPending) {
            mPending.put(key, command);
        }
    }

    public void removePending(T key) {
        synchronized (mPending) {
            mPending.remove(key);
        }
    }

    public int size() {
        synchronized (mPending) {
            return mPending.size();
        }
    }

    public void postRetryPending() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                retryPending();
            }
        });
    }

    private void retryPending() {
        List<Map.Entry<T, IOperation>> entries;
        synchronized (mPending) {
            entries = new ArrayList<>(mPending.entrySet());
            mPending.clear();
        }
        for (Map.Entry<T, IOperation> entry : entries) {
            T key = entry.getKey();
            // Cancelled Requests are dropped, and keys that are not Requests are always replayed.
            if (key instanceof Request && ((Request) key).isCancel()) {
                continue;
            }
            // Null arguments make a BaseCommand reuse the params and api it was created with.
            int code = entry.getValue().ipcOperation(null, null);
            LogUtils.d("PendingList", "retry pending, code = " + code);
            // A negative IPC code goes to the Request's onError, and keys that are not Requests
            // get no error callback.
            if (code < 0 && key instanceof Request) {
                ((Request) key).onError(code, com.vivo.aisdk.compatibility.IPCJsonConstants.IpcCallCode2Message(code));
            }
        }
    }

    public void destroy() {
        // Drops a retry that was posted but has not run yet, then the queued operations.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mPending) {
            mPending.clear();
        }
    }
}
