/*
 * Sends a bitmap to an online recognition service and streams the server's events to the event
 * callback. prepareRequest compresses the bitmap to a file and builds a Request whose event
 * callback parses each response. Responses with code 0 are forwarded by dispatchEvent, and other
 * codes, failures and error events become error callbacks. A close event ends the request. The
 * network Call is kept weakly so that cancel and timeout can stop it. On finish, release deletes
 * the compressed file, optionally recycles the bitmap and drops references under lock.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.aisdk.base.IEventCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.api.CvCallApi;
import com.vivo.aisdk.cv.api.OnlineCvApi;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compresses the bitmap, sends it as an online request and delivers the server events
 * to the event callback.
 */
public class ImageRecognizeRequest extends BaseImageRequest {

    /**
     * Supplies the network Call for a built Request.
     */
    protected CvCallApi apiFactory;
    protected String compressImagePath;
    protected Bitmap bitmap;
    private Request request;
    /**
     * Volatile because doWork writes it while cancel and timeout read it. Once the Call is garbage
     * collected, cancelCall has nothing to stop.
     */
    private volatile WeakReference<Call> callRef;
    private CompressPicInfo compressPicInfo;

    /**
     * Event names that end the request. Both lead to notifyFinish in dispatchEvent.
     */
    private static final String EVENT_CLOSE = "close";
    private static final String EVENT_ERROR = "error";
    private static final String EVENT_SSE_CLOSE = "sseClose";
    /**
     * Holds the creation time until logCostAndRelease replaces it with the elapsed milliseconds.
     */
    private long startTime = System.currentTimeMillis();
    private int rotation = 0;

    protected ImageRecognizeRequest(ImageRecognizeRequestBuilder builder) {
        super(builder);
        bitmap = builder.bitmap;
        apiFactory = OnlineCvApi.getInstance();
    }

