/*
 * Exposes the SDK's computer-vision entry points. Each request method packs an image (bitmap, file
 * path, raw bytes or Uri) with a callback, optional response handler, timeout and params into an
 * ApiRequest through one of several builders. It tags the request with a CvConstant.ApiType, hands
 * it to the one CVProcessor owned by the instance, and returns a ClientRequest wrapping that same
 * ApiRequest, while results come later through the callback. Where a method checks its input, a
 * failure goes to the callback with ERROR_CV_PARAMS_ILLEGAL and null is returned, unless the check
 * throws. Static helpers bind and unbind the offline algorithm service through the
 * OfflineCvManager singleton, and searchSubject starts its request itself instead of using the
 * processor.
 */
package com.vivo.aisdk.cv;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.aisdk.AISdkApiCallback;
import com.vivo.aisdk.AISdkApiEventCallBack;
import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ClientRequest;
import com.vivo.aisdk.config.ConfigManager;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.api.connection.OfflineCvManager;
import com.vivo.aisdk.cv.api.image.ImageRecognizeRequestBuilder;
import com.vivo.aisdk.cv.api.image.ImageRequestBuilder;
import com.vivo.aisdk.cv.api.image.ImageRequestBuilder2;
import com.vivo.aisdk.cv.api.image.ImageTaskBuilder;
import com.vivo.aisdk.cv.api.image.ResourceRequestBuilder;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.router.IFrame;
import com.vivo.aisdk.support.FileUtils;
import com.vivo.aisdk.support.LogUtils;

import java.net.URLConnection;
import java.util.Map;
import java.util.Objects;

public class CVFrame implements IFrame {

    /**
     * Created once in the constructor and shared by every request method except searchSubject, so
     * requests from one CVFrame all reach the same processor and clearTasks reaches them through a
     * single cancelAll call.
     */
    private CVProcessor mCVProcessor;
    /**
     * No-op callback shared by the internal requests whose results nobody reads: model load and
     * clear, view item and search list, and the config refresh. Being static, every CVFrame uses
     * the same object. Those requests still carry a non-null callback, but their outcome is
     * discarded.
     */
    private static AISdkApiCallback sFakeCallback = new AISdkApiCallback() {
        @Override
        public void onAiResult(int resultCode, String msg, int apiType, ApiStat apiStat, Object... result) {

        }
    };

    /**
     * Package-private, so only code in com.vivo.aisdk.cv can create a CVFrame; the processor is
     * made here and the field is never reassigned in this class.
     */
    CVFrame() {
        mCVProcessor = new CVProcessor();
    }

    /**
     * Cancels through the shared processor; requests started directly by searchSubject were never
     * handed to it.
     */
    @Override
    public void clearTasks() {
        mCVProcessor.cancelAll();
    }

