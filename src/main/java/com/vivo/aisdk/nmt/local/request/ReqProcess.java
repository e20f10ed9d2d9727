/*
 * Singleton entry point that sends blocking requests to SynReqHandler, which returns the result,
 * and queues asynchronous ones on AsyncReqHandler, which returns at once and answers through the
 * request's callback.
 */
package com.vivo.aisdk.nmt.local.request;

import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.request.core.AsyncNluRequest;
import com.vivo.aisdk.nmt.local.request.core.SyncNluRequest;

/**
 * <p>
 * 请求数据代理
 */
public class ReqProcess {

    private static final String TAG = "NMTReqProcess";

    private final SynReqHandler syncHandler;
    private final AsyncReqHandler asyncHandler;


    private static class ProcessHolder {
        private static final ReqProcess INSTANCE = new ReqProcess();
    }

    public static ReqProcess getInstance() {
        return ProcessHolder.INSTANCE;
    }

    /**
     * Both handlers are built once, on first getInstance, so the async handler registers with
     * NmtClient exactly once.
     */
    private ReqProcess() {
        syncHandler = new SynReqHandler();
        asyncHandler = new AsyncReqHandler();
    }


    public ResponseResult syncRequest(SyncNluRequest request) {
        return syncHandler.handleSyncRequest(request);
    }

    public void asyncRequest(AsyncNluRequest request) {
        asyncHandler.enqueue(request);
    }


}
