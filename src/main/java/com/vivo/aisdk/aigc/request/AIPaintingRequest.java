/*
 * Wraps one AI painting API call (styles, prompts, or submitting, querying, cancelling or retrying
 * a task) as a tracked request. The constructor copies the builder's settings and replaces
 * non-positive sizes and counts with defaults. doWork runs doInitWork, which may shrink and
 * Base64-encode an input Bitmap and then builds the inner Request, and passes that Request to the
 * AIPaintingService method chosen by mApiType. Results come back through the inner callback, which
 * drops them once checkContinue() fails and otherwise forwards them through onResponse. Timeout
 * and cancellation both reach cancelRequest, which relies on mRealRequest, and mRealRequest is
 * only created inside doWork.
 */
package com.vivo.aisdk.aigc.request;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.aisdk.aigc.AIConstant;
import com.vivo.aisdk.aigc.AIPaintingService;
import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.http.AIHttpClient;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.model.CompressPicInfo;
import com.vivo.aisdk.support.LogUtils;

import java.io.ByteArrayOutputStream;

import okhttp3.Call;

import org.json.JSONException;

public class AIPaintingRequest extends TrackedApiRequest {
    private static final String TAG = "AIPaintingRequest";

    protected String mDataId;
    protected String mBusinessCode;
    protected int mWidth;
    protected int mHeight;
    protected String mStyleConfig;
    protected String mPrompt;
    protected String mTaskId;
    protected int mBatchSize;
    protected int mNIter;
    protected String mStyleType;
    protected int maxCompressSize;
    protected Bitmap mImage;
    protected String mCompressImage64;
    protected CompressPicInfo mCompressPicInfo;
    protected boolean enableHr;
    protected String lang;
    protected long totalTimeout;
    protected int hourSpace, miniteSpace;
    protected int secondSpace;

    /**
     * Shared service singleton; doWork hands every inner Request to one of its methods.
     */
    private AIPaintingService mIREngine = AIPaintingService.getInstance();
    protected Request mRealRequest;

    private static final int BEST_IMAGE_SIZE = 512;

    protected AIPaintingRequest(AIPaintingRequestBuilder builder) {
        super(builder);
        mImage = builder.image;
        mDataId = builder.dataId;
        mBusinessCode = builder.businessCode;
        mWidth = builder.width;
        mHeight = builder.height;
        mStyleConfig = builder.styleConfig;
        mPrompt = builder.prompt;
        mTaskId = builder.taskId;
        mStyleType = builder.styleType;
        totalTimeout = builder.totalTimeout;
        hourSpace = builder.hourSpace;
        miniteSpace = builder.miniteSpace;
        secondSpace = builder.secondSpace;
        mBatchSize = builder.batchSize;
        mNIter = builder.nIter;
        maxCompressSize = builder.maxCompressSize;
        enableHr = builder.enableHr;
        this.lang = builder.lang;
        // Normalises out-of-range input: the three spacing values become 0, batch size and nIter
        // become 1, and width, height and maxCompressSize become 512. For example, width(-5) on
        // the builder ends up as a width of 512 here.
        if (hourSpace <= 0) {
            hourSpace = 0;
        }
        if (miniteSpace <= 0) {
            miniteSpace = 0;
        }
        if (secondSpace <= 0) {
            secondSpace = 0;
        }
        if (mBatchSize <= 0) {
            mBatchSize = 1;
        }
        if (mNIter <= 0) {
            mNIter = 1;
        }
        if (mWidth <= 0) {
            mWidth = 512;
        }
        if (mHeight <= 0) {
            mHeight = 512;
        }
        if (maxCompressSize <= 0) {
            maxCompressSize = 512;
        }
    }