    /**
     * Fires a TYPE_IR_LOAD_MDL request with an empty yuv path and the no-op callback, so the
     * caller can follow it only through the returned ClientRequest, never through a result
     * callback.
     */
    public ClientRequest loadMdl() {
        ApiRequest apiRequest = new ImageRequestBuilder2()
                .setYuvPath("")
                .callback(sFakeCallback)
                .apiType(CvConstant.ApiType.TYPE_IR_LOAD_MDL)
                .build();

        // The request is queued before the ClientRequest wrapper is made, so the wrapper refers to
        // a request that is already with the processor.
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * Mirror of loadMdl tagged TYPE_IR_CLEAR_MDL; the result is likewise swallowed by
     * sFakeCallback.
     */
    public ClientRequest clearMdl() {
        ApiRequest apiRequest = new ImageRequestBuilder2()
                .setYuvPath("")
                .callback(sFakeCallback)
                .apiType(CvConstant.ApiType.TYPE_IR_CLEAR_MDL)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * Sends the given yuv file path tagged TYPE_IR_VIEW_ITEM_DETAILS; yuvFile is not checked here,
     * and the outcome goes to the no-op callback.
     */
    public ClientRequest viewItemDetails(String yuvFile) {
        ApiRequest apiRequest = new ImageRequestBuilder2()
                .setYuvPath(yuvFile)
                .callback(sFakeCallback)
                .apiType(CvConstant.ApiType.TYPE_IR_VIEW_ITEM_DETAILS)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * Same shape as viewItemDetails but tagged TYPE_IR_VIEW_SEARCH_LIST, so only the api type
     * tells the two apart downstream.
     */
    public ClientRequest viewSearchList(String yuvFile) {
        ApiRequest apiRequest = new ImageRequestBuilder2()
                .setYuvPath(yuvFile)
                .callback(sFakeCallback)
                .apiType(CvConstant.ApiType.TYPE_IR_VIEW_SEARCH_LIST)
                .build();
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 绑定算法服务
     */
    public static void bindService(int bindTime) {
        // Static, so binding belongs to the OfflineCvManager singleton rather than to any CVFrame
        // instance; bindTime is passed through unchanged.
        OfflineCvManager.getInstance().startBindService(bindTime);
    }

    /**
     * Same binding without a caller-given time, leaving the choice to startBindServiceDefault.
     */
    public static void bindService() {
        OfflineCvManager.getInstance().startBindServiceDefault();
    }

    /**
     * Releases the bindings held by the singleton, which affects every CVFrame in the process, not
     * just one instance.
     */
    public static void unbindService() {
        OfflineCvManager.getInstance().unbindServices();
    }


    /**
     * Validates a client Uri before it is sent: FileUtils.getPathFromUri must resolve it to a
     * filesystem path, and that path must look like an image by its extension. Both failures throw
     * RuntimeException, so the caller sees an exception instead of a callback.
     */
    private void checkClientParams(String clientImageUri) {
        String path = FileUtils.getPathFromUri(FbeCompat.getGlobalContext(), Uri.parse(clientImageUri));
        // An empty or null path means the Uri could not be resolved; the message also treats this
        // as a private path.
        if (TextUtils.isEmpty(path)) {
            throw new RuntimeException("client image Uri cannot parse to path or it's private path");
        }
        // The extension check runs on the resolved path, not on the Uri string. A content Uri with
        // no extension can still pass if it resolves to a file ending in .png, while one resolving
        // to a .txt file fails here.
        if (!isImageFile(path)) {
            throw new RuntimeException("client imageUri mimeType is not image");
        }

    }

    /**
     * Guesses the MIME type from the file name's extension alone with
     * URLConnection.guessContentTypeFromName; the file is never opened. For example
     * "/sdcard/a.jpg" maps to "image/jpeg" and returns true, "/sdcard/a.txt" maps to "text/plain"
     * and returns false, and a name with no known extension gives null and returns false.
     */
    public static boolean isImageFile(String path) {

        String mimeType = URLConnection.guessContentTypeFromName(path);
        // The null check is needed because an unknown extension yields null from the guess, and
        // calling startsWith on it would throw.
        return mimeType != null && mimeType.startsWith("image");
    }

    /**
     * Refreshes the IR config in the background once the last recorded sync is at least three days
     * old. Only the isDocument methods call it, after their own request is queued. A stored time
     * of 0 means no sync has been recorded yet, and then nothing is sent.
     */
    private void maybeUpdateConfig() {
        long updateConfigTime = ConfigManager.getInstance().getIrConfigSyncTime();
        // Logs the raw stored timestamp in milliseconds, so the 0 case below can be told apart in
        // logs from a real time.
        LogUtils.d("updateConfigTime = " + updateConfigTime);
        if (updateConfigTime == 0) {
            LogUtils.d("get config time is 0, not init yet!");
        } else {
            // 3 * 24 * 60 * 60 * 1000 is 259,200,000 ms, which fits in an int. If the last sync
            // was two days ago, the difference is 172,800,000 ms, below the limit, so nothing is
            // sent; at three days or more a TYPE_IR_LOAD_CONFIG request goes out. A stored time
            // later than the current clock gives a negative difference and also skips the refresh.
            if ((System.currentTimeMillis() - updateConfigTime) >= 3 * 24 * 60 * 60 * 1000) {
                LogUtils.d("update config");
                // The refresh carries an empty image path, a fixed 10 * 1000 = 10,000 ms timeout
                // and the no-op callback, so whether it succeeds is reported to no one.
                ApiRequest<String> apiRequestMdl = new ImageTaskBuilder()
                        .setImagePath("")
                        .apiType(CvConstant.ApiType.TYPE_IR_LOAD_CONFIG)
                        .timeout(10 * 1000)
                        .callback(sFakeCallback)
                        .build();

                // The refresh goes into the same processor as user requests, as a separate request
                // with its own ClientRequest never created.
                mCVProcessor.process(apiRequestMdl);
            }
        }
    }

    /**
     * 图片MDL计算
     */

    public ClientRequest mdl(String imagePath, final AISdkApiCallback callback, long timeout) {
        // Path overloads fill in defaults step by step: mdl("/a.jpg", cb, 3000) becomes
        // mdl("/a.jpg", cb, null, 3000), then mdl("/a.jpg", cb, null, 3000, null).
        return mdl(imagePath, callback, null, timeout);
    }

    public ClientRequest mdl(String imagePath, final AISdkApiCallback callback, final Handler responseHandler, long timeout) {
        return mdl(imagePath, callback, responseHandler, timeout, null);
    }

    /**
     * Full path-based MDL request. imagePath is not checked here, so an empty or null path reaches
     * the builder as given.
     */
    public ClientRequest mdl(String imagePath, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        ApiRequest<String> apiRequestMdl = new ImageRequestBuilder2()
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_MDL)
                .params(params)
                .timeout(timeout)
                .build();

        mCVProcessor.process(apiRequestMdl);
        return new ClientRequest(apiRequestMdl);
    }

    /**
     * Bitmap overloads default the handler to null and the rotation to 0. For example, mdl(bmp,
     * cb, 5000) ends as mdl(bmp, cb, null, 5000, 0, null).
     */
    public ClientRequest mdl(Bitmap bitmap, final AISdkApiCallback callback, long timeout) {
        return mdl(bitmap, callback, null, timeout, 0);
    }

    public ClientRequest mdl(Bitmap bitmap, final AISdkApiCallback callback, long timeout, int rotation) {
        return mdl(bitmap, callback, null, timeout, rotation);
    }

    /**
     * Fills in null params before delegating to the full bitmap variant.
     */
    public ClientRequest mdl(Bitmap bitmap, final AISdkApiCallback callback, final Handler responseHandler, long timeout, int rotation) {
        return mdl(bitmap, callback, responseHandler, timeout, rotation, null);
    }

    /**
     * 图片MDL计算
     */
    public ClientRequest mdl(Bitmap bitmap, final AISdkApiCallback callback, final Handler responseHandler, long timeout, int rotation, Map<String, String> params) {

        // Unlike the path variant, the bitmap variant also carries a rotation; the bitmap is not
        // checked for null or recycling here.
        ApiRequest<Bitmap> apiRequestMdl = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_MDL)
                .params(params)
                .timeout(timeout)
                .setRotation(rotation)
                .build();

        mCVProcessor.process(apiRequestMdl);

        return new ClientRequest(apiRequestMdl);
    }

    /**
     * Raw-buffer overload without a handler; it delegates with responseHandler set to null.
     */
    public ClientRequest mdl(byte[] data, int dataWidth, int dataHeight, final AISdkApiCallback callback, long timeout) {
        return mdl(data, dataWidth, dataHeight, callback, null, timeout);
    }

    public ClientRequest mdl(byte[] data, int dataWidth, int dataHeight, final AISdkApiCallback callback, final Handler responseHandler, long timeout) {
        // A bare array carries no dimensions, so width and height are passed with it. This variant
        // also turns on setCompress(true) and, having no params argument, sends no user params.
        ApiRequest<byte[]> apiRequestMdl = new ImageRequestBuilder2()
                .setData(data)
                .setSize(dataWidth, dataHeight)
                .setCompress(true)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_MDL)
                .timeout(timeout)
                .build();

        mCVProcessor.process(apiRequestMdl);
        return new ClientRequest(apiRequestMdl);
    }

    /**
     * 图片分类
     */
    public ClientRequest imageClassify(Bitmap bitmap,
                                       final AISdkApiCallback callback,
                                       long timeout) {
        // The cast only fixes the static type of null to Handler, so the call resolves to the
        // four-argument Bitmap overload, which then fills in null params.
        return imageClassify(bitmap, callback, timeout, (Handler) null);
    }

    public ClientRequest imageClassify(Bitmap bitmap,
                                       AISdkApiCallback callback,
                                       long timeout,
                                       Handler responseHandler) {
        return imageClassify(bitmap, callback, timeout, responseHandler, null);
    }

    /**
     * Full bitmap classification tagged TYPE_IR_IMAGE_CLASSIFY; like mdl, it performs no input
     * checks before queuing.
     */
    public ClientRequest imageClassify(Bitmap bitmap,
                                       AISdkApiCallback callback,
                                       long timeout,
                                       Handler responseHandler,
                                       Map<String, String> params) {
        final ApiRequest<Bitmap> apiRequestClassify = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .params(params)
                .apiType(CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY)
                .timeout(timeout)
                .build();

        mCVProcessor.process(apiRequestClassify);

        return new ClientRequest(apiRequestClassify);
    }

    /**
     * String overloads default the handler and then params to null, in the same order as the
     * Bitmap ones.
     */
    public ClientRequest imageClassify(String imagePath,
                                       AISdkApiCallback callback,
                                       long timeout) {
        return imageClassify(imagePath, callback, timeout, null);
    }

    public ClientRequest imageClassify(String imagePath,
                                       AISdkApiCallback callback,
                                       long timeout, Handler responseHandler) {
        return imageClassify(imagePath, callback, timeout, responseHandler, null);
    }

    /**
     * Path-based classification with the same builder and api type as the bitmap form; only the
     * way the image is supplied differs.
     */
    public ClientRequest imageClassify(String imagePath,
                                       AISdkApiCallback callback,
                                       long timeout, Handler responseHandler,
                                       Map<String, String> params) {
        final ApiRequest<String> apiRequestClassify = new ImageRequestBuilder2()
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .params(params)
                .apiType(CvConstant.ApiType.TYPE_IR_IMAGE_CLASSIFY)
                .timeout(timeout)
                .build();

        mCVProcessor.process(apiRequestClassify);

        return new ClientRequest(apiRequestClassify);
    }

    /**
     * 文档识别
     */
    public ClientRequest isDocument(Bitmap bitmap,
                                    final AISdkApiCallback callback,
                                    long timeout) {
        // Defaults params to null before delegating.
        return isDocument(bitmap, callback, timeout, null);
    }

    /**
     * Document check on a bitmap. None of the isDocument overloads takes a responseHandler, so
     * none is set on the request.
     */
    public ClientRequest isDocument(Bitmap bitmap,
                                    final AISdkApiCallback callback,
                                    long timeout,
                                    Map<String, String> params) {
        final ApiRequest<Bitmap> apiRequestIsDocument = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .params(params)
                .apiType(CvConstant.ApiType.TYPE_IR_IS_DOCUMENT)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequestIsDocument);
        // Runs after the document request is handed to the processor, so any config refresh is
        // queued after it as a separate request.
        maybeUpdateConfig();
        return new ClientRequest(apiRequestIsDocument);
    }

