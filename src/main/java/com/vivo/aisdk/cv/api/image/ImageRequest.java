/*
 * Runs a single image recognition call. The image, a bitmap or a file path, is compressed to a
 * file, wrapped in a Request with a callback, and dispatched to the online or offline worker
 * picked from the mode. Results come back through the callback, are reshaped per API type in
 * handleResult, and are delivered as a string; errors and timeouts go to notifyErrorCallback. On
 * finish the elapsed time is logged, the compressed file is deleted, and the bitmap is recycled if
 * the inner flag asked for it. doWork must run prepareRequest first, because dispatch uses the
 * Request it builds.
 */
package com.vivo.aisdk.cv.api.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.ImageUtils;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.MapUtils;
import com.vivo.aisdk.support.StringUtils;
import com.vivo.aisdk.support.Utils;

import com.vivo.aisdk.cv.api.BaseCvApi;
import com.vivo.aisdk.cv.api.OnlineCvApi;
import com.vivo.aisdk.cv.api.connection.OfflineCvManager;
import com.vivo.aisdk.cv.bean.RecommendBean;
import com.vivo.aisdk.cv.model.PicRecommendResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequest extends BaseImageRequest {

    private String tag;
    private String imagePath;
    private String compressedPath;
    private Bitmap bitmap;
    private BaseCvApi worker;
    private Request request;
    /**
     * 1 selects the online worker and 2 the offline one; any other value falls back to online.
     */
    private int mode;
    /**
     * Holds the construction time until logCost, which overwrites it with the elapsed
     * milliseconds.
     */
    private long startTime;
    private int rotation;

    protected ImageRequest(ImageRequestBuilder builder) {
        super(builder);
        imagePath = builder.imagePath;
        bitmap = builder.bitmap;
        mode = builder.mode;
        tag = builder.extra;
        if (mode == 1) {
            worker = OnlineCvApi.getInstance();
        } else if (mode == 2) {
            worker = OfflineCvManager.getInstance();
        } else {
            worker = OnlineCvApi.getInstance();
        }
        startTime = System.currentTimeMillis();
    }

    private void prepareRequest() {
        if (mApiStat != null) {
            mApiStat.setImageCompressStart();
        }
        // The returned path may equal imagePath; deleteCompressedFile relies on that to leave the
        // caller's own file alone.
        compressedPath = ImageUtils.compressImage(mParams, bitmap, imagePath);
        if (mApiStat != null) {
            mApiStat.setImageCompressEnd();
        }
        // Argument layout depends on the API type: picture analysis inserts the tag between path
        // and params, and any other type leaves params null.
        Object[] params = null;
        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_OCR:
                params = new Object[]{compressedPath, mParams};
                break;
            case CvConstant.ApiType.TYPE_OS_IR_OCR:
                params = new Object[]{compressedPath, mParams};
                break;
            case CvConstant.ApiType.TYPE_IR_QUESTION:
                params = new Object[]{compressedPath, mParams};
                break;
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS:
                params = new Object[]{compressedPath, tag, mParams};
                break;
        }
        request = new Request(new AISdkCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                // Callbacks that arrive once checkContinue() says to stop are dropped, so a late
                // answer after a cancel or timeout reaches no callback.
                if (!checkContinue()) {
                    return;
                }
                notifyErrorCallback(code, msg);
            }

            @Override
            public void onSuccess(Object result) {
                if (!checkContinue()) {
                    return;
                }
                handleResult(result);
            }
        }, mTimeout, params);
        request.setRequestId(mRequestId);
        if (mApiStat != null) {
            // Only the offline mode marks the local start on the stats.
            if (mode == 2) {
                mApiStat.setLocalStart();
            }
            request.setApiStat(mApiStat);
        }
    }

    /**
     * Size defaults to 600 and quality to 80. Each is overridden by its inner parameter, with the
     * same default passed as the parse fallback. Rotation is applied only when the source is a
     * bitmap.
     */
    private void compressSource() {
        long start = System.currentTimeMillis();
        boolean compressRecognize = mApiType != CvConstant.ApiType.TYPE_IR_OCR && mApiType != CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS
                && mApiType == CvConstant.ApiType.TYPE_IR_QUESTION;
        String compressSize = MapUtils.get(mParams, "_AISDK_INNER_compressSize", null);
        int size = 600;
        if (compressSize != null) {
            size = StringUtils.parse2Int(compressSize, 600);
        }
        int quality = 80;
        String compressPer = MapUtils.get(mParams, "_AISDK_INNER_compressQuality", null);
        if (compressPer != null) {
            quality = StringUtils.parse2Int(compressPer, 80);
        }
        LogUtils.d(mLogTag, "compressSize = " + size + ", compressQuality = " + quality);
        if (bitmap != null) {
            if (mParams != null) {
                rotation = Utils.parse2Int(mParams.get("rotation"), 0);
            }
            compressedPath = ImageUtils.compress(bitmap, size, size, quality, rotation, compressRecognize);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        } else {
            compressedPath = ImageUtils.compress(imagePath, size, size, quality, compressRecognize);
            LogUtils.d(mLogTag, "compress Time = " + (System.currentTimeMillis() - start));
        }
        LogUtils.d(mLogTag, "compress file path = " + compressedPath);
    }

    private void deleteCompressedFile() {
        if (compressedPath != null) {
            // Deletion is skipped when compression handed back the original path, so the caller's
            // file is not removed here.
            if (!compressedPath.equals(imagePath)) {
                try {
                    File file = new File(compressedPath);
                    if (file.exists()) {
                        file.delete();
                        LogUtils.d(mLogTag, "delete compress image path = " + compressedPath);
                    }
                } catch (Exception e) {
                    LogUtils.i(mLogTag, "delete compress image fail! " + e);
                }
            }
        }
    }

    private void logCost() {
        // From here on startTime holds elapsed milliseconds rather than a timestamp.
        startTime = System.currentTimeMillis() - startTime;
        LogUtils.d(mLogTag, "Type = " + mApiType + " cost = " + startTime + ", mCompressImage = " + compressedPath);
        completeRequest();
    }

    @Override
    protected void doWork() {
        try {
            prepareRequest();
            // Compression in prepareRequest can take a while, so the request may have been
            // cancelled or timed out meanwhile; if so, nothing is dispatched.
            if (!checkContinue()) {
                return;
            }
            switch (mApiType) {
                case CvConstant.ApiType.TYPE_IR_OCR:
                    worker.recMedicine(request);
                    break;
                case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS:
                    // Picture analysis on the offline worker goes through awaitResult; any other
                    // worker gets getBanner.
                    if (worker instanceof OfflineCvManager) {
                        ((OfflineCvManager) worker).awaitResult(request);
                    } else {
                        worker.getBanner(request);
                    }
                    break;
                case CvConstant.ApiType.TYPE_IR_QUESTION:
                    worker.getJDUrl(request);
                    break;
                case CvConstant.ApiType.TYPE_OS_IR_OCR:
                    // This type is dispatched only when the worker is the online API; with the
                    // offline mode nothing is sent from here.
                    if (worker instanceof OnlineCvApi) {
                        ((OnlineCvApi) worker).onFlush(request);
                    }
                    break;
            }
        } catch (AISdkInnerException innerException) {
            // Failures here are only logged; this method raises no error callback itself.
            LogUtils.i(mLogTag, "sdk error = " + innerException);
        } catch (ServerErrorException serverError) {
            LogUtils.i(mLogTag, "server error = " + serverError);
        } catch (Exception e) {
            LogUtils.i(mLogTag, "unexpected error = " + e);
        }
    }

    @Override
    protected void notifyRequestCancel() {
        if (request != null) {
            // Marks the in-flight Request cancelled; before prepareRequest has run there is none
            // to cancel.
            request.setCancel();
        }
    }

    @Override
    protected void onFinish() {
        LogUtils.d(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
        logCost();
    }

    @Override
    protected void onTimeout() {
        if (!checkContinue()) {
            return;
        }
        LogUtils.i(mLogTag, "on base request timeout type = " + mApiType);
        // Guarded by checkContinue() like the callbacks, then reported with the timeout code and
        // the configured timeout.
        notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout , time = " + mTimeout);
    }

    protected void completeRequest() {
        LogUtils.i(mLogTag, "handleComplete start " + mApiType + " requestId = " + mRequestId);
        // File deletion and recycling run before the fields are cleared, since recycleBitmap needs
        // the bitmap reference still set.
        deleteCompressedFile();
        recycleBitmap();
        // Cleared under the shared lock, the same one recycleBitmap holds, so the two never
        // interleave on bitmap.
        synchronized (lock) {
            request = null;
            bitmap = null;
        }
        LogUtils.i(mLogTag, "handleComplete end " + mApiType + " requestId = " + mRequestId);
    }

    protected void recycleBitmap() {
        try {
            synchronized (lock) {
                // Recycles only when the caller opted in through the inner flag; the reference is
                // dropped afterwards so a second call does nothing.
                if (recycleImage && bitmap != null) {
                    LogUtils.i(mLogTag, "recycledImage success, requestId = " + mRequestId);
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Throwable throwable){
            LogUtils.e(mLogTag, "recycledImage error: " + throwable);
        }
    }

    private void handleResult(Object result) {
        LogUtils.d("onSuccess");
        switch (mApiType) {
            case CvConstant.ApiType.TYPE_IR_OCR:
            case CvConstant.ApiType.TYPE_OS_IR_OCR:
                // Both OCR types return a JSON string, to which the bounds of the compressed file
                // are added; e.g. an 800x600 image adds "width":800 and "height":600. If the
                // string is not valid JSON, the caller gets "{}".
                String orcRes = (String) result;
                // Only the bounds are decoded to report the image size
                BitmapFactory.Options boundOptions = new BitmapFactory.Options();
                boundOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(compressedPath, boundOptions);
                JSONObject orcJson = null;
                try {
                    orcJson = new JSONObject(orcRes);
                    orcJson.put("width", boundOptions.outWidth);
                    orcJson.put("height", boundOptions.outHeight);
                } catch (JSONException e) {
                    LogUtils.e(mLogTag, "ocr response error!!" + e);
                }
                notifySuccessCallback(orcJson != null ? orcJson.toString() : "{}");
                break;
            case CvConstant.ApiType.TYPE_IR_PIC_ANALYSIS:
                PicRecommendResult picResult = (PicRecommendResult) result;
                // Filtering happens only on an available result with items; otherwise the result
                // passes through unchanged.
                if (picResult != null && picResult.isAvailable()) {
                    List<RecommendBean> items = picResult.getItems();
                    if (items != null && items.size() != 0) {
                        // Drop the first item with type id "4000"
                        List<RecommendBean> realItems = new ArrayList<>(items);
                        for (RecommendBean bean : items) {
                            if ("4000".equals(bean.getTypeId())) {
                                realItems.remove(bean);
                                break;
                            }
                        }
                        picResult.setItems(realItems);
                    }
                }
                // A non-empty tag is always set as preClasses, creating an empty result if none
                // came back.
                if (!TextUtils.isEmpty(tag)) {
                    if (picResult == null) {
                        picResult = new PicRecommendResult();
                    }
                    picResult.setPreClasses(tag);
                }
                notifySuccessCallback(picResult != null ? picResult.toJsonString() : "{}");
                break;
            case CvConstant.ApiType.TYPE_IR_QUESTION:
                String response = (String) result;
                // A null response becomes an empty JSON array.
                notifySuccessCallback(response == null ? "[]" : response);
                break;
        }
    }
}
