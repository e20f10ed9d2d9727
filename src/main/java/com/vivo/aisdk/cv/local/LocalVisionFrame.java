/*
 * Single entry object that turns app calls into vision requests. Each image or model method checks
 * its input, then builds an AsyncRequest carrying a fresh random request id, the async API kind, a
 * type string from VisionConstants.Type, the timeout, and the bitmap and data string. The one
 * synchronous overload builds a SyncRequest instead. Requests go to VisionReqProcessor, while
 * input that fails a check is answered with an ERROR_CV_PARAMS_ILLEGAL VisionResult. Connection
 * methods forward to the VisionClient singleton. Construction and setParams store the caller's
 * params in LocalVisionGlobals, where other code reads them.
 */
package com.vivo.aisdk.cv.local;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.vivo.aisdk.cv.local.api.AsyncRequest;
import com.vivo.aisdk.cv.local.api.SyncRequest;
import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiCallBack;
import com.vivo.aisdk.cv.local.internal.CommApiCallBack;
import com.vivo.aisdk.cv.local.ipc.CvIpcConnListener;
import com.vivo.aisdk.cv.local.request.VisionClient;
import com.vivo.aisdk.cv.local.request.VisionReqProcessor;
import com.vivo.aisdk.cv.local.util.CommonUtils2;
import com.vivo.aisdk.cv.local.util.LogUtils2;

public class LocalVisionFrame {

    private static final String TAG = "LocalVisionFrame";

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object; without it, double-checked locking could publish a
     * half-built instance.
     */
    private static volatile LocalVisionFrame sInstance;