    /**
     * 如果传入了Image，图片压缩
     */
    private void compressImage() {
        // Without a usable Bitmap nothing is encoded and mImage is left unchanged.
        if (mImage == null || mImage.isRecycled()) {
            return;
        }
        // Only task submission uploads an image; every other API type skips straight to dropping
        // the Bitmap reference below.
        if (mApiType == AIConstant.ApiType.TYPE_AI_AIPAINTING_SUBMIT_TASK) {
            // 已传入initImages时不压缩
            if (getMultiParams().containsKey("initImages")) {
                // This early return leaves mImage set, unlike the normal path.
                return;
            }
            try {
                int initHeight = mImage.getHeight();
                int initWidth = mImage.getWidth();
                // The longer side decides the scale. For example, a 2048x1024 image with
                // maxCompressSize 512 gives max = 2048 and scale = 0.25, so the output is 512x256.
                int max = Math.max(initHeight, initWidth);
                Bitmap compressImage = mImage;

                // Repeats the builder's fallback so that a non-positive limit still means 512.
                int i = maxCompressSize <= 0 ? 512 : maxCompressSize;
                if (max > i) {
                    float scale = (float) i / max;
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // The matrix with filtering makes a scaled copy, and CompressPicInfo records
                    // the original size and the scaled size.
                    compressImage = Bitmap.createBitmap(mImage, 0, 0, initWidth, initHeight, matrix,true);
                    mCompressPicInfo = new CompressPicInfo(initWidth, initHeight, compressImage.getWidth(), compressImage.getHeight());
                } else {
                    // An image already within the limit is encoded at its own size, so both size
                    // pairs in CompressPicInfo are equal.
                    mCompressPicInfo = new CompressPicInfo(initWidth, initHeight, initWidth, initHeight);
                }
                if (compressImage == null || compressImage.isRecycled()) {
                    return;
                }
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 100 into memory. Base64.DEFAULT wraps its output with
                // line breaks.
                compressImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                byte[] imgBytes = os.toByteArray();
                mCompressImage64 = "data:image/png;base64," + Base64.encodeToString(imgBytes, Base64.DEFAULT);
                if (!TextUtils.isEmpty(mCompressImage64)) {
                    LogUtils.i(TAG, "mCompressPicInfo: " + mCompressPicInfo.toString() + " dataLength = " + mCompressImage64.length());
                }

                // Only the scaled copy made here is recycled, never the caller's Bitmap.
                if (compressImage != mImage) {
                    compressImage.recycle();
                }
            } catch (Exception e) {
                // On failure mCompressImage64 stays null, so doInitWork sends the submission
                // without an image.
                LogUtils.e(TAG, "compress image failed, reason is " + e.getMessage());
            }
        }
        // 清理不用的图片资源
        mImage = null;
    }

    private void doInitWork() {
        // Compression time is recorded in the stats only when an image was supplied.
        if (mImage != null) {
            if (mApiStat != null) {
                mApiStat.setImageCompressStart();
            }
            compressImage();
            if (mApiStat != null) {
                mApiStat.setImageCompressEnd();
            }
        }
        Object[] params;
        // Task submission sends the object-valued multi-params, plus the Base64 image as a second
        // element when one was produced. Every other type sends the string params as its only
        // element.
        switch (mApiType) {
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_SUBMIT_TASK:
                params = new Object[1];
                params[0] = mMultiParams;
                if (mCompressImage64 != null) {
                    params = new Object[2];
                    params[0] = mMultiParams;
                    params[1] = mCompressImage64;
                }
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_QUERY_TASK:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_RETRY_TASK:
            default:
                params = new Object[1];
                params[0] = mParams;
                break;
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS:
                params = new Object[1];
                params[0] = mParams;
                break;
        }        mRealRequest = new Request(new AISdkCallback<Object>() {
            // Both callbacks check checkContinue() first, so a result that arrives after a cancel
            // or timeout is dropped rather than reported twice.
            @Override
            public void onError(int statusCode, String msg) {
                if (!checkContinue()) {
                    return;
                }
                notifyErrorCallback(statusCode, msg);
            }

            @Override
            public void onSuccess(Object data) {
                if (!checkContinue()) {
                    return;
                }
                onResponse(data);
            }
        }, mTimeout, params);
        // The inner request carries the same request id and stats object; cancelRequest later
        // reads that stats object to find the HTTP call.
        mRealRequest.setRequestId(mRequestId);
        if (mApiStat != null) {
            mRealRequest.setApiStat(mApiStat);
        }
    }

    private void onResponse(Object response) {
        // A null payload is still reported as success, with an empty JSON object "{}".
        if (response == null) {
            notifySuccessCallback("{}");
            return;
        }
        // Every API type, listed or not, is delivered as the payload's toString().
        switch (mApiType) {
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_QUERY_TASK:
            case AIConstant.ApiType.TYPE_AI_AIPAINTING_RETRY_TASK:
                notifySuccessCallback(response.toString());
                break;
            default:
                notifySuccessCallback(response.toString());
                break;
        }
    }

