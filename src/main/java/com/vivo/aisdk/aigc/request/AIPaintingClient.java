package com.vivo.aisdk.aigc.request;

import android.os.Handler;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.aigc.listener.AIPaintingCallBack;
import com.vivo.aisdk.aigc.listener.AIPaintingListener;
import com.vivo.aisdk.aigc.model.AIPaintingResult;

/**
 * The app's handle on one painting task: start creates it on the server and follows its progress
 * until it is final, query follows a task made before (by its task id), cancel stops it. Every new
 * state reaches the callback on the given handler (the main thread when null).
 */
public class AIPaintingClient {
    private final AIPaintingRequest mRequest;
    private final AIPaintingTask mTask;

    public AIPaintingClient(AIPaintingRequest request, final AIPaintingCallBack<AIPaintingResult> callBack, Handler sdkHandler) {
        mRequest = request;
        mTask = new AIPaintingTask(new AIPaintingListener() {
            @Override
            public void onResult(AIPaintingResult result) {
                if (callBack != null) {
                    callBack.onResult(result);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }
        }, sdkHandler, SdkGlobalHolder.getInstance().getMainHandler());
    }

    public void start() {
        mTask.createTask(mRequest);
    }

    public void query() {
        mTask.queryTask(mRequest);
    }

    public void cancel() {
        mTask.cancelRemoteTask(mRequest);
    }

    public boolean isPending() {
        return mTask.isPending();
    }

    public int getPollingStatus() {
        return mTask.getPollingStatus();
    }
}
