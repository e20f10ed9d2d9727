/*
 * Public entry point to local NMT: a singleton that stores the caller's Params in
 * LocalNmtGlobalHolder, manages the service connection through NmtClient, and turns translate,
 * language-detect and generic requests into request objects handed to ReqProcess. Each request
 * method checks its input, then builds an AsyncNluRequest with api 14002 or a SyncNluRequest with
 * api 14001, a random request id, a type string, the text and the timeout. Rejected input gets a
 * ResponseResult with code 110002 and "params is illegal", through the callback for async calls or
 * as the return value for sync ones.
 */
package com.vivo.aisdk.nmt.local;

import android.text.TextUtils;

import com.vivo.aisdk.nmt.local.internal.ApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ApiResponse;
import com.vivo.aisdk.nmt.local.internal.CommApiCallBack;
import com.vivo.aisdk.nmt.local.internal.ResponseResult;
import com.vivo.aisdk.nmt.local.ipc.NmtIpcConnListener;
import com.vivo.aisdk.nmt.local.request.NmtClient;
import com.vivo.aisdk.nmt.local.request.ReqProcess;
import com.vivo.aisdk.nmt.local.request.core.AsyncNluRequest;
import com.vivo.aisdk.nmt.local.request.core.SyncNluRequest;
import com.vivo.aisdk.nmt.local.utils.IdUtils;
import com.vivo.aisdk.nmt.local.utils.NmtLog;

/**
 * NMT utilities
 */
public class NmtLocalFrame {
    private static final String TAG = "NmtLocalFrame";
    private static volatile NmtLocalFrame sInstance;

    private NmtLocalFrame(LocalNmtContext.Params params) {
        LocalNmtGlobalHolder.setParams(params);
        NmtLog.info(TAG, "NmtLocal versionCode:" + BuildConfig.VERSION_CODE
                + ",versionName:" + BuildConfig.VERSION_NAME);
    }

    /**
     * Params are used only by the call that creates the instance; later calls ignore the argument
     * and return the existing frame, so setParams is the way to replace them.
     */
    public static NmtLocalFrame getInstance(LocalNmtContext.Params params) {
        if (sInstance == null) {
            synchronized (NmtLocalFrame.class) {
                if (sInstance == null) {
                    sInstance = new NmtLocalFrame(params);
                }
            }
        }
        return sInstance;
    }

    /**
     * A null listener is ignored rather than registered.
     */
    public void addServiceConnListener(NmtIpcConnListener listener) {
        if (null != listener) {
            NmtClient.getInstance().registerListener(listener);
        }
    }

    /**
     * 绑定服务
     */
    public void bindService() {
        NmtClient.getInstance().connect();
    }

    /**
     * 服务是否连上
     *
     * @return 是否连接服务
     */
    public boolean isServiceConnected() {
        return NmtClient.getInstance().isConnected();
    }