    /**
     * Private, so instances come only from getInstance. The params reach LocalVisionGlobals before
     * the constructor returns, so they are set by the time the singleton is published.
     */
    private LocalVisionFrame(LocalVisionContext.Params params) {
        // Logs the library's own BuildConfig version once per process, when the singleton is first
        // built.
        LocalVisionGlobals.setParams(params);
        LogUtils2.logInfo(TAG, "LocalVision versionCode:" + BuildConfig.VERSION_CODE
            + ",versionName:" + BuildConfig.VERSION_NAME);
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static LocalVisionFrame getInstance(LocalVisionContext.Params params) {
        // Fast path with no locking once the instance exists. Params given on any later call are
        // ignored, so a caller that needs new params must call setParams.
        if (sInstance == null) {
            synchronized (LocalVisionFrame.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each building an instance; the later one finds the field set and
                // skips construction.
                if (sInstance == null) {
                    sInstance = new LocalVisionFrame(params);
                }
            }
        }
        // Every caller gets the same object, whatever params it passed.
        return sInstance;
    }

    /**
     * 设置上下文
     *
     * @param params
     */
    public void setParams(LocalVisionContext.Params params) {
        // Replaces the params in a static field of LocalVisionGlobals, so the change applies to
        // the whole process and not just to this object.
        LocalVisionGlobals.setParams(params);
    }

    /**
     * 服务注册监听
     *
     * @param connListener
     */
    public void addServiceConnListener(CvIpcConnListener connListener) {
        // A null listener is dropped here and never reaches VisionClient, so passing null has no
        // effect.
        if (connListener != null) {
            VisionClient.getInstance().addConnListener(connListener);
        }
    }

    /**
     * 解注册监听
     *
     * @param connListener
     */
    public void removeServiceConnListener(CvIpcConnListener connListener) {
        if (connListener != null) {
            // Mirrors addServiceConnListener, so a null listener is ignored on removal too.
            VisionClient.getInstance().removeConnListener(connListener);
        }
    }

    /**
     * 绑定服务
     *
     * @param delay 绑定服务延时
     */
    public void bindService(int delay) {
        VisionClient.getInstance().cancelRequest(delay);
    }

    /**
     * 绑定服务
     */
    public void bindService() {
        // This class keeps no connection state of its own; connect, disconnect and
        // isServiceConnected all act on the shared VisionClient.
        VisionClient.getInstance().connect();
    }

    /**
     * 解绑服务
     */
    public void unbindService() {
        VisionClient.getInstance().disconnect();
    }

    /**
     * 判断服务是否已连接
     *
     * @return true 已连接 false 未连接
     */
    public boolean isServiceConnected() {
        return VisionClient.getInstance().isConnected();
    }

    /**
     * ocr检测
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void ocrDetect(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // A recycled bitmap no longer has pixel data, so it is rejected along with a null bitmap
        // or a null callback. The data string may be null or empty for this type.
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("ocrDetect", "asyncRequest params illegal");
            // With a null callback this call reaches onCallBack, which then does nothing, so the
            // failure is only logged and the caller gets no result.
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_OCR_DETECT,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            // Returning here keeps bad input away from VisionReqProcessor, so the processor only
            // gets requests with a live bitmap and a callback.
            return;
        }
        // Each call gets a new id from CommonUtils2.generateRandomId, so two ocrDetect calls on
        // the same bitmap still make two separate requests.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_OCR_DETECT).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        // From here the request and its callback are handed to VisionReqProcessor, and this method
        // returns without a result.
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * ocr矫正
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void ocrRectify(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // Same checks and flow as ocrDetect; only the type string differs, so the request carries
        // "offlineOcrRectify".
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("ocrRectify", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_OCR_RECTIFY,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_OCR_RECTIFY).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * MDL模型接口
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void mdl(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("mdl", "asyncRequest params illegal");
            // The error result still names the type ("mdl"), so a callback shared by several
            // methods can tell which call failed.
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API, VisionConstants.Type.TYPE_MDL,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_MDL).setCallBack(callBack).setTimeout(timeout)
                .setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 多个MDL模型接口和图片分类
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void multiMdlAndClassify(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("multiMdlAndClassify", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_MULTI_MDL_CLASSIFY,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // Sends type "multiMdlAndClassify"; the checks are the same as for the single-model mdl
        // call.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_MULTI_MDL_CLASSIFY).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 智慧马赛克
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void smartMosaic(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("smartMosaic", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_MOSAIC,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // The public name smartMosaic maps to the type string "offlineMosaic".
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_MOSAIC).setCallBack(callBack).setTimeout(timeout)
                .setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * vface检测
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void vfaceDetect(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("vfaceDetect", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_VFACE_DETECT,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // Sends type "vfaceDetect" through the same async path as the other image methods.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_VFACE_DETECT).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 文档矫正
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void docRectify(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // Unlike the other image methods, docRectify also rejects null or empty data
        // (TextUtils.isEmpty covers both), so a rectify request is never sent without its data
        // string.
        if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(data) || callBack == null) {
            LogUtils2.logError("docRectify", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_DOC_RECTIFY,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_DOC_RECTIFY).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 文档检测
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void docDetect(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // The data string is not checked here, unlike in docRectify, so null data passes into the
        // builder.
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("docDetect", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_DOC_DETECT,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_DOC_DETECT).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 文档检测和矫正
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void docDetectAndRectify(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // Checks like docDetect, not docRectify: an empty data string is allowed even though
        // rectifying is part of this call.
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("docDetectAndRectify", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_DOC_DETECT_RECTIFY,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_DOC_DETECT_RECTIFY).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * mattingSodProcess
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void matting(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("matting", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_MATTING_SODPROCESS,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // The public name matting maps to TYPE_MATTING_SODPROCESS, whose value is "matting".
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_MATTING_SODPROCESS).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 生成对应的VsrLabels。
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void getVsrLabels(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("getVsrLabels", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_VSR_GET_LABELS,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // The public name getVsrLabels maps to the type string "vsrGetLabels", so the two
        // spellings differ.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_VSR_GET_LABELS).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 生成图片Caption
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void imageCaption(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("imageCaption", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_IMAGE_CAPTION,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // Sends type "imageCaption" through the same async path as the other image methods.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_IMAGE_CAPTION).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 图片分类
     *
     * @param bitmap      待检测的图片
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void imageClassify(Bitmap bitmap, String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (bitmap == null || bitmap.isRecycled() || callBack == null) {
            LogUtils2.logError("imageClassify", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_IMAGE_CLASSIFY,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // Sends type "imageClassify". The checks match the other image methods: a live bitmap and
        // a callback, with data optional.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_IMAGE_CLASSIFY).setCallBack(callBack)
                .setTimeout(timeout).setBitmap(bitmap).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 模型管理能力-模型加载能力
     *
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void loadAlgorithm(String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        // Model-management calls take no image, so the only checks are a non-empty data string and
        // a callback.
        if (TextUtils.isEmpty(data) || callBack == null) {
            LogUtils2.logError("loadAlgorithm", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_LOAD_ALGORITHM,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // setBitmap is never called, so this request carries no bitmap at all.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_LOAD_ALGORITHM).setCallBack(callBack)
                .setTimeout(timeout).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 模型管理能力-获取模型信息能力
     *
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public void getAlgorithmInfo(String data, int timeout,
        CommApiCallBack<VisionResult> callBack) {
        if (TextUtils.isEmpty(data) || callBack == null) {
            LogUtils2.logError("getAlgorithmInfo", "asyncRequest params illegal");
            onCallBack(VisionConstants.ApiType.TYPE_CV_ASYNC_API,
                    VisionConstants.Type.TYPE_GET_ALGORITHM_INFO,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal",
                    callBack);
            return;
        }
        // Like loadAlgorithm, this sends only the data string and timeout, with no bitmap.
        AsyncRequest asyncRequest = (AsyncRequest) new AsyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_ASYNC_API)
                .setType(VisionConstants.Type.TYPE_GET_ALGORITHM_INFO).setCallBack(callBack)
                .setTimeout(timeout).setData(data).build();
        VisionReqProcessor.getInstance().processAsync(asyncRequest);
    }

    /**
     * 模型管理能力-获取模型信息能力,同步接口。
     *
     * @param data        穿过来的参数
     * @param timeout     远程调用超时时长
     */
    public VisionResult getAlgorithmInfo(String data, int timeout) {
        // This overload has no callback, so invalid data is reported by returning the error result
        // rather than invoking anything.
        if (TextUtils.isEmpty(data)) {
            LogUtils2.logError("getAlgorithmInfo", "synRequest params illegal");
            return onCallBack(VisionConstants.ApiType.TYPE_CV_SYN_API,
                    VisionConstants.Type.TYPE_GET_ALGORITHM_INFO,
                    VisionConstants.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params is illegal");
        }
        // The api field is TYPE_CV_SYN_API (11001), while every callback method here uses
        // TYPE_CV_ASYNC_API (11002). No callback is set.
        SyncRequest syncRequest = (SyncRequest) new SyncRequest.Builder()
                .setReqId(CommonUtils2.generateRandomId())
                .setApi(VisionConstants.ApiType.TYPE_CV_SYN_API)
                .setType(VisionConstants.Type.TYPE_GET_ALGORITHM_INFO).setTimeout(timeout)
                .setData(data).build();
        // Whatever processSync returns is handed straight back to the caller.
        return VisionReqProcessor.getInstance().processSync(syncRequest);
    }

    /**
     * Builds an error result and delivers it on the caller's thread before the public method
     * returns. For example, ocrDetect(null, ...) invokes the callback with api 11002, type
     * "offlineOcrDetect", code 100002 and msg "params is illegal".
     */
    private void onCallBack(int api, String type, int code, String msg,
        CommApiCallBack<VisionResult> callBack) {
        if (callBack != null) {
            // The cast requires the callback to be an ApiCallBack; any other CommApiCallBack
            // implementation makes this throw ClassCastException instead of reporting the error.
            ApiCallBack apiCallBack = (ApiCallBack) callBack;
            VisionResult visionResult = new VisionResult();
            visionResult.setApi(api);
            visionResult.setType(type);
            visionResult.setCode(code);
            visionResult.setMsg(msg);
            apiCallBack.onCallBack(visionResult);
        }
    }

    /**
     * Fills the same four fields as the callback version but returns the result, for the
     * synchronous path where there is no callback.
     */
    private VisionResult onCallBack(int api, String type, int code, String msg) {
        VisionResult visionResult = new VisionResult();
        visionResult.setApi(api);
        visionResult.setType(type);
        visionResult.setCode(code);
        visionResult.setMsg(msg);
        return visionResult;
    }
}