    /**
     * 文档识别
     */
    public ClientRequest isDocument(String imgPath,
                                    final AISdkApiCallback callback,
                                    long timeout) {
        return isDocument(imgPath, callback, timeout, null);
    }

    /**
     * Path form of isDocument, with the same trailing config-refresh step.
     */
    public ClientRequest isDocument(String imgPath,
                                    final AISdkApiCallback callback,
                                    long timeout,
                                    Map<String, String> params) {
        final ApiRequest<String> apiRequestIsDocument = new ImageRequestBuilder2()
                .setImagePath(imgPath)
                .callback(callback)
                .apiType(CvConstant.ApiType.TYPE_IR_IS_DOCUMENT)
                .timeout(timeout)
                .params(params)
                .build();
        mCVProcessor.process(apiRequestIsDocument);
        maybeUpdateConfig();
        return new ClientRequest(apiRequestIsDocument);
    }

    /**
     * AI识图
     */
    public ClientRequest garbageRecognitionV3(Bitmap bitmap, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        // The V3 methods read an optional "requestId" from params. If that value is non-empty,
        // they apply it to the built request with setRequestId; otherwise the request keeps the id
        // that build() gave it. The key also stays in the map passed to params(), so it travels
        // with the other values.
        String requestId = null;
        // For example, {"requestId":"abc"} leads to setRequestId("abc"), while {"requestId":""} or
        // a map without the key leaves the built id unchanged.
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        // ImageTaskBuilder takes the image through setBitmap, whereas ImageRequestBuilder2 uses
        // setImage.
        final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_GARBAGE_RECOGNITION)
                .timeout(timeout)
                .params(params)
                .build();