    /**
     * Compression runs before the continue check. init then recycles the bitmap (when recycleImage
     * is set) once its pixels are on disk. Exceptions are logged and reported to the error
     * callback.
     */
    @Override
    protected void doWork() {
        try {
            prepareRequest();
            if (!checkContinue()) {
                return;
            }
            init();
            // Only the search-subject type obtains a Call here, so other types leave callRef null.
            if (mApiType == CvConstant.ApiType.TYPE_IR_AIDS_SEARCH_SUBJECT) {
                Call call = apiFactory.getCall(request);
                if (call != null) {
                    callRef = new WeakReference<>(call);
                }
            }
            // If cancel ran before callRef was set, its cancelCall found nothing. The call is
            // cancelled here instead.
            if (mIsCancel) {
                LogUtils.i(mLogTag, "build call will cancel request reqId = " + mRequestId);
                cancelCall();
            }
        } catch (AISdkInnerException e) {
            // All three failure kinds report ERROR_CV_HTTP_SERVICE_ERROR and differ only in their
            // message.
            LogUtils.e(mLogTag, "sdkInner error = " + e);
            notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            LogUtils.e(mLogTag, "server error = " + e);
            notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, "server error = " + e);
        } catch (Exception e) {
            LogUtils.e(mLogTag, "other exception = " + e.getMessage());
            notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, "other exception = " + e.getMessage());
        }

    }

    @Override
    protected void notifyRequestCancel() {
        // Marks the Request cancelled and then stops any network Call already obtained.
        if (request != null) {
            request.setCancel();
        }
        cancelCall();
    }

    @Override
    protected void onFinish() {
        LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
        // Deletes the compressed file and releases the bitmap and Request.
        logCostAndRelease();
    }

    @Override
    protected void onTimeout() {
        // A request that has already finished or been cancelled reports no timeout.
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "on online request timeout");
        notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout, time = " + mTimeout);
        // The error is reported first, then the network Call is stopped.
        cancelCall();
    }

    private void prepareRequest() {
        if (null != mApiStat) {
            mApiStat.setImageCompressStart();
        }
        compressImage();
        if (null != mApiStat) {
            mApiStat.setImageCompressEnd();
        }
        Object[] parames;
        // Only the search-subject type sends the multipart params with the compressed file path.
        // Every other type passes null.
        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_AIDS_SEARCH_SUBJECT:
                parames = new Object[]{mMultiParams, compressImagePath};
                break;
            default:
                parames = null;
        }
        request = new Request(mApiType, new IEventCallback<Object, Object>() {

            @Override
            public void onClosed(Object o) {
                // A stream close is routed as an sseClose event with data "[Done]", which
                // dispatchEvent treats as terminal.
                handleServerResponse(null, EVENT_SSE_CLOSE, "[Done]", o);
            }

            @Override
            public void onEvent(String eventSource, String eventName, String data, Object o) {
                LogUtils.d(mLogTag, "onEvent requestId = " + mRequestId + ", eventType = " + eventName + ", data = " + data);
                // Server error events go to the error callback without JSON parsing.
                if (EVENT_ERROR.equals(eventName)) {
                    notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, data);
                } else {
                    handleServerResponse(eventSource, eventName, data, o);
                }
            }

            @Override
            public void onFailure(int resCode, String errorMsg, Object tag, Object o) {
                notifyErrorCallback(resCode, errorMsg);
            }

            @Override
            public void onOpen(Object tag, Object o) {
                LogUtils.i(mLogTag, "onOpen requestId = " + mRequestId);
            }

        }, mTimeout, parames);
        // Shares mApiStat with the Request so compression and network timings are gathered
        // together.
        if (mApiStat != null) {
            request.setApiStat(mApiStat);
        }
        request.setRequestId(getRequestId());
    }

    private void compressImage() {
        Map<String, String> params = collectTrackParams();
        String filePath = "";
        int width = 0;
        int height = 0;
        int outWidth = 0;
        int outHeight = 0;
        // A null or recycled bitmap leaves an empty path and all sizes 0.
        if (bitmap != null && !bitmap.isRecycled()) {
            height = bitmap.getHeight();
            width = bitmap.getWidth();
            if (params != null) {
                rotation = Utils.parse2Int(params.get("rotation"), 0);
            }
            filePath = ImageUtils.compressImage(params, bitmap, null);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the bounds of the compressed file are read, without decoding its pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // At rotation 90, a 600x450 file is reported as outWidth 450 and outHeight 600. At 0
            // or 180 the sizes are kept.
            if (rotation % 180 == 0) {
                outHeight = options.outHeight;
                outWidth = options.outWidth;
            } else {
                outHeight = options.outWidth;
                outWidth = options.outHeight;
            }
        }
        compressImagePath = filePath;
        compressPicInfo = new CompressPicInfo(width, height, outWidth, outHeight);
        LogUtils.d(mLogTag, "compress file path = " + filePath + ", compressPicInfo = " + compressPicInfo);
    }

    private void logCostAndRelease() {
        startTime = (System.currentTimeMillis() - startTime);
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime
                + ", mCompressImage = " + compressImagePath);
        release();
    }

    private void cancelCall() {
        try {
            // callRef is cleared after the first call, so later calls do nothing. Any exception is
            // only logged.
            if (callRef != null) {
                Call call = callRef.get();
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                    LogUtils.i("cancel Call requestId = " + mRequestId);
                }
                callRef = null;
            }
        } catch (Exception e) {
            LogUtils.e(mLogTag, "cancel call error = " + e.getMessage());
        }
    }

    private void deleteCompressedImage() {
        if (!TextUtils.isEmpty(compressImagePath)) {
            try {
                File f = new File(compressImagePath);
                if (f.exists()) {
                    f.delete();
                    LogUtils.d(mLogTag, "delete compress image path = " + compressImagePath);
                }
            } catch (Exception e) {
                LogUtils.i(mLogTag, "delete compress image fail! " + e);
            }
        }
    }

    protected void release() {
        // The file is deleted first, then init recycles the bitmap if recycleImage is set, and
        // finally the references are dropped under lock.
        deleteCompressedImage();
        init();
        synchronized (lock) {
            request = null;
            bitmap = null;
        }
    }

    private void dispatchEvent(String id, String eventType, String data) {

        if (!checkContinue()) {
            return;
        }

        if (mResponseHandler.getLooper() == mRequestHandler.getLooper()) {
            if (mEventCallback != null) {
                mEventCallback.onResult(id, eventType, mApiType, handleApiStatEnd(), data);
            }
            // Only close and sseClose end the request. Other events leave it open for more events.
            if (EVENT_CLOSE.equals(eventType) || EVENT_SSE_CLOSE.equals(eventType)) {
                notifyFinish();
            }
        } else {
            LogUtils.i(mLogTag, "notifyEventOnEventCallback api = " + mApiType + ", requestId = " + mRequestId);
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the request can end before the posted task runs.
                    if (!checkContinue()) {
                        return;
                    }
                    if (mEventCallback != null) {
                        mEventCallback.onResult(id, eventType, mApiType, handleApiStatEnd(), data);
                    }
                    if (EVENT_CLOSE.equals(eventType) || EVENT_SSE_CLOSE.equals(eventType)) {
                        notifyFinish();
                    }
                }
            });
        }
    }

    /**
     * Recycles and clears the bitmap under the same lock as release. Any Throwable is only logged.
     */
    protected void init () {
        try {
            synchronized (lock) {
                if ((recycleImage) && bitmap != null) {
                    LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Throwable e) {
            LogUtils.e(mLogTag, "recycledImage error: " + e);
        }
    }

    private void handleServerResponse(String id, String eventType, String data, Object o) {
        String msg;
        // Close events skip parsing and go straight to dispatchEvent.
        if (!EVENT_CLOSE.equals(eventType) && !EVENT_SSE_CLOSE.equals(eventType)) {
            // Empty data on a non-close event is reported with code 12101.
            if (TextUtils.isEmpty(data)) {
                LogUtils.e("server response is null!");
                notifyErrorCallback(12101, "http error, server response data null");
                return;
            }
            try {
                JSONObject responseBody = new JSONObject(data);
                // optInt returns 0 for a missing "code", so a response without one is treated as
                // success.
                int responseCode = responseBody.optInt("code");
                msg = responseBody.optString("message");
                // Falls back to "desc" when "message" is empty. The text is used only in the log.
                if (TextUtils.isEmpty(msg)) {
                    msg = responseBody.optString("desc");
                }
                String logId = responseBody.optString("logId");
                if (!TextUtils.isEmpty(logId)) {
                    LogUtils.i("logId = " + logId + ", server response code = " + responseCode);
                } else {
                    LogUtils.i("server response code = " + responseCode);
                }
                String reqId = responseBody.optString("requestId");
                if (!TextUtils.isEmpty(reqId)) {
                    LogUtils.i("requestId = " + reqId + ", server response code = " + responseCode);
                }
                // A non-zero code sends the raw response body to the error callback.
                if (responseCode != 0) {
                    LogUtils.i("Http onResponse code = " + responseCode + ",message = " + msg);
                    notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, data);
                } else {
                    dispatchEvent(id, eventType, data);
                }
            } catch (JSONException e) {
                LogUtils.e("json parse error! plz check response data and parse rule");
                notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_HTTP_SERVICE_ERROR, "http error, responseBody json parse error," + e.getMessage());
            }
        } else {
            LogUtils.i(mLogTag, "onClosed requestId = " + mRequestId + ", eventType = " + eventType);
            dispatchEvent(id, eventType, data);
        }

    }
}