    /**
     * 翻译文本语种检测接口
     *
     * @param inputStr 需要进行语种检测的文本
     * @param timeout  超时时间
     * @param callBack 请求回调
     */
    public void langDetectAsync(
            String inputStr,
            CommApiCallBack<ResponseResult> callBack, int timeout) {
        // Only null or empty text and a null callback are rejected; the timeout is not checked and
        // passes through as given.
        if (TextUtils.isEmpty(inputStr) || null == callBack) {
            NmtLog.error("langDetectAsync", "asyncRequest params illegal");
            // With no callback there is no way to report the failure, so the call only logs and
            // returns.
            if (null != callBack) {
                // The callback must also be an ApiCallBack, since it is cast to one to deliver
                // this response, which arrives on the caller's thread before the method returns.
                ApiResponse failedResponse = new ResponseResult();
                failedResponse.setApi(14002);
                failedResponse.setCode(110002);
                failedResponse.setMsg("params is illegal");
                // 通过回调方式返回失败
                ((ApiCallBack) callBack).onCallBack(failedResponse);
            }
            return;
        }

        // 构造一个分装请求参数的请求对象
        AsyncNluRequest request = (AsyncNluRequest) new AsyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14002)
                .setType("langDetect")
                .setCallBack(callBack)
                .setTimeout((long) timeout)
                .setData(inputStr)
                .build();
        ReqProcess.getInstance().asyncRequest(request);

    }

    /**
     * 翻译文本语种检测接口
     *
     * @param inputStr 需要进行语种检测的文本
     * @param timeout  超时时间
     * @return 响应结果
     */
    public ResponseResult langDetectSync(String inputStr, int timeout) {
        // Only null or empty text is rejected, and the failure is returned directly without
        // sending a request.
        if (TextUtils.isEmpty(inputStr)) {
            NmtLog.error("langDetectSync", "synRequest params illegal");
            ResponseResult failedResponse = new ResponseResult();
            failedResponse.setApi(14001);
            failedResponse.setCode(110002);
            failedResponse.setMsg("params is illegal");
            return failedResponse;
        }

        SyncNluRequest request = (SyncNluRequest) new SyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14001)
                .setType("langDetect")
                .setTimeout((long) timeout)
                .setData(inputStr)
                .build();

        // Returns whatever ReqProcess produces for the request; this method adds no handling of
        // its own.
        return ReqProcess.getInstance().syncRequest(request);
    }

    /**
     * 将连接监听从集合中删除
     *
     * @param listener 连接监听
     */
    public void removeServiceConnListener(NmtIpcConnListener listener) {
        if (null != listener) {
            NmtClient.getInstance().unregisterListener(listener);
        }
    }

    /**
     * sendRequestAsync
     *
     * @param type     api type
     * @param text     翻译文本
     * @param callBack 请求回调
     * @param timeout  超时时间
     */
    @SuppressWarnings("unused")
    public void sendRequestAsync(
            String type,
            String text,
            CommApiCallBack<ResponseResult> callBack,
            int timeout) {

        // Both a type and text are required; the error log includes both values, so the text to
        // translate appears in the log.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(text) || null == callBack) {
            NmtLog.error("sendRequestAsync", "asyncRequest params illegal,type:"
                    + type + ",data:" + text);
            if (null != callBack) {
                ApiResponse failedResponse = new ResponseResult();
                failedResponse.setApi(14002);
                failedResponse.setCode(110002);
                failedResponse.setMsg("params is illegal");

                // 通过回调方式返回失败
                ((ApiCallBack) callBack).onCallBack(failedResponse);
            }
            return;
        }

        // 构造一个分装请求参数的请求对象
        AsyncNluRequest request = (AsyncNluRequest) new AsyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14002)
                .setType(type)
                .setCallBack(callBack)
                .setTimeout((long) timeout)
                .setData(text)
                .build();
        // Unlike translateAsync, the type is the caller's string and isn't checked against known
        // API names.
        ReqProcess.getInstance().asyncRequest(request);
    }

    /**
     * @param type    接口类型
     * @param text    翻译文本
     * @param timeout 超时时间
     * @return 响应结果
     */
    public ResponseResult sendRequestSyn(String type, String text, int timeout) {
        // Same check as sendRequestAsync without the callback; the failure carries the same api
        // code 14001 as the request it replaces.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(text)) {
            NmtLog.error("sendRequestSyn", "synRequest params illegal,type:" + type
                    + ",data:" + text);
            ResponseResult failedResponse = new ResponseResult();
            failedResponse.setApi(14001);
            failedResponse.setCode(110002);
            failedResponse.setMsg("params is illegal");

            return failedResponse;
        }

        SyncNluRequest request = (SyncNluRequest) new SyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14001)
                .setType(type)
                .setTimeout((long) timeout)
                .setData(text)
                .build();

        return ReqProcess.getInstance().syncRequest(request);
    }

    /**
     * Replaces the global Params without creating a new frame; LocalNmtGlobalHolder getters see
     * the new values from then on.
     */
    public void setParams(LocalNmtContext.Params params) {
        LocalNmtGlobalHolder.setParams(params);
    }

    /**
     * 文本翻译异步方法
     *
     * @param text     需翻译的文本
     * @param callBack 请求回调
     * @param timeout  超时时间
     */
    public void translateAsync(
            String text,
            CommApiCallBack<ResponseResult> callBack,
            int timeout) {
        // Same checks and failure response as langDetectAsync, with request type "translate".
        if (TextUtils.isEmpty(text) || null == callBack) {
            NmtLog.error("translateAsync", "asyncRequest params illegal");
            if (null != callBack) {
                ApiResponse failedResponse = new ResponseResult();
                failedResponse.setApi(14002);
                failedResponse.setCode(110002);
                failedResponse.setMsg("params is illegal");
                // 通过回调方式返回失败
                ((ApiCallBack) callBack).onCallBack(failedResponse);
            }
            return;
        }

        AsyncNluRequest request = (AsyncNluRequest) new AsyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14002)
                .setType("translate")
                .setCallBack(callBack)
                .setTimeout((long) timeout)
                .setData(text)
                .build();
        ReqProcess.getInstance().asyncRequest(request);
    }

    /**
     * 文本翻译同步方法
     *
     * @param text    需翻译的文本
     * @param timeout 超时时间
     * @return 响应结果
     */
    public ResponseResult translateSync(String text, int timeout) {
        // Same as langDetectSync except that the request type is "translate".
        if (TextUtils.isEmpty(text)) {
            NmtLog.error("translateSync", "synRequest params illegal");
            ResponseResult failedResponse = new ResponseResult();
            failedResponse.setApi(14001);
            failedResponse.setCode(110002);
            failedResponse.setMsg("params is illegal");
            return failedResponse;
        }

        SyncNluRequest request = (SyncNluRequest) new SyncNluRequest.Builder()
                .setReqId(IdUtils.randomId())
                .setApi(14001)
                .setType("translate")
                .setTimeout((long) timeout)
                .setData(text)
                .build();

        return ReqProcess.getInstance().syncRequest(request);
    }

    /**
     * 解绑服务
     */
    public void unbindService() {
        NmtClient.getInstance().disconnect();
    }
}