        // TextUtils.isEmpty treats null and "" alike, so only a real id string replaces the built
        // one.
        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }


    /**
     * AI识图
     */
    public ClientRequest garbageRecognitionV3(String imagePath, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        // Path form of garbageRecognitionV3, with an identical flow apart from setImagePath.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_GARBAGE_RECOGNITION)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * 获取资源
     */
    public ClientRequest getResV3(final AISdkApiCallback callback, long timeout, Map<String, String> params) {
        // Requires a "resType" key in params; requestId is read only once that key is known to be
        // present.
        String requestId = null;
        if (null != params && params.containsKey("resType")) {
            if (params.containsKey("requestId")) {
                requestId = params.get("requestId");
            }
            // No image is attached: this request is driven entirely by params and tagged
            // TYPE_IR_GET_RES.
            final ApiRequest<Bitmap> apiRequest = new ResourceRequestBuilder()
                    .apiType(CvConstant.ApiType.TYPE_IR_GET_RES)
                    .timeout(timeout)
                    .callback(callback)
                    .params(params)
                    .build();

            if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
                apiRequest.setRequestId(requestId);
            }
            mCVProcessor.process(apiRequest);
            return new ClientRequest(apiRequest);

        } else {
            // Unlike the other validation failures in this class, this error is posted to the main
            // handler. The callback therefore runs later on the main thread, after getResV3 has
            // already returned null. With a null callback, the error is dropped.
            if (null != callback) {
                SdkGlobalHolder.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The trailing null fills the apiStat slot, and no result values follow in
                        // the varargs.
                        callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resType is null", CvConstant.ApiType.TYPE_IR_GET_RES, null);
                    }
                });
            }
            // Callers must check for null: a ClientRequest exists only when a request was actually
            // queued.
            return null;
        }
    }


    /**
     * AI识图
     */
    public ClientRequest picAnalysisV3(Bitmap bitmap, final AISdkApiCallback callback, long timeout, Map<String, String> params) {
        // Null is the only bitmap check here, and a recycled bitmap is not rejected. On failure,
        // the callback runs synchronously on the calling thread before null is returned.
        if (null != bitmap) {
            final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                    .setBitmap(bitmap)
                    .callback(callback)
                    .apiType(CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2)
                    .timeout(timeout)
                    .params(params)
                    .build();

            // Same requestId rule as the other V3 methods, only read after build() instead of
            // before it.
            String requestId = null;
            if (null != params && params.containsKey("requestId")) {
                requestId = params.get("requestId");
            }

            if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
                apiRequest.setRequestId(requestId);
            }
            mCVProcessor.process(apiRequest);
            return new ClientRequest(apiRequest);

        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null", CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2, null);
            }
        }
        // Reached only from the failure branch, since the success branch has already returned.
        return null;

    }


    /**
     * AI识图
     */
    public ClientRequest picAnalysisV3(String filePath, final AISdkApiCallback callback, long timeout, Map<String, String> params) {
        // TextUtils.isEmpty rejects both null and ""; the error message says the path is null in
        // either case.
        if (!TextUtils.isEmpty(filePath)) {
            final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                    .setImagePath(filePath)
                    .callback(callback)
                    .apiType(CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2)
                    .timeout(timeout)
                    .params(params)
                    .build();

            String requestId = null;
            if (null != params && params.containsKey("requestId")) {
                requestId = params.get("requestId");
            }

            if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
                apiRequest.setRequestId(requestId);
            }
            mCVProcessor.process(apiRequest);
            return new ClientRequest(apiRequest);

        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, filePath is null", CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS_V2, null);
            }
        }
        return null;

    }

    /**
     * ocr文字识别
     */
    public ClientRequest ocrV3(Bitmap bitmap, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        // OCR requests go through ImageRequestBuilder with setMode(1), the same mode
        // questionAnalysisV3 sets. The ocrRecommendV3 methods instead use ImageTaskBuilder and set
        // no mode.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }

        final ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .setMode(1)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * ocr文字识别
     */
    public ClientRequest ocrV3(String imgPath, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        // Path form of ocrV3, with the same builder, mode and requestId handling as the bitmap
        // form.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<String> apiRequest = new ImageRequestBuilder()
                .setImagePath(imgPath)
                .callback(callback)
                .setMode(1)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR)
                .timeout(timeout)
                .params(params)
                .build();


        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * OCR recommendation tagged TYPE_IR_OCR_RECOMMEND; there are no input checks, so the bitmap
     * goes straight to the builder.
     */
    public ClientRequest ocrRecommendV3(Bitmap bitmap, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }


    /**
     * Path form of ocrRecommendV3, with the same flow and no check on imagePath.
     */
    public ClientRequest ocrRecommendV3(String imagePath, final AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, String> params) {
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }

        final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR_RECOMMEND)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }


    /**
     * AI识图
     *
     * @param params   key：AISdkConstant.REQUEST_ID取值 requestId
     */
    public ClientRequest iotAnalysisV3(String filePath,
                                       final AISdkApiCallback callback,
                                       final Handler responseHandler,
                                       long timeout,
                                       Map<String, String> params) {
        // Path-based IoT analysis tagged TYPE_IR_IOT_ANALYSIS; filePath is not checked for null or
        // emptiness before it reaches the builder.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                .setImagePath(filePath)
                .setImagePath(filePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * AI识图
     *
     * @param params   key：AISdkConstant.REQUEST_ID取值 requestId
     */
    public ClientRequest iotAnalysisV3(Bitmap bitmap,
                                       final AISdkApiCallback callback,
                                       final Handler responseHandler,
                                       long timeout,
                                       Map<String, String> params) {
        // Bitmap form of iotAnalysisV3, with the same api type and requestId handling.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_IOT_ANALYSIS)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);

    }

    /**
     * 知识问答
     */
    public ClientRequest questionAnalysisV3(String imagePath,
                                            final AISdkApiCallback callback,
                                            final Handler responseHandler,
                                            long timeout,
                                            Map<String, String> params) {
        // Question analysis uses ImageRequestBuilder with mode 1, like ocrV3, and is tagged
        // TYPE_IR_QUESTION.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }

        final ApiRequest<String> apiRequest = new ImageRequestBuilder()
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .setMode(1)
                .apiType(CvConstant.ApiType.TYPE_IR_QUESTION)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * 知识问答
     */
    public ClientRequest questionAnalysisV3(Bitmap bitmap,
                                            final AISdkApiCallback callback,
                                            final Handler responseHandler,
                                            long timeout,
                                            Map<String, String> params) {
        // Bitmap form of questionAnalysisV3, built the same way as the path form.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .setMode(1)
                .apiType(CvConstant.ApiType.TYPE_IR_QUESTION)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * 公式识别
     */
    public ClientRequest questionCalV3(String imagePath,
                                       final AISdkApiCallback callback,
                                       final Handler responseHandler,
                                       long timeout,
                                       Map<String, String> params) {
        // Formula recognition tagged TYPE_IR_QUESTION_CAL, built by ImageTaskBuilder with no mode,
        // unlike questionAnalysisV3.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                .setImagePath(imagePath)
                .setImagePath(imagePath)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_QUESTION_CAL)
                .timeout(timeout)
                .params(params)
                .build();
        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 公式识别
     */
    public ClientRequest questionCalV3(Bitmap bitmap,
                                       final AISdkApiCallback callback,
                                       final Handler responseHandler,
                                       long timeout,
                                       Map<String, String> params) {
        // Bitmap form of questionCalV3, with the same api type and requestId handling.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_QUESTION_CAL)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * 解析ppt图片获取的图片资源
     *
     * @param params key：AISdkConstant.REQUEST_ID取值 requestId
     */
    public ClientRequest uploadPptImgV3(Bitmap bitmap,
                                        final AISdkApiCallback callback,
                                        final Handler responseHandler,
                                        long timeout,
                                        Map<String, String> params) {
        // Only a bitmap form exists for TYPE_IR_STORE_PPT; requestId follows the usual V3 rule.
        String requestId = null;
        if (null != params && params.containsKey("requestId")) {
            requestId = params.get("requestId");
        }
        final ApiRequest<Bitmap> apiRequest = new ImageTaskBuilder()
                .setBitmap(bitmap)
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_STORE_PPT)
                .timeout(timeout)
                .params(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 将图片转换为有后缀的文件，返回的是文件的结果
     */
    public ClientRequest transform2FileV3(Map<String, Object> params,
                                          final AISdkApiCallback callback,
                                          final Handler responseHandler,
                                          long timeout) {
        // A null map is the only input rejected. In that case the callback runs synchronously and
        // null is returned.
        if (null == params) {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, params is null", CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2, null);
            }
            return null;
        }
        String requestId = null;
        // The value is cast to String, so a requestId stored as any other type throws
        // ClassCastException here, before any request is built.
        if (params.containsKey("requestId")) {
            requestId = (String) params.get("requestId");
        }
        // Writes an internal flag into the caller's own map, so the map must be mutable; an
        // unmodifiable map throws UnsupportedOperationException here. Afterwards the caller will
        // see the added entry. It is set before multiParams so that the flag travels with the
        // request.
        params.put("_AISDK_INNER_isCloudVerify", "true");
        // The image path is empty because this request takes everything it needs from params via
        // multiParams, which accepts Object values where params takes only Strings.
        final ApiRequest<String> apiRequest = new ImageTaskBuilder()
                .setImagePath("")
                .callback(callback)
                .responseHandler(responseHandler)
                .apiType(CvConstant.ApiType.TYPE_IR_TRANSFORM2FILE_V2)
                .timeout(timeout)
                .multiParams(params)
                .build();

        if (null != apiRequest && !TextUtils.isEmpty(requestId)) {
            apiRequest.setRequestId(requestId);
        }
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 图片多mDL和分类
     */
    public ClientRequest multiMdlAndClassify(Bitmap bitmap,
                                             final AISdkApiCallback callback,
                                             long timeout,
                                             Map<String, String> userParams) {
        // A null bitmap is reported through the callback with TYPE_IR_MULTI_MDL_CLASSIFY.
        // Otherwise the String-valued userParams go through params(), not multiParams().
        if (bitmap != null) {
            final ApiRequest<Bitmap> apiRequestMdl = new ImageRequestBuilder2()
                    .setImage(bitmap)
                    .callback(callback)
                    .params(userParams)
                    .apiType(CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY)
                    .timeout(timeout)
                    .build();

            mCVProcessor.process(apiRequestMdl);

            return new ClientRequest(apiRequestMdl);
        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null",
                        CvConstant.ApiType.TYPE_IR_MULTI_MDL_CLASSIFY, null);
            }
        }
        return null;
    }

    /**
     * 文档检测
     */
    public ClientRequest docDetect(Bitmap bitmap,
                                   final AISdkApiCallback callback,
                                   long timeout,
                                   Map<String, Object> userParams) {
        // Detection needs only a bitmap; userParams may be null and is passed to multiParams as
        // given.
        if (bitmap != null) {
            final ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                    .setImage(bitmap)
                    .callback(callback)
                    .multiParams(userParams)
                    .apiType(CvConstant.ApiType.TYPE_IR_DOC_DETECT)
                    .timeout(timeout)
                    .build();

            mCVProcessor.process(apiRequest);

            return new ClientRequest(apiRequest);
        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null", CvConstant.ApiType.TYPE_IR_DOC_DETECT, null);
            }
        }

        return null;
    }

    /**
     * 文档矫正
     */
    public ClientRequest docRectify(Bitmap bitmap,
                                    final AISdkApiCallback callback,
                                    long timeout,
                                    Map<String, Object> userParams) {
        // Rectification, unlike detection, also requires non-null userParams. Either missing value
        // produces the same combined error message.
        if (bitmap != null && userParams != null) {
            final ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                    .setImage(bitmap)
                    .callback(callback)
                    .multiParams(userParams)
                    .apiType(CvConstant.ApiType.TYPE_IR_DOC_RECTIFY)
                    .timeout(timeout)
                    .build();

            mCVProcessor.process(apiRequest);

            return new ClientRequest(apiRequest);
        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap or params is null", CvConstant.ApiType.TYPE_IR_DOC_RECTIFY, null);
            }
        }
        return null;
    }

    /**
     * 图片检测+矫正流程
     */
    public ClientRequest docDetectAndRectify(Bitmap bitmap,
                                             final AISdkApiCallback callback,
                                             long timeout,
                                             Map<String, Object> userParams) {
        // The combined detect-and-rectify flow checks only the bitmap, as docDetect does.
        if (bitmap != null) {
            final ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                    .setImage(bitmap)
                    .callback(callback)
                    .multiParams(userParams)
                    .apiType(CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY)
                    .timeout(timeout)
                    .build();

            mCVProcessor.process(apiRequest);

            return new ClientRequest(apiRequest);
        } else {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null", CvConstant.ApiType.TYPE_IR_DOC_DETECT_RECTIFY, null);
            }
        }

        return null;
    }

    // 下面是离线CV算法库接口

    /**
     * 获取离线算法信息
     *
     * @param params 客请求参数
     */
    public VisionResult getAlgorithmInfo(String params) {
        // The fixed service name is passed with params to visionDetectSync, whose VisionResult is
        // returned directly instead of through a callback.
        String service = "getAlgorithmInfo";
        // The version check comes first, so an algorithm version below 1 yields
        // ERROR_CV_NOT_SUPPORT even when params is empty. The message reports the service version,
        // which is a separate value from the one compared.
        if (CVConfigHelper.getInstance().getAlgorithmVersion() < 1) {
            VisionResult result = new VisionResult();
            // Both local error results are tagged TYPE_IR_VISION_DETECT_SYNC, not the
            // TYPE_IR_QUERY_ALGORITHM_INFO used by the async form.
            result.setApi(CvConstant.ApiType.TYPE_IR_VISION_DETECT_SYNC);
            result.setCode(CvConstant.ResultCode.ERROR_CV_NOT_SUPPORT);
            result.setMsg("remote service not support, version = " + CVConfigHelper.getInstance().getServiceVersion());
            return result;
        }

        // Empty or null params yields ERROR_CV_PARAMS_ILLEGAL without contacting the service.
        if (TextUtils.isEmpty(params)) {
            VisionResult result = new VisionResult();
            result.setApi(CvConstant.ApiType.TYPE_IR_VISION_DETECT_SYNC);
            result.setCode(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL);
            result.setMsg("params error, data is null");
            return result;
        }
        return OfflineCvManager.getInstance().visionDetectSync(service, params);
    }

    /**
     * 获取离线算法信息（异步调用）
     */
    public ClientRequest getAlgorithmInfo(String params, AISdkApiCallback callback, long timeout) {
        // Unlike the synchronous form, this one makes no version check; only empty params are
        // rejected, through a synchronous callback.
        if (TextUtils.isEmpty(params)) {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, data is null", CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO, null);
            }
            return null;
        }
        // The params string travels in the builder's yuv-path slot, and no image is involved.
        final ApiRequest<String> apiRequest =
                new ImageRequestBuilder2().setYuvPath(params)
                        .callback(callback)
                        .timeout(timeout)
                        .apiType(CvConstant.ApiType.TYPE_IR_QUERY_ALGORITHM_INFO)
                        .build();
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 加载算法
     *
     * @param params 客请求参数
     */
    public ClientRequest loadAlgorithm(String params, AISdkApiCallback callback, long timeout) {
        // Same validation and packing as the async getAlgorithmInfo, but tagged
        // TYPE_IR_LOAD_ALGORITHM.
        if (TextUtils.isEmpty(params)) {
            if (null != callback) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, data is null", CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM, null);
            }
            return null;
        }
        final ApiRequest<String> apiRequest =
                new ImageRequestBuilder2().setYuvPath(params)
                        .callback(callback)
                        .timeout(timeout)
                        .apiType(CvConstant.ApiType.TYPE_IR_LOAD_ALGORITHM)
                        .build();
        mCVProcessor.process(apiRequest);

        return new ClientRequest(apiRequest);
    }

    /**
     * 算法服务是否已连接
     */
    public boolean isIpcConnected() {
        // Reports the singleton's connection state, which every CVFrame shares.
        return OfflineCvManager.getInstance().isConnected();
    }

    /**
     * 搜索主体
     */
    public ClientRequest searchSubject(Bitmap bitmap, Map<String, Object> params, final AISdkApiEventCallBack callback, long timeout) {
        // Defaults responseHandler to null.
        return searchSubject(bitmap, params, callback, timeout, null);
    }

    /**
     * 搜索主体，直接启动请求，不经过任务队列
     */
    public ClientRequest searchSubject(Bitmap bitmap, Map<String, Object> params, final AISdkApiEventCallBack callback, long timeout, final Handler responseHandler) {
        // Built with ImageRecognizeRequestBuilder and an AISdkApiEventCallBack set through
        // eventCallback, so results go through the event interface rather than AISdkApiCallback.
        final ApiRequest<Bitmap> apiRequestMdl = new ImageRecognizeRequestBuilder()
                .setBitmap(bitmap)
                .eventCallback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_AIDS_SEARCH_SUBJECT)
                .timeout(timeout)
                .responseHandler(responseHandler)
                .build();

        // Started here, the request is never passed to mCVProcessor, so it lies outside what
        // clearTasks hands to cancelAll.
        apiRequestMdl.start();
        return new ClientRequest(apiRequestMdl);
    }

    /**
     * AISDK请求图片涂抹
     */
    public ClientRequest smartMosaic(Bitmap bitmap, AISdkApiCallback callback, Handler responseHandler, long timeout, Map<String, Object> params) {
        // A null bitmap throws NullPointerException at once instead of reaching the callback, and
        // no request is created.
        Objects.requireNonNull(bitmap);
        ApiRequest<Bitmap> apiRequestMdl = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .timeout(timeout)
                .apiType(CvConstant.ApiType.TYPE_IR_IPC_MOSAIC)
                .multiParams(params)
                .responseHandler(responseHandler)
                .build();

        mCVProcessor.process(apiRequestMdl);
        return new ClientRequest(apiRequestMdl);
    }

    /**
     * Uri variant: the Uri must be non-null, and checkClientParams must resolve it to an image
     * path; otherwise an exception is thrown before anything is queued. The request carries the
     * Uri's string form, not the resolved path.
     */
    private ClientRequest smartMosaic(Uri uri, AISdkApiCallback callback, Handler responseHandler, long timeout, Map<String, Object> params) {
        Objects.requireNonNull(uri);
        String clientImageUri = uri.toString();
        checkClientParams(clientImageUri);

        ApiRequest<String> apiRequestMdl = new ImageRequestBuilder2()
                .setImagePath(clientImageUri)
                .callback(callback)
                .timeout(timeout)
                .apiType(CvConstant.ApiType.TYPE_IR_IPC_MOSAIC)
                .multiParams(params)
                .responseHandler(responseHandler)
                .build();
        mCVProcessor.process(apiRequestMdl);
        return new ClientRequest(apiRequestMdl);
    }

    /**
     * AISDK真画质算法
     */
    private ClientRequest vsrDetect(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // Both null and recycled bitmaps are rejected, since a recycled bitmap's pixels can no
        // longer be read. The callback gets TYPE_IR_VSR_DETECT synchronously and null is returned.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_VSR_DETECT, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_VSR_DETECT)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    public ClientRequest mattingSodProcess(Bitmap bitmap, AISdkApiCallback callback, final Handler responseHandler, long timeout, Map<String, Object> params) {
        // Matting follows the same null-or-recycled rule and, unlike vsrDetect, lets the caller
        // set a responseHandler.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_MATTING_SODPROCESS, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_MATTING_SODPROCESS)
                .timeout(timeout)
                .responseHandler(responseHandler)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * AISDK真画质算法
     */
    public ClientRequest getVsrLabels(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // Shares the null-or-recycled guard; the request is tagged TYPE_IR_VSR_GET_LABELS and sent
        // without a responseHandler.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_VSR_GET_LABELS, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_VSR_GET_LABELS)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    public ClientRequest vfaceDetect(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // Face detection uses the same guard and sends no responseHandler.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_VFACE_DETECT, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_VFACE_DETECT)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * AISDK图像描述算法
     */
    public ClientRequest imageCaption(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params, final Handler responseHandler) {
        // Caption request in which the handler comes last in the signature, after params, unlike
        // most methods here.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_IMAGE_CAPTION_PROCESS, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_IMAGE_CAPTION_PROCESS)
                .responseHandler(responseHandler)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * AISDK二维码矫正算法
     */
    public ClientRequest qrCodeRectify(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // QR rectification with the standard null-or-recycled guard and no handler.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_QR_CODE_RECTIFY)
                .timeout(timeout)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * AISDK OCR文字检测
     */
    public ClientRequest ocrDetect(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // The four-argument form passes a null responseHandler.
        return ocrDetect(bitmap, callback, timeout, params, null);
    }

    public ClientRequest ocrDetect(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params, final Handler responseHandler) {
        // The guard reports TYPE_IR_OCR_DETECT; on success the handler is set on the builder along
        // with the params.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_OCR_DETECT, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR_DETECT)
                .timeout(timeout)
                .responseHandler(responseHandler)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * AISDK OCR文字矫正
     */
    public ClientRequest ocrRectify(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params) {
        // Delegates with a null handler.
        return ocrRectify(bitmap, callback, timeout, params, null);
    }

    public ClientRequest ocrRectify(Bitmap bitmap, AISdkApiCallback callback, long timeout, Map<String, Object> params, final Handler responseHandler) {
        // Same guard as ocrDetect, reporting TYPE_IR_OCR_RECTIFY.
        if (bitmap == null || bitmap.isRecycled()) {
            if (callback != null) {
                callback.onAiResult(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, bitmap is null or isRecycled", CvConstant.ApiType.TYPE_IR_OCR_RECTIFY, null);
            }
            return null;
        }
        ApiRequest<Bitmap> apiRequest = new ImageRequestBuilder2()
                .setImage(bitmap)
                .callback(callback)
                .multiParams(params)
                .apiType(CvConstant.ApiType.TYPE_IR_OCR_RECTIFY)
                .timeout(timeout)
                .responseHandler(responseHandler)
                .build();
        mCVProcessor.process(apiRequest);
        return new ClientRequest(apiRequest);
    }

    /**
     * A null listener is ignored rather than passed on. Registration is held by the
     * OfflineCvManager singleton, not by this CVFrame.
     */
    public void addIpcConnListener(CVIpcConnListener listener) {
        if (listener != null) {
            OfflineCvManager.getInstance().addListener(listener);
        }
    }

    /**
     * A null listener is ignored here too; removal goes to the same singleton that the add call
     * used.
     */
    public void removeIpcConnListener(CVIpcConnListener listener) {
        if (listener != null) {
            OfflineCvManager.getInstance().removeListener(listener);
        }
    }
}