    protected void cancelRequest() {
        // The ApiStat object is compared by reference with each OkHttp request tag. Queued calls
        // are searched first, then running calls, and only the first match is cancelled. Without
        // stats there is nothing to match, so the method does nothing.
        ApiStat tag = mRealRequest.getApiStat();
        if (tag == null) {
            return;
        }
        boolean cancel = false;
        for (Call call : AIHttpClient.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
            if(call.request() != null && tag == call.request().tag()) {
                call.cancel();
                cancel = true;
                break;
            }
        }
        if (!cancel) {
            for (Call call : AIHttpClient.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                if(call.request() != null && tag == call.request().tag()) {
                    call.cancel();
                    cancel = true;
                    break;
                }
            }
        }
        if(!cancel){
            return;
        }
        LogUtils.i(TAG, "requestId = " + mRequestId + " is canceled");
    }

    @Override
    protected boolean checkContinue() {
        return super.checkContinue();
    }

    /**
     * Drops both the Bitmap and its encoded string so they can be garbage collected.
     */
    protected void cleanImage() {
        mCompressImage64 = null;
        mImage = null;
    }

    @Override
    protected void doWork() throws JSONException {
        try {
            LogUtils.d(TAG, "doWork start");
            // Must run first, because it creates mRealRequest, which every branch below passes on.
            doInitWork();
            switch (mApiType) {
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_SUBMIT_TASK:
                    mIREngine.submitTask(mRealRequest);
                    break;
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_STYLES:
                    mIREngine.getStyles(mRealRequest);
                    break;
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_QUERY_TASK:
                    mIREngine.cancelTask(mRealRequest);
                    break;
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_CANCEL_TASK:
                    mIREngine.queryTask(mRealRequest);
                    break;
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_RETRY_TASK:
                    mIREngine.retryTask(mRealRequest);
                    break;
                case AIConstant.ApiType.TYPE_AI_AIPAINTING_PROMPTS:
                    mIREngine.getPrompts(mRealRequest);
                    break;
                default:
                    // An unrecognised API type is handed to onServiceMissing instead of being
                    // sent.
                    mIREngine.onServiceMissing(mRealRequest);
                    break;
            }
        } catch (PendingException e) {
            LogUtils.i(mLogTag, "pending error = " + e);
        } catch (AISdkInnerException e) {
            // 引擎内部错误
            LogUtils.i(mLogTag, "sdkInner error = " + e);
        } catch (ServerErrorException e) {
            // 服务器错误
            LogUtils.i(mLogTag, "server error = " + e);
        }
    }

    protected String getLogTag() {
        return mLogTag;
    }

    protected Handler getRequestHandler() {
        return mRequestHandler;
    }

    protected long getTimeout() {
        return mTimeout;
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
    }

    @Override
    protected void notifyRequestCancel() {
        // Before doWork has built the inner request there is nothing to mark or cancel.
        if (mRealRequest != null) {
            mRealRequest.setCancel();
            cancelRequest();
        }
    }

    @Override
    protected void onFinish() {
        // Cost is measured from startTime, which the base class sets.
        long endTime = System.currentTimeMillis();
        LogUtils.i(mLogTag, "onFinish, apiType == "+mApiType+" requestId = " + mRequestId + " cost = " + (endTime - startTime));
    }

    @Override
    protected void onTimeout() {
        // If the request has already finished or been cancelled, the timeout is ignored.
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "AI painting request timeout");
        notifyErrorCallback(AIConstant.ResultCode.ERROR_AIGC_TIMEOUT, "request timeout , time = " + mTimeout);
        // The error is reported first, then the HTTP call is cancelled, so the inner callback
        // fails checkContinue and stays silent.
        cancelRequest();
    }

    @Override
    public void setRequestId(String requestId) {
        super.setRequestId(requestId);
        // Keeps mDataId equal to the request id, overriding any dataId given to the builder.
        this.mDataId = requestId;
    }

    @Override
    public String toString() {
        // The output includes the full Base64 image string, so it can be very long.
        return "AIPaintingRequest{" +
                "mDataId='" + mDataId + '\'' +
                ", mBusinessCode='" + mBusinessCode + '\'' +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mStyleConfig='" + mStyleConfig + '\'' +
                ", mPrompt='" + mPrompt + '\'' +
                ", mTaskId='" + mTaskId + '\'' +
                ", mBatchSize=" + mBatchSize +
                ", mNIter=" + mNIter +
                ", mStyleType='" + mStyleType + '\'' +
                ", maxCompressSize=" + maxCompressSize +
                ", mCompressImage64='" + mCompressImage64 + '\'' +
                ", enableHr=" + enableHr +
                ", lang='" + lang + '\'' +
                ", totalTimeout=" + totalTimeout +
                ", hourSpace=" + hourSpace +
                ", miniteSpace=" + miniteSpace +
                ", secondSpace=" + secondSpace +
                '}';
    }
}
