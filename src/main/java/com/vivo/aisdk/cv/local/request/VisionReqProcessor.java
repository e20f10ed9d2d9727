/*
 * Single entry point that passes sync requests to one SyncReqHandler and async requests to one
 * AsyncReqHandler, both created along with the singleton.
 */
package com.vivo.aisdk.cv.local.request;

import com.vivo.aisdk.cv.local.api.AsyncRequest;
import com.vivo.aisdk.cv.local.api.SyncRequest;
import com.vivo.aisdk.cv.local.api.VisionResult;

/**
 * 统一的同步请求异步请求接口
 */
public class VisionReqProcessor {
    private static final String TAG = "VisionReqProcess";
    private final SyncReqHandler syncProcessor = new SyncReqHandler();
    /**
     * Creating this starts the async HandlerThread and registers it with VisionClient as soon as
     * the singleton is first built.
     */
    private final AsyncReqHandler asyncProcessor = new AsyncReqHandler();
    // 唯一的一个业务请求处理入口
    public static VisionReqProcessor getInstance() {
        return ProcessorHolder.INSTANCE;
    }
    private VisionReqProcessor() {

    }
    public VisionResult processSync(SyncRequest request) {
        return syncProcessor.handleSyncRequest(request);
    }
    public void processAsync(AsyncRequest request) {
        asyncProcessor.enqueueRequest(request);
    }
    private static class ProcessorHolder {
        private static final VisionReqProcessor INSTANCE = new VisionReqProcessor();
    }

}
